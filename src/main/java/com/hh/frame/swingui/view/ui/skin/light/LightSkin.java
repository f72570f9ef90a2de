/*
 * Light variant of the base skin: it loads styles from resources/web-light-skin.xml beside this
 * class and writes light table, header and tree colors into UIManager.
 */
package com.hh.frame.swingui.view.ui.skin.light;

import com.alee.api.resource.ClassResource;
import com.hh.frame.swingui.view.ui.skin.AbstractHhSkin;
import com.hh.frame.swingui.view.ui.skin.SkinType;

import java.awt.Color;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.UIManager;

public class LightSkin extends AbstractHhSkin {
    /**
     * No skin name is set here, so getSkinName returns the inherited empty default until
     * setSkinName is called, and initOtherIcon passes that value.
     */
    public LightSkin() {
        // Creating skin based on XML file
        super(new ClassResource(LightSkin.class, "resources/web-light-skin.xml"));
    }


    @Override
    public SkinType getSkinType() {
        return SkinType.Light;
    }

    @Override
    public void initOtherColor() {
        UIManager.put("TitledBorder.titleColor", new Color(0x585858));
        UIManager.put("Table.foreground", new Color(0x000000));
        // Selection colors match the dark skin's; the header values below are what
        // HHDefaultRenderer reads for its background, text and separator line.
        UIManager.put("Table.selectionBackground", new Color(0x0085DE));
        UIManager.put("Table.selectionForeground", new Color(0xFAFAFA));

        UIManager.put("TableHeader.background", new Color(0xF8F8F8));
        UIManager.put("TableHeader.foreground", new Color(0x000000));
        UIManager.put("TableHeader.splitLineColor", new Color(0xD2D2D2));
        UIManager.put("Tree.textBackground", new Color(0xffffff));
        UIManager.put("Tree.textForeground", new Color(0x000000));
        UIManager.put("Tree.selectionBackground", new Color(0xCDC8CD));
        // 绝对定位表格
        UIManager.put("HTable.AbsColumnBackground", new Color(0xF8F8F8));
        UIManager.put("HTable.AbsColumnForeground", Color.black);
    }


    @Override
    public Icon getIcon() {
        // Overrides the base SVG icon with a PNG icon from this class's package.
        URL url = this.getClass().getResource("icons/icon.png");
        return new ImageIcon(url);
    }

}
