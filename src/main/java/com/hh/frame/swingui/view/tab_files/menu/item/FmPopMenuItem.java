/*
 * Menu item base built from a text, with or without an icon, both passed to HMenuItem; concrete
 * subclasses implement getStateWhenPop.
 */
package com.hh.frame.swingui.view.tab_files.menu.item;

import com.hh.frame.swingui.view.hmenu.HMenuItem;

import javax.swing.ImageIcon;

/**
 * 文件表格右键菜单的菜单项
 */
public abstract class FmPopMenuItem extends HMenuItem implements FmPopInterface {

    public FmPopMenuItem(String text) {
        super(text);
    }

    public FmPopMenuItem(String text, ImageIcon icon) {
        super(text, icon);
    }
}
