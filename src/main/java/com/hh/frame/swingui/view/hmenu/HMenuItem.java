package com.hh.frame.swingui.view.hmenu;

import com.hh.frame.swingui.view.abs.AbsHComp;

import javax.swing.Icon;
import javax.swing.JMenuItem;

/**
 * 菜单项。用户选中（点击或快捷键）时调用 onAction；另设的 Action（setAction）照常执行。
 */
public class HMenuItem extends AbsHComp {

	public HMenuItem(String text) {
		this(new JMenuItem(text));
	}

	public HMenuItem(String text, Icon icon) {
		this(new JMenuItem(text, icon));
	}

	/**
	 * 包装给定的菜单项（复选、单选菜单项用）
	 */
	protected HMenuItem(JMenuItem item) {
		comp = item;
		item.addActionListener(e -> onAction());
	}

	@Override
	public JMenuItem getComp() {
		return (JMenuItem) comp;
	}

	public void setIcon(Icon icon) {
		getComp().setIcon(icon);
	}

	/**
	 * 菜单项被选中时调用
	 */
	protected void onAction() {
	}
}
