/*
 * Wraps a PkgPopMenu so callers can add file-manager menus and menu items to its fpi list without
 * depending on that class. It also exposes the menu and its table.
 */
package com.hh.frame.swingui.view.tab_files.menu;

import com.hh.frame.swingui.view.tab.HTable;
import com.hh.frame.swingui.view.tab.menu.body.AbsTabBodyPopMenu;
import com.hh.frame.swingui.view.tab_files.menu.item.FmPopMenu;
import com.hh.frame.swingui.view.tab_files.menu.item.FmPopMenuItem;

public class DirPopMenu {
    private PkgPopMenu menu;
    public DirPopMenu(){
        menu = new PkgPopMenu();
    }

    public AbsTabBodyPopMenu getMenu() {
        return menu;
    }

    public HTable getTable() {
        return menu.getTable();
    }

    /**
     * Both adders append to the same fpi list, so entries keep the order of the calls.
     */
    public void addPopMenu(FmPopMenu menu) {
        this.menu.fpi.add(menu);
    }

    public void addPopMenuItem(FmPopMenuItem menuItem) {
        this.menu.fpi.add(menuItem);
    }
}
