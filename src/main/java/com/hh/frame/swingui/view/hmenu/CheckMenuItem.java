package com.hh.frame.swingui.view.hmenu;

import javax.swing.JCheckBoxMenuItem;

/**
 * 复选菜单项。用户切换后调用 onAction（此时 isSelected 已是新状态）；setSelected 不调用 onAction。
 */
public class CheckMenuItem extends HMenuItem {

	public CheckMenuItem(String text) {
		super(new JCheckBoxMenuItem(text));
	}

	@Override
	public JCheckBoxMenuItem getComp() {
		return (JCheckBoxMenuItem) comp;
	}

	public boolean isSelected() {
		return getComp().isSelected();
	}

	public void setSelected(boolean selected) {
		getComp().setSelected(selected);
	}
}
