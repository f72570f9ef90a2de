/*
 * Builds a table right-click popup each time it is shown. It empties itself, then goes through
 * every entry in fpi, asks it for its state under the current selection, adds it as a submenu or
 * an item, and applies that state. It then shows the popup at the mouse position. Entries are put
 * into fpi elsewhere, and init only stores the table.
 */
package com.hh.frame.swingui.view.tab_files.menu;

import com.hh.frame.swingui.view.hmenu.HMenu;
import com.hh.frame.swingui.view.hmenu.HMenuItem;
import com.hh.frame.swingui.view.tab.HTable;
import com.hh.frame.swingui.view.tab.menu.body.AbsTabBodyPopMenu;
import com.hh.frame.swingui.view.tab_files.TabFileRequires;
import com.hh.frame.swingui.view.tab_files.menu.item.FmPopInterface;
import com.hh.frame.swingui.view.tab_files.menu.item.MenuItemState;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPopupMenu;

//包类-表格上右键菜单,标准的右键菜单处理方式 如果是文件夹情况文件的，那么应该先刷新，再判断出来是否允许右键，显示可用状态。再去showPopup
class PkgPopMenu extends AbsTabBodyPopMenu {
	protected TabFileRequires requires;
	/**
	 * Entries in popup order; an entry is added only if it is also an HMenu or an HMenuItem.
	 */
	protected List<FmPopInterface> fpi = new ArrayList<>();

	public HTable getTable() {
		return tab;
	}

	@Override
	public void showPopup(MouseEvent e) {
		// Clearing first stops entries from piling up when the popup is shown again.
		this.clear();
		for (FmPopInterface fif : this.fpi) {
			MenuItemState state = fif.getStateWhenPop();
			if (fif instanceof HMenu) {
				HMenu menu = (HMenu) fif;
				// Each entry is reset to visible and enabled before its state is applied, because
				// an earlier popup may have hidden or disabled this same instance.
				menu.getComp().setVisible(true);
				menu.setEnabled(true);
				this.addSubMenu(menu);
				switch (state) {
				case invisible:
					menu.getComp().setVisible(false);
					break;
				case enable:
					menu.setEnabled(true);
					break;
				case disable:
					menu.setEnabled(false);
					break;
				default:
					break;
				}
			} else if (fif instanceof HMenuItem) {
				HMenuItem menu = (HMenuItem) fif;
				menu.getComp().setVisible(true);
				menu.setEnabled(true);
				this.addItem(menu);
				switch (state) {
				case invisible:
					menu.getComp().setVisible(false);
					break;
				case enable:
					menu.setEnabled(true);
					break;
				case disable:
					menu.setEnabled(false);
					break;
				default:
					break;
				}
			}
		}

		((JPopupMenu) comp).show(e.getComponent(), e.getX(), e.getY());
	}

	@Override
	public void init(HTable tab) {
		this.tab = tab;
	}
}
