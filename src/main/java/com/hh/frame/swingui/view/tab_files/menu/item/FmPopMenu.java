/*
 * Sub-menu base that passes text and icon to HMenu; subclasses supply getStateWhenPop.
 */
package com.hh.frame.swingui.view.tab_files.menu.item;

import com.hh.frame.swingui.view.hmenu.HMenu;

import javax.swing.ImageIcon;

/**
 * 文件表格右键菜单的子菜单
 */
public abstract class FmPopMenu extends HMenu implements FmPopInterface {

    public FmPopMenu(String text, ImageIcon icon) {
        super(text, icon);
    }
}
