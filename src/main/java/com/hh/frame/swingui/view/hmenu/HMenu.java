package com.hh.frame.swingui.view.hmenu;

import com.hh.frame.swingui.view.abs.AbsHComp;

import javax.swing.Icon;
import javax.swing.JMenu;

/**
 * 菜单（菜单栏中的菜单或子菜单）
 */
public class HMenu extends AbsHComp {

	public HMenu(String text) {
		comp = new JMenu(text);
	}

	public HMenu(String text, Icon icon) {
		this(text);
		getComp().setIcon(icon);
	}

	@Override
	public JMenu getComp() {
		return (JMenu) comp;
	}

	public void addItem(HMenuItem... items) {
		for (HMenuItem item : items) {
			getComp().add(item.getComp());
		}
	}

	public void addCheckedItem(CheckMenuItem item) {
		getComp().add(item.getComp());
	}

	/**
	 * 单选项不加入按钮组，见 RadioMenuItem
	 */
	public void addRadioItem(RadioMenuItem item) {
		getComp().add(item.getComp());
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
