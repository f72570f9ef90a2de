package com.hh.frame.swingui.view.ui.table;

import com.hh.frame.sun.DefaultTableCellHeaderRenderer;
import com.hh.frame.swingui.view.ui.common.ReflectHelper;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.SortOrder;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

/**
 * 自定义表头渲染器，可自行更改样式。
 *
 */
public class HHDefaultRenderer extends DefaultTableCellHeaderRenderer {
    private static final long serialVersionUID = -2999717910116018559L;

    public HHDefaultRenderer() {
        setHorizontalAlignment(SwingConstants.LEADING);
        setVerticalAlignment(SwingConstants.CENTER);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

        // Cleared so the width below follows this cell's text and icon.
        setPreferredSize(null);

        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

        Icon sortIcon;
        // Replaces a sort icon the base renderer took from the look and feel by UIManager's icon for
        // the column's order (none when unsorted); only a non-UIResource icon stays as it is. Written
        // in full, as the simple name would mean the inherited DefaultTableCellRenderer.UIResource.
        if ((sortIcon = getIcon()) instanceof javax.swing.plaf.UIResource || sortIcon == null) {
            setIcon(null);
            sortIcon = null;
            // Found by name and parameter types at run time, so it depends on that signature.
            SortOrder sortOrder = (SortOrder) ReflectHelper.invokeMethod(DefaultTableCellHeaderRenderer.class, this, "getColumnSortOrder",
                    new Class<?>[]{JTable.class, int.class}, new Object[]{table, column});
            if (sortOrder != null) {
                switch (sortOrder) {
                    case DESCENDING:
                        sortIcon = UIManager.getIcon("Table.descendingSortIcon");
                        break;
                    case UNSORTED:
                        break;
                    // 同 ASCENDING
                    default:
                        sortIcon = UIManager.getIcon("Table.ascendingSortIcon");
                        break;
                }
            }
            setIcon(sortIcon);
        }

        setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
        setText(value == null ? "" : value.toString());
        // Height is read from UIManager on every call, and getInt gives 0 when the key is missing.
        setPreferredSize(new Dimension(getPreferredSize().width, UIManager.getInt("TableHeader.height")));
        // Overrides the constructor's LEADING on every cell.
        setHorizontalAlignment(SwingConstants.CENTER);

        // Read on every call so a newly installed skin's colors show without a new renderer.
        setBackground(UIManager.getColor("TableHeader.background"));
        setForeground(UIManager.getColor("TableHeader.foreground"));

        return this;
    }

    /**
     * 先绘制列头分隔线，再绘制组件本身
     */
    @Override
    public void paint(Graphics g) {
        Dimension size = getSize();
        // Separator is drawn first so the component paints over it, at the cell's right edge.
        paintHeadCell(g, size);
        super.paint(g);
    }


    /**
     * 绘制列头具有分隔线的单元格样式
     *
     * @param g            Graphics
     * @param headCellSize 需要绘制列头单元格的尺寸
     */
    public static void paintHeadCell(Graphics g, Dimension headCellSize) {
        final int w = headCellSize.width;
        final int h = headCellSize.height;
        g.setColor(UIManager.getColor("TableHeader.splitLineColor"));// 这是分割线的
        // On the last pixel column; inset 8 pixels at each end: a 30-pixel header draws from y 8 to 22.
        g.drawLine(w - 1, 8, w - 1, h - 8);// 去掉分割线上下的首尾，可调节美化
    }

}
