package com.hh.frame.swingui.view.hmenu;

import com.hh.frame.swingui.view.abs.AbsHComp;

import javax.swing.JPopupMenu;

/**
 * 右键（弹出）菜单，用 getComp().show(invoker, x, y) 弹出
 */
public class HPopMenu extends AbsHComp {

	public HPopMenu() {
		comp = new JPopupMenu();
	}

	@Override
	public JPopupMenu getComp() {
		return (JPopupMenu) comp;
	}

	public void addItem(HMenuItem... items) {
		for (HMenuItem item : items) {
			getComp().add(item.getComp());
		}
	}

	public void addSubMenu(HMenu menu) {
		getComp().add(menu.getComp());
	}

	public void addSeparator() {
		getComp().addSeparator();
	}

	/**
	 * 移除所有菜单项
	 */
	public void clear() {
		getComp().removeAll();
	}
}
