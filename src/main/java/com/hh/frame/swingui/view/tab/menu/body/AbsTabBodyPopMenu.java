/*
 * Base for table-body context menus: init keeps the table in tab for subclasses, and showPopup
 * opens the menu at the mouse position of the event.
 */
package com.hh.frame.swingui.view.tab.menu.body;

import com.hh.frame.swingui.view.hmenu.HPopMenu;
import com.hh.frame.swingui.view.tab.HTable;

import java.awt.event.MouseEvent;

/**
 * 表格主体的右键菜单。HTable.setRowPopMenu先调用init传入表格，右键时调用showPopup。
 */
public abstract class AbsTabBodyPopMenu extends HPopMenu {
    protected HTable tab;

    public void init(HTable tab) {
        this.tab = tab;
    }

    public void showPopup(MouseEvent e) {
        getComp().show(e.getComponent(), e.getX(), e.getY());
    }
}
