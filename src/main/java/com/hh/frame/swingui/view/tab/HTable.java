/*
 * Wraps a JTable whose model reads rows from a list of HTabRowBean and columns from a list of
 * AbsCol, with each column's renderer and editor held at the same index. load puts in NORMAL rows
 * and add puts in ADD rows. Edits through TabModel.setValueAt turn loaded rows into UPDATE, and
 * deleteSelectRow marks loaded rows DEL. A TableRowSorter passes every row through isShown, which
 * hides DEL rows and rows not matching the search text, so view and model indexes differ and are
 * converted wherever a bean is looked up. Changes to rows or columns first end a running cell
 * edit.
 */
package com.hh.frame.swingui.view.tab;

import com.hh.frame.swingui.view.abs.AbsHComp;
import com.hh.frame.swingui.view.tab.col.abs.AbsCol;
import com.hh.frame.swingui.view.tab.menu.body.AbsTabBodyPopMenu;
import com.hh.frame.swingui.view.ui.table.HHDefaultRenderer;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.RowFilter;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

/**
 * JTable的封装。每行数据是以列名(AbsCol.getName())为键的Map，列由addCols添加。
 * 表头点击排序；右键弹出setRowPopMenu设置的菜单；setDClick(true)后双击行调用onDClick。
 */
public class HTable extends AbsHComp {
    protected JTable jTab;
    /**
     * cols, renders and editors are parallel lists indexed by model column; addCols appends to all
     * three together.
     */
    private final List<AbsCol> cols = new ArrayList<>();
    private final List<TableCellRenderer> renders = new ArrayList<>();
    private final List<TableCellEditor> editors = new ArrayList<>();
    /** Rows in model order. */
    private final List<HTabRowBean> rows = new ArrayList<>();
    private final TabModel model = new TabModel();
    /**
     * Sorts on header clicks and also applies the isShown filter, so hidden rows stay in rows but
     * are absent from the view.
     */
    private final TableRowSorter<TableModel> sorter = new TableRowSorter<>(model);
    private boolean cellEditable = true;
    private boolean dClick = false;
    private AbsTabBodyPopMenu rowPopMenu;
    /** Lower-cased text typed into a SearchToolBar; rows whose shown text lacks it are hidden. */
    private String searchText = "";
    /**
     * setValueAt treats a value that is this very object as null, compared by reference.
     */
    private static final String NULL_SYMBOL = "";

