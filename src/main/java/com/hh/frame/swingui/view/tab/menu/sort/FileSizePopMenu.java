/*
 * Three sort items share one action that passes its order to sort. showPopup records the clicked
 * column, so sort only works after showPopup has set col. sort replaces the keys of the table's
 * row sorter.
 */
package com.hh.frame.swingui.view.tab.menu.sort;

import com.hh.frame.swingui.view.hmenu.HMenuItem;
import com.hh.frame.swingui.view.hmenu.HPopMenu;
import com.hh.frame.swingui.view.tab.col.abs.AbsCol;

import java.awt.event.MouseEvent;
import java.util.Collections;

import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.SortOrder;

/**
 * 文件大小列的表头排序菜单：按大小升序、降序或取消排序。大小的比较由列的getComparator提供。
 */
public class FileSizePopMenu extends HPopMenu {
    private AbsCol col;

    public FileSizePopMenu() {
        addItem(newItem("按大小升序", SortOrder.ASCENDING),
                newItem("按大小降序", SortOrder.DESCENDING),
                newItem("取消排序", SortOrder.UNSORTED));
    }

    private HMenuItem newItem(String text, SortOrder order) {
        return new HMenuItem(text) {
            @Override
            protected void onAction() {
                sort(order);
            }
        };
    }

    /**
     * Shows the menu for the column whose header was right-clicked.
     */
    public void showPopup(AbsCol col, MouseEvent e) {
        this.col = col;
        getComp().show(e.getComponent(), e.getX(), e.getY());
    }

    /**
     * Returns quietly when the table has no row sorter. The column is found by name in the view
     * and turned into its model index, because sort keys use model indexes: a column shown first
     * but stored third gives 2.
     */
    private void sort(SortOrder order) {
        JTable table = col.getTab().getComp();
        RowSorter<?> sorter = table.getRowSorter();
        if (sorter == null) {
            return;
        }
        int modelIndex = table.getColumn(col.getName()).getModelIndex();
        // A null key list drops all sorting. Otherwise this column becomes the only key, replacing
        // any earlier keys.
        sorter.setSortKeys(order == SortOrder.UNSORTED ? null
                : Collections.singletonList(new RowSorter.SortKey(modelIndex, order)));
    }
}
