/*
 * Menus and menu items both report their popup state through this one call.
 */
package com.hh.frame.swingui.view.tab_files.menu.item;

/**
 * 文件表格右键菜单的条目。菜单每次弹出前调用getStateWhenPop，按返回的状态显示、置灰或隐藏条目。
 */
public interface FmPopInterface {
    MenuItemState getStateWhenPop();
}
