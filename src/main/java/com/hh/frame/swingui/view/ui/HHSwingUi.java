/*
 * Installs WebLaF with the first SkinType's skin and fills skins with one instance per SkinType
 * for the selector. switchSkin applies a chosen skin and then calls its initOther. isDarkSkin
 * checks the type of the current skin.
 */
package com.hh.frame.swingui.view.ui;

import com.alee.laf.WebLookAndFeel;
import com.alee.managers.style.Skin;
import com.alee.managers.style.StyleManager;
import com.hh.frame.swingui.view.ui.other.OtherIconFactory;
import com.hh.frame.swingui.view.ui.skin.AbstractHhSkin;
import com.hh.frame.swingui.view.ui.skin.SkinType;

import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.UIManager;

/**
 * 界面外观：安装 WebLaF 及本项目的皮肤（{@link SkinType} 中的 Light、Dark）。
 */
public class HHSwingUi {

	/**
	 * 可选皮肤，顺序同 {@link SkinType}，第一个为默认皮肤；安装后才有内容。
	 * BottomStatusBar 的皮肤选择器列出它们。
	 */
	public static final List<Skin> skins = new ArrayList<>();

	/**
	 * 皮肤选择器（BottomStatusBar）的监听：切换到所选的皮肤。
	 */
	public static final ActionListener switchSkinListener = e -> {
		// Acts only when the selected item is a Skin; null or any other item is ignored.
		Object skin = ((JComboBox<?>) e.getSource()).getSelectedItem();
		if (skin instanceof Skin) {
			switchSkin((Skin) skin);
		}
	};

	/**
	 * 安装界面外观（构建界面之前调用），已安装则不再安装
	 */
	public static void init() throws Exception {
		if (!WebLookAndFeel.isInstalled()) {
			newSkin();
		}
	}

	/**
	 * 以第一个皮肤安装 WebLaF，并重建皮肤列表
	 */
	public static void newSkin() throws Exception {
		SkinType[] types = SkinType.values();
		// types[0] sets the starting skin, so the order of SkinType matters.
		WebLookAndFeel.install(types[0].getSkinClass());
		// WebLaF 创建的皮肤实例放入列表，选择器才能选中当前皮肤
		Skin current = StyleManager.getSkin();
		// Clearing first avoids duplicate entries when newSkin runs again.
		skins.clear();
		for (SkinType type : types) {
			// Each other type gets a new instance from its no-argument constructor, which must
			// exist, or newSkin throws.
			skins.add(type.getSkinClass().isInstance(current) ? current
					: type.getSkinClass().getDeclaredConstructor().newInstance());
		}
		initDefaults();
		((AbstractHhSkin) current).initOther();
	}

	/**
	 * 各皮肤共用的默认值：表头高度、表头排序图标（非 UIResource，HHDefaultRenderer 会保留）
	 */
	private static void initDefaults() {
		OtherIconFactory iconFactory = OtherIconFactory.getInstance();
		UIManager.put("TableHeader.height", 30);
		UIManager.put("Table.ascendingSortIcon", iconFactory.getTableAscendingSortIcon());
		UIManager.put("Table.descendingSortIcon", iconFactory.getTableDescendingSortIcon());
	}

	/**
	 * 切换皮肤，并设置该皮肤的其它颜色和图标
	 */
	public static void switchSkin(Skin skin) {
		// The current skin is not set again, but initOther still runs.
		if (skin != StyleManager.getSkin()) {
			StyleManager.setSkin(skin);
		}
		if (skin instanceof AbstractHhSkin) {
			((AbstractHhSkin) skin).initOther();
		}
	}

	/**
	 * @return 当前是否为暗黑皮肤
	 */
	public static boolean isDarkSkin() {
		// Before installation there is no skin to check, so the answer is false.
		if (!WebLookAndFeel.isInstalled()) {
			return false;
		}
		Skin skin = StyleManager.getSkin();
		return skin instanceof AbstractHhSkin && ((AbstractHhSkin) skin).getSkinType() == SkinType.Dark;
	}
}
