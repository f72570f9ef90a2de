package com.hh.frame.swingui.view.hmenu;

import javax.swing.JRadioButtonMenuItem;

/**
 * 单选菜单项。不属于任何按钮组：同一菜单里可以有几组互不相干的单选项，由调用方用 setSelected
 * 维护各组只选中一项（setSelected(false) 会真正取消选中）。用户点击总是使它选中，然后调用 onAction；
 * setSelected 不调用 onAction。
 */
public class RadioMenuItem extends HMenuItem {

	public RadioMenuItem(String text) {
		super(new JRadioButtonMenuItem(text));
		// 后加的监听器先执行：点击已选中的项不会把它取消
		getComp().addActionListener(e -> getComp().setSelected(true));
	}

	@Override
	public JRadioButtonMenuItem getComp() {
		return (JRadioButtonMenuItem) comp;
	}

	public boolean isSelected() {
		return getComp().isSelected();
	}

	public void setSelected(boolean selected) {
		getComp().setSelected(selected);
	}
}
