/*
 * Static helpers that fill a DirPopMenu or FilePopMenu with standard entries. Each entry is built
 * on the menu's table cast to FileTable, so these helpers need menus whose table really is a
 * FileTable; any other table throws ClassCastException. Entries appear in the order the helpers
 * add them.
 */
package com.hh.frame.swingui.view.tab_files.menu;

import com.hh.frame.swingui.view.tab_files.common.FileTable;
import com.hh.frame.swingui.view.tab_files.menu.item.AttrMenuItem;
import com.hh.frame.swingui.view.tab_files.menu.item.CompressMenuItem;
import com.hh.frame.swingui.view.tab_files.menu.item.CopyMenuItem;
import com.hh.frame.swingui.view.tab_files.menu.item.CutMenuItem;
import com.hh.frame.swingui.view.tab_files.menu.item.DelMenuItem;
import com.hh.frame.swingui.view.tab_files.menu.item.EnterMenuItem;
import com.hh.frame.swingui.view.tab_files.menu.item.MultiRenameMenuItem;
import com.hh.frame.swingui.view.tab_files.menu.item.OpenMenu;
import com.hh.frame.swingui.view.tab_files.menu.item.OpenMenuItem;
import com.hh.frame.swingui.view.tab_files.menu.item.PasteMenuItem;
import com.hh.frame.swingui.view.tab_files.menu.item.RenameMenuItem;
import com.hh.frame.swingui.view.tab_files.menu.item.UnCompressMenuItem;

public class FilePopMenuUtil {
    /**
     * The full set for a file list, running from rename through multi-rename in the order the menu
     * will show.
     */
    public static void addDefaultMenuItem(DirPopMenu menu){
        menu.addPopMenuItem(new RenameMenuItem((FileTable) menu.getTable()));
        menu.addPopMenuItem(new CopyMenuItem((FileTable) menu.getTable()));
        menu.addPopMenuItem(new CutMenuItem((FileTable) menu.getTable()));
        menu.addPopMenuItem(new PasteMenuItem((FileTable) menu.getTable()));
        menu.addPopMenuItem(new DelMenuItem((FileTable) menu.getTable()));
        menu.addPopMenuItem(new CompressMenuItem((FileTable) menu.getTable()));
        menu.addPopMenuItem(new UnCompressMenuItem((FileTable) menu.getTable()));
        menu.addPopMenuItem(new AttrMenuItem((FileTable) menu.getTable()));
        menu.addPopMenuItem(new MultiRenameMenuItem((FileTable) menu.getTable()));

    }

    /**
     * The single open item is added only when the menu carries a tool.
     */
    public static void addOpenMenuItem(FilePopMenu menu){
        if (menu.getTool()!= null) {
            menu.addPopMenuItem(new OpenMenuItem((FileTable) menu.getTable(),menu.getTool()));
        }
    }

    /**
     * The separator is added only together with the open-with submenu, so a menu without a tool
     * gets no stray separator.
     */
    public static void addOpenMenu(FilePopMenu menu){
        if (menu.getTool()!= null) {
            menu.getMenu().addSeparator();
            menu.addPopMenu(new OpenMenu((FileTable) menu.getTable(),menu.getTool(),menu.getDefaultToolIcons()));
        }
    }

    public static void addEnterMenu(DirPopMenu menu){
        menu.addPopMenuItem(new EnterMenuItem((FileTable) menu.getTable()));
    }

    /**
     * A reduced set: an open item first when a tool is present, then enter, delete, copy,
     * multi-rename, attributes and compress, and finally a separator and the open-with submenu.
     * Rename, cut, paste and uncompress are not included.
     */
    public static void addSearchMenuItem(FilePopMenu menu) {
        addOpenMenuItem(menu);
        menu.addPopMenuItem(new EnterMenuItem((FileTable) menu.getTable()));
        menu.addPopMenuItem(new DelMenuItem((FileTable) menu.getTable()));
        menu.addPopMenuItem(new CopyMenuItem((FileTable) menu.getTable()));
        menu.addPopMenuItem(new MultiRenameMenuItem((FileTable) menu.getTable()));
        menu.addPopMenuItem(new AttrMenuItem((FileTable) menu.getTable()));
        menu.addPopMenuItem(new CompressMenuItem((FileTable) menu.getTable()));
        addOpenMenu(menu);
    }
}
