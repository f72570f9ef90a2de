/*
 * Dark variant of the base skin: it loads its WebLaF styles from resources/web-dark-skin.xml next
 * to this class and writes dark table, header and tree colors into UIManager.
 */
package com.hh.frame.swingui.view.ui.skin.dark;

import com.alee.api.resource.ClassResource;
import com.hh.frame.swingui.view.ui.other.HFlatSVGIcon;
import com.hh.frame.swingui.view.ui.skin.AbstractHhSkin;
import com.hh.frame.swingui.view.ui.skin.SkinType;

import java.awt.Color;

import javax.swing.Icon;
import javax.swing.UIManager;

/**
 * Dark WebLaF skin
 * 
 */
public class DarkSkin extends AbstractHhSkin {
	/**
	 * Redeclared here, hiding the inherited field, so getSkinName returns "dark"; setSkinName
	 * writes the inherited field and does not change it.
	 */
	protected String skinName = "dark";

	public DarkSkin () {
		// Creating skin based on XML file
		super (new ClassResource (DarkSkin.class, "resources/web-dark-skin.xml"));
	}

	@Override
	public void initOtherColor() {
		// UIManager defaults are global, so these values stay until another skin's initOtherColor
		// overwrites them; the light skin sets the same twelve keys, so switching skins replaces
		// every one.
		UIManager.put ( "TitledBorder.titleColor", new Color ( 0xEEEEEE ) );
		UIManager.put("Table.foreground", new Color(0xFAFAFA));
		UIManager.put("Table.selectionBackground", new Color(0x0085DE));
		UIManager.put("Table.selectionForeground", new Color(0xFAFAFA));

		UIManager.put("TableHeader.background", new Color(0x464646));
		UIManager.put("TableHeader.foreground", new Color(0xF5F5F5));
		UIManager.put("TableHeader.splitLineColor", new Color(0x646464));
		UIManager.put("Tree.textBackground", new Color(0x6a6e70));
		UIManager.put("Tree.textForeground", new Color(0xF5F5F5));
		UIManager.put("Tree.selectionBackground", new Color(0x484848));
		// 绝对定位表格
		UIManager.put("HTable.AbsColumnBackground", new Color(0x5A5A5A));
		UIManager.put("HTable.AbsColumnForeground", Color.white);
	}

	@Override
	public SkinType getSkinType() {
		return SkinType.Dark;
	}

	@Override
	public String getSkinName() {
		return skinName;
	}

	@Override
	public Icon getIcon() {
		// Loaded through HFlatSVGIcon with this class as the anchor, instead of the base's URL
		// file path.
		return new HFlatSVGIcon ( "icons/icon.svg", this.getClass () );
	}
}
