package com.hh.frame.swingui.view.diffPanel.base;

import java.awt.Color;

/**
 * 差异标记颜色：边框、当前选中差异的边框和内容底色，分插入、修改、删除三种。
 */
public interface IDiffColorConstants {
    Color INSERT_COLOR_BORDER = new Color(0x6CC46C);
    Color INSERT_COLOR_CONTENT = new Color(0xDDF5DD);
    Color INSERT_COLOR_ACTIVE_BORDER = new Color(0x1E8E1E);

    Color CHANGE_COLOR_BORDER = new Color(0x7FA7E0);
    Color CHANGE_COLOR_CONTENT = new Color(0xDDE8F8);
    Color CHANGE_COLOR_ACTIVE_BORDER = new Color(0x2460B8);

    Color DELETE_COLOR_BORDER = new Color(0xE08C8C);
    Color DELETE_COLOR_CONTENT = new Color(0xF8DEDE);
    Color DELETE_COLOR_ACTIVE_BORDER = new Color(0xC02828);
}
