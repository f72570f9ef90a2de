/*
 * Lets the user open a directory inside the table. The item is shown only when exactly one row is
 * selected and that row is a directory. The action moves the table's IFile into the row's absolute
 * path, refreshes the table, and shows any error in a popup.
 */
package com.hh.frame.swingui.view.tab_files.menu.item;

import com.hh.frame.swingui.view.tab.HTabRowBean;
import com.hh.frame.swingui.view.tab_files.common.FileTable;
import com.hh.frame.swingui.view.tab_files.common.FileTableUtil;
import com.hh.frame.swingui.view.tab_files.utils.TabFileUtil;
import com.hh.frame.swingui.view.util.PopPaneUtil;

//进入-文件右键菜单
public class EnterMenuItem extends FmPopMenuItem {
	private FileTable table;

	public EnterMenuItem(FileTable table) {
		super(TabFileUtil.getLang("enter"), TabFileUtil.getImage("enter_16.png"));
		this.table = table;
	}

	public MenuItemState getStateWhenPop() {
		if (table.getComp().getSelectedRowCount() == 1
				&& FileTableUtil.getIsDir(table.getSelectedRowBeans().get(0))) {
			return MenuItemState.enable;
		} else {
			return MenuItemState.invisible;
		}
	}

	protected void onAction() {
		try {
			if (table.getComp().getSelectedRowCount() < 1)
				return;
			HTabRowBean bean = table.getSelectedRowBeans().get(0);
			// The refresh runs after cd, so it sees the new current directory.
			table.getIFile().cd(FileTableUtil.getFileAbsPath(bean, table.getIFile()));
            table.refresh();
		} catch (Exception e) {
			PopPaneUtil.error(table.getRequires().getWindow().getWindow(), e);
		}
	}
}