    public HTable() {
        jTab = new JTable(model);
        comp = jTab;
        jTab.setRowSorter(sorter);
        // The filter receives model indexes, so isShown can read rows directly.
        sorter.setRowFilter(new RowFilter<TableModel, Integer>() {
            @Override
            public boolean include(Entry<? extends TableModel, ? extends Integer> entry) {
                return isShown(entry.getIdentifier());
            }
        });
        jTab.getTableHeader().setDefaultRenderer(new HHDefaultRenderer());
        jTab.getTableHeader().addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent e) {
                // columnAtPoint gives a view column, which differs from the model column once
                // columns are dragged, so it is converted before indexing cols.
                int viewCol = jTab.columnAtPoint(e.getPoint());
                if (SwingUtilities.isRightMouseButton(e) && viewCol >= 0) {
                    cols.get(jTab.convertColumnIndexToModel(viewCol)).showHeadPopup(e);
                }
            }
        });
        jTab.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent e) {
                // Without a row menu, right clicks leave the selection as it is.
                if (!SwingUtilities.isRightMouseButton(e) || rowPopMenu == null) {
                    return;
                }
                // A right click selects the row under the mouse unless it is already selected; on
                // empty space it clears the selection.
                int row = jTab.rowAtPoint(e.getPoint());
                if (row < 0) {
                    jTab.clearSelection();
                } else if (!jTab.isRowSelected(row)) {
                    jTab.setRowSelectionInterval(row, row);
                }
                rowPopMenu.showPopup(e);
            }

            @Override
            public void mouseClicked(MouseEvent e) {
                if (dClick && e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e)) {
                    // A view row, or -1 below the last row; getRowBean converts it to the model
                    // row.
                    int row = jTab.rowAtPoint(e.getPoint());
                    if (row >= 0) {
                        onDClick(getRowBean(row));
                    }
                }
            }
        });
        addDelKeyListener();
    }

    @Override
    public JTable getComp() {
        return jTab;
    }

    /**
     * 删除键：默认删除选中的行（deleteSelectRow），动作名为"delete"
     */
    protected void addDelKeyListener() {
        jTab.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "delete");
        jTab.getActionMap().put("delete", new AbstractAction() {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e) {
                deleteSelectRow();
            }
        });
    }

    /**
     * 双击行，setDClick(true)后生效，由子类实现
     */
    protected void onDClick(HTabRowBean rowBean) {
    }

    public void setDClick(boolean dClick) {
        this.dClick = dClick;
    }

    public void setAutoResizeCol(boolean autoResize) {
        jTab.setAutoResizeMode(autoResize ? JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS : JTable.AUTO_RESIZE_OFF);
    }

    public void setShowHorLine(boolean show) {
        jTab.setShowHorizontalLines(show);
    }

    public void setShowVerLine(boolean show) {
        jTab.setShowVerticalLines(show);
    }

    /**
     * 整个表格是否可编辑；为true时再看各列的setCellEditable
     */
    public void setCellEditable(boolean cellEditable) {
        this.cellEditable = cellEditable;
    }

    public void setRowHeight(int height) {
        jTab.setRowHeight(height);
    }

    public void addCols(AbsCol... newCols) {
        // Commits a running edit before the column list changes under it.
        stopEditing();
        for (AbsCol col : newCols) {
            col.setTab(this);
            cols.add(col);
            renders.add(col.newColRender());
            editors.add(col.newColEditor());
        }
        // The structure change rebuilds the TableColumns and the sorter's comparators, so both
        // are set again for every column.
        model.fireTableStructureChanged();
        for (int i = 0; i < cols.size(); i++) {
            // Columns are looked up through the view index and tagged with the column name as
            // identifier.
            TableColumn tc = jTab.getColumnModel().getColumn(jTab.convertColumnIndexToView(i));
            tc.setIdentifier(cols.get(i).getName());
            tc.setCellRenderer(renders.get(i));
            tc.setCellEditor(editors.get(i));
            // Without a comparator the sorter keeps its default order for the column.
            if (cols.get(i).getComparator() != null) {
                sorter.setComparator(i, cols.get(i).getComparator());
            }
        }
    }

    /**
     * 按列名取列，没有时返回null
     */
    public AbsCol getColumn(String name) {
        for (AbsCol col : cols) {
            if (col.getName().equals(name)) {
                return col;
            }
        }
        return null;
    }

    /**
     * 选中的行，按显示顺序
     */
    public List<HTabRowBean> getSelectedRowBeans() {
        List<HTabRowBean> list = new ArrayList<>();
        for (int viewRow : jTab.getSelectedRows()) {
            list.add(getRowBean(viewRow));
        }
        return list;
    }

    /**
     * @param viewRow 显示的行号（排序、过滤后的）
     */
    public HTabRowBean getRowBean(int viewRow) {
        // The sorter maps the view row back to the model index that rows is kept in.
        return rows.get(jTab.convertRowIndexToModel(viewRow));
    }

    /**
     * All rows whose status is the given one, or every row for null, DEL rows included. Shown
     * rows come first in display order, so index i is view row i; hidden rows follow.
     */
    public List<HTabRowBean> getRowBeans(RowStatus status) {
        List<HTabRowBean> list = new ArrayList<>();
        // Identity-based, so beans are matched as objects rather than through equals.
        Set<HTabRowBean> shown = Collections.newSetFromMap(new IdentityHashMap<>());
        for (int i = 0; i < jTab.getRowCount(); i++) {
            HTabRowBean bean = getRowBean(i);
            shown.add(bean);
            list.add(bean);
        }
        // Example: rows A (DEL), B, C with the view sorted C, B give C, B, A before the status
        // filter; getRowBeans(DEL) then returns just A.
        for (HTabRowBean bean : rows) {
            if (!shown.contains(bean)) {
                list.add(bean);
            }
        }
        if (status != null) {
            list.removeIf(bean -> bean.getStatus() != status);
        }
        return list;
    }

    /**
     * Rows added with add() are dropped; loaded rows are marked DEL and hidden.
     */
    public void deleteSelectRow() {
        // Beans are collected before anything is removed, since removing from rows shifts model
        // indexes and the view-to-model mapping would no longer match.
        List<HTabRowBean> selected = getSelectedRowBeans();
        if (selected.isEmpty()) {
            return;
        }
        stopEditing();
        for (HTabRowBean bean : selected) {
            // A null oldRow means the row came from add, so it is removed from rows instead of
            // being marked.
            if (bean.getOldRow() == null) {
                rows.remove(bean);
            } else {
                bean.setStatus(RowStatus.DEL);
            }
        }
        // A full data change makes the sorter refilter, which hides the DEL rows.
        model.fireTableDataChanged();
    }

    /**
     * 替换全部数据；null清空表格
     *
     * @param pageNo 页码；表格只保存一页数据，调用方都传1
     */
    public void load(List<Map<String, String>> data, int pageNo) {
        stopEditing();
        rows.clear();
        if (data != null) {
            for (Map<String, String> row : data) {
                // The loaded map becomes oldRow; currRow stays null until the first edit copies
                // it.
                rows.add(new HTabRowBean(row, null, RowStatus.NORMAL));
            }
        }
        model.fireTableDataChanged();
    }

    public void add(Map<String, String> row) {
        add(Collections.singletonList(row));
    }

    public void add(List<Map<String, String>> data) {
        stopEditing();
        // first is the model index of the first new row; nothing is fired when data is empty.
        int first = rows.size();
        for (Map<String, String> row : data) {
            rows.add(new HTabRowBean(null, row, RowStatus.ADD));
        }
        if (rows.size() > first) {
            model.fireTableRowsInserted(first, rows.size() - 1);
        }
    }

    /**
     * 显示的行数（不含被过滤或删除的行）
     */
    public int getRowCount() {
        return jTab.getRowCount();
    }

    /**
     * 值为null的单元格显示的内容
     */
    public Object getNullSymbol() {
        return NULL_SYMBOL;
    }

    public void setRowPopMenu(AbsTabBodyPopMenu menu) {
        this.rowPopMenu = menu;
        menu.init(this);
    }

    /**
     * Used by SearchToolBar.
     */
    void setSearchText(String text) {
        // Trimmed and lower-cased once here so isShown only lower-cases the cell text; sort()
        // reruns the filter at once.
        searchText = text == null ? "" : text.trim().toLowerCase();
        sorter.sort();
    }

    private void stopEditing() {
        // stopCellEditing hands the editor's value to setValueAt, so a pending edit is stored on
        // its row before rows or columns change.
        if (jTab.getCellEditor() != null) {
            jTab.getCellEditor().stopCellEditing();
        }
    }

    /**
     * A row is shown unless it is DEL or a search text is set that no cell's shown text contains.
     * The shown text is the renderer label's text, so it matches what the user sees.
     */
    private boolean isShown(int modelRow) {
        if (rows.get(modelRow).getStatus() == RowStatus.DEL) {
            return false;
        }
        if (searchText.isEmpty()) {
            return true;
        }
        for (int i = 0; i < cols.size(); i++) {
            // Columns are walked by model index; those removed from the view (viewCol -1) and null
            // cells are skipped.
            Object value = model.getValueAt(modelRow, i);
            int viewCol = jTab.convertColumnIndexToView(i);
            if (value == null || viewCol < 0) {
                continue;
            }
            // The renderer is asked for row 0 with no selection or focus, only to get the label
            // text it would show for this value.
            TableCellRenderer render = jTab.getCellRenderer(0, viewCol);
            Component c = render.getTableCellRendererComponent(jTab, value, false, false, 0, viewCol);
            // Renderers that are not a JLabel give no text, so their columns never match.
            String text = c instanceof JLabel ? ((JLabel) c).getText() : null;
            if (text != null && text.toLowerCase().contains(searchText)) {
                return true;
            }
        }
        return false;
    }

    private class TabModel extends AbstractTableModel {
        private static final long serialVersionUID = 1L;

        @Override
        public int getRowCount() {
            // Counts DEL and filtered rows too; the sorter decides what the view shows.
            return rows.size();
        }

        @Override
        public int getColumnCount() {
            return cols.size();
        }

        @Override
        public String getColumnName(int column) {
            return cols.get(column).getShowName();
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            // Reads the edited copy when there is one, and lets the column turn the map into the
            // cell value.
            return cols.get(columnIndex).getCellValue(rowIndex, rows.get(rowIndex).getShowRow());
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            // Both the table-wide flag and the column's own flag must be true.
            return cellEditable && cols.get(columnIndex).isCellEditable();
        }

        /**
         * Only a real change is recorded, so an editor that hands back the same value (or the null
         * symbol for an empty cell) leaves the row as it was.
         */
        @Override
        public void setValueAt(Object value, int rowIndex, int columnIndex) {
            String key = cols.get(columnIndex).getName();
            HTabRowBean bean = rows.get(rowIndex);
            // A value that is the null symbol object becomes null, so clearing a cell that had no
            // value counts as no change.
            String newValue = value == null || value == NULL_SYMBOL ? null : value.toString();
            if (Objects.equals(newValue, bean.getShowRow().get(key))) {
                return;
            }
            // On a row's first edit setValue copies oldRow into currRow and turns NORMAL into
            // UPDATE; ADD rows keep their status.
            bean.setValue(key, newValue);
            // Tells the JTable and its sorter that this cell changed.
            fireTableCellUpdated(rowIndex, columnIndex);
        }
    }
}
