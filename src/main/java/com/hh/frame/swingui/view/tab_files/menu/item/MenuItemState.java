/*
 * The values that FmPopInterface.getStateWhenPop returns for a menu entry.
 */
package com.hh.frame.swingui.view.tab_files.menu.item;

/**
 * 右键菜单项在弹出时的状态：可用、不可用（灰色）、隐藏
 */
public enum MenuItemState {
    enable,
    disable,
    invisible
}
