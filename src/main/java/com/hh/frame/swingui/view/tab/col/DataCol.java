/*
 * A column that keeps every AbsCol default: map value, default renderer, default editor.
 */
package com.hh.frame.swingui.view.tab.col;

import com.hh.frame.swingui.view.tab.col.abs.AbsCol;

/**
 * 普通文本列：显示行数据中本列的文字，用表格默认的渲染器和编辑器。
 */
public class DataCol extends AbsCol {
    public DataCol(String name, String showName) {
        super(name, showName);
    }
}
