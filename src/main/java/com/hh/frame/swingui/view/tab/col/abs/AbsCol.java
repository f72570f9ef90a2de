package com.hh.frame.swingui.view.tab.col.abs;

import com.hh.frame.swingui.view.tab.HTable;
import com.hh.frame.swingui.view.tab.menu.sort.FileSizePopMenu;

import java.awt.event.MouseEvent;
import java.util.Comparator;
import java.util.Map;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * 表格列的基类。name是行数据Map中的键，showName是表头文字。
 */
public abstract class AbsCol {
    private final String name;
    private final String showName;
    private boolean cellEditable = true;
    /** Whether a right click on this column's header may open its popup menu. */
    protected boolean popEnabled = true;
    /** The owning table, set by HTable.addCols. */
    protected HTable htab;
    private FileSizePopMenu sortPopMenu;

    protected AbsCol(String name, String showName) {
        this.name = name;
        this.showName = showName;
    }

    public String getName() {
        return name;
    }

    public String getShowName() {
        return showName;
    }

    public HTable getTab() {
        return htab;
    }

    public void setTab(HTable htab) {
        this.htab = htab;
    }

    public boolean isCellEditable() {
        return cellEditable;
    }

    public void setCellEditable(boolean cellEditable) {
        this.cellEditable = cellEditable;
    }

    /**
     * 表头右键的排序菜单
     */
    public void setSortPopMenu(FileSizePopMenu sortPopMenu) {
        this.sortPopMenu = sortPopMenu;
    }

    /**
     * Called by HTable on a right click on this column's header.
     */
    public void showHeadPopup(MouseEvent e) {
        if (popEnabled && sortPopMenu != null) {
            sortPopMenu.showPopup(this, e);
        }
    }

    /**
     * 单元格的值，默认取行数据中本列的值
     */
    public String getCellValue(int rowIndex, Map<String, String> rowDataMap) {
        return rowDataMap.get(name);
    }

    /**
     * The order used when the column is sorted; null sorts by the cell text.
     */
    public Comparator<?> getComparator() {
        return null;
    }

    /**
     * 单元格编辑器，null时使用表格默认的文本编辑器
     */
    public TableCellEditor newColEditor() {
        return null;
    }

    /**
     * 单元格渲染器，null时使用表格默认的渲染器
     */
    public TableCellRenderer newColRender() {
        return null;
    }
}
