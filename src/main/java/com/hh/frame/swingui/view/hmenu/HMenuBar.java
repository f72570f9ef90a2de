package com.hh.frame.swingui.view.hmenu;

import com.hh.frame.swingui.view.abs.AbsHComp;

import javax.swing.JMenuBar;

/**
 * 菜单栏（作为普通组件放进面板）
 */
public class HMenuBar extends AbsHComp {

	public HMenuBar() {
		comp = new JMenuBar();
	}

	@Override
	public JMenuBar getComp() {
		return (JMenuBar) comp;
	}

	public void add(HMenu... menus) {
		for (HMenu menu : menus) {
			getComp().add(menu.getComp());
		}
	}
}
