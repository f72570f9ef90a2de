package com.hh.frame.swingui.view.tab.col.bar;

import com.hh.frame.swingui.view.ctrl.HButton;
import com.hh.frame.swingui.view.tab.col.abs.AbsCol;

import java.awt.Component;

import javax.swing.AbstractButton;
import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * 按钮列：每个单元格显示同一个按钮。点击时先选中该行，再执行按钮的onClick，
 * 所以onClick里可以用table.getSelectedRow()取到被点的行。
 */
public class BarCol extends AbsCol {
    private final HButton btn;

    public BarCol(String name, String showName, HButton btn) {
        super(name, showName);
        this.btn = btn;
        this.popEnabled = false;
    }

    /**
     * Paints a plain button with the text and icon of the given one.
     */
    @Override
    public TableCellRenderer newColRender() {
        JButton painter = new JButton();
        return (table, value, isSelected, hasFocus, row, column) -> {
            if (btn.getComp() instanceof AbstractButton) {
                AbstractButton b = (AbstractButton) btn.getComp();
                painter.setText(b.getText());
                painter.setIcon(b.getIcon());
                painter.setEnabled(b.isEnabled());
            }
            return painter;
        };
    }

    /**
     * The real button is the editor, so a press on the cell reaches it. The row is selected when
     * editing starts, which is before the button fires.
     */
    @Override
    public TableCellEditor newColEditor() {
        return new BarEditor();
    }

    private class BarEditor extends AbstractCellEditor implements TableCellEditor {
        private static final long serialVersionUID = 1L;
        private Object value;

        BarEditor() {
            btn.addActionListener(e -> fireEditingStopped());
        }

        @Override
        public Object getCellEditorValue() {
            return value;
        }

        @Override
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
            this.value = value;
            table.setRowSelectionInterval(row, row);
            return btn.getComp();
        }
    }
}
