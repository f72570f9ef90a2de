/*
 * Lays out the visible children in rows of equal cells, each cell spanning split's share of twelve
 * columns, then stretches one designated child over the height left below the rows. getLast and
 * getRows are recomputed on every sizing or layout call, so the layout keeps no per-child state
 * and the add and remove callbacks do nothing. size and layoutContainer build the same rows, so
 * the reported size and the placed cells agree.
 */
package com.hh.frame.swingui.view.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

/**
 * HPanel 的布局：子组件按行排列，每个占 GridSplitEnum 份宽度（默认一行一个），放不下时换行。
 * 行高取该行最高的首选高度。容器的客户属性 LAST 指定的组件（LastPanel）占据行下方剩余的全部空间。
 * topHeight/bottomHeight/leftWidth/rightWidth 是四周留白，maxWidth 限制内容宽度（0 为不限）。
 */
public class HDivLayout implements LayoutManager {
    /** client property of the container: the component that fills the rest below the rows */
    public static final String LAST = "HDivLayout.last";

    private int hGap = 5;
    private int vGap = 5;
    private GridSplitEnum split = GridSplitEnum.C12;
    /**
     * Margins in pixels sit inside the container insets; maxWidth caps only the content width, 0
     * or less means no cap, and capped content stays left-aligned.
     */
    private int topHeight, bottomHeight, leftWidth, rightWidth, maxWidth;

    public HDivLayout() {
    }

    public HDivLayout(int hGap, int vGap) {
        this.hGap = hGap;
        this.vGap = vGap;
    }

    public HDivLayout(int hGap, int vGap, GridSplitEnum split) {
        this(hGap, vGap);
        this.split = split;
    }

    /**
     * Keeps the default gaps of 5.
     */
    public HDivLayout(GridSplitEnum split) {
        this.split = split;
    }

    public void setTopHeight(int topHeight) {
        this.topHeight = topHeight;
    }

    public void setBottomHeight(int bottomHeight) {
        this.bottomHeight = bottomHeight;
    }

    public void setLeftWidth(int leftWidth) {
        this.leftWidth = leftWidth;
    }

    public void setRightWidth(int rightWidth) {
        this.rightWidth = rightWidth;
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    @Override
    public void addLayoutComponent(String name, Component comp) {
    }

    @Override
    public void removeLayoutComponent(Component comp) {
    }

    private static Component getLast(Container parent) {
        // Only a Component whose parent is this container counts, so a property still pointing at
        // a removed child is ignored; a container that is not a JComponent never has a last child.
        Object last = parent instanceof JComponent ? ((JComponent) parent).getClientProperty(LAST) : null;
        return last instanceof Component && ((Component) last).getParent() == parent ? (Component) last : null;
    }

    /** the visible children except the last one, split into rows */
    private List<List<Component>> getRows(Container parent, Component last) {
        List<List<Component>> rows = new ArrayList<>();
        // Children per row is twelve divided by the split, rounded down and at least one: a split
        // of 4 gives 3 per row, one of 5 gives 2.
        int perRow = Math.max(1, 12 / split.getNum());
        List<Component> row = null;
        for (Component c : parent.getComponents()) {
            if (c == last || !c.isVisible()) continue;
            if (row == null || row.size() >= perRow) {
                row = new ArrayList<>();
                rows.add(row);
            }
            row.add(c);
        }
        return rows;
    }

    private static int rowHeight(List<Component> row) {
        int h = 0;
        for (Component c : row) h = Math.max(h, c.getPreferredSize().height);
        return h;
    }

    private Dimension size(Container parent, boolean preferred) {
        Component last = getLast(parent);
        List<List<Component>> rows = getRows(parent, last);
        int w = 0, h = 0;
        for (List<Component> row : rows) {
            for (Component c : row) {
                int cw = preferred ? c.getPreferredSize().width : c.getMinimumSize().width;
                // Widens the content so this child would get its full width in its cell: width
                // 100, gap 5 and split 4 need (105 * 12 / 4) - 5 = 310.
                w = Math.max(w, (cw + hGap) * 12 / split.getNum() - hGap);
            }
            h += rowHeight(row);
        }
        h += Math.max(0, rows.size() - 1) * vGap;
        if (last != null) {
            Dimension d = preferred ? last.getPreferredSize() : last.getMinimumSize();
            w = Math.max(w, d.width);
            // The gap before the last child is added only when rows exist above it.
            h += d.height + (rows.isEmpty() ? 0 : vGap);
        }
        if (maxWidth > 0) w = Math.min(w, maxWidth);
        Insets in = parent.getInsets();
        return new Dimension(w + leftWidth + rightWidth + in.left + in.right, h + topHeight + bottomHeight + in.top + in.bottom);
    }

    @Override
    public Dimension preferredLayoutSize(Container parent) {
        return size(parent, true);
    }

    @Override
    public Dimension minimumLayoutSize(Container parent) {
        return size(parent, false);
    }

    @Override
    public void layoutContainer(Container parent) {
        Insets in = parent.getInsets();
        int x0 = in.left + leftWidth;
        int w = parent.getWidth() - x0 - in.right - rightWidth;
        if (maxWidth > 0) w = Math.min(w, maxWidth);
        int y = in.top + topHeight;
        int span = split.getNum();
        Component last = getLast(parent);
        List<List<Component>> rows = getRows(parent, last);
        for (List<Component> row : rows) {
            int rh = rowHeight(row);
            for (int i = 0; i < row.size(); i++) {
                // Adding one gap to w and taking it off every cell puts gaps only between cells:
                // with w 395, gap 5 and split 4, cells start at 0, 133 and 267, are 128, 129 and
                // 128 wide, and the third ends exactly at 395.
                int x = Math.round((w + hGap) * i * span / 12f);
                int cw = Math.round((w + hGap) * (i + 1) * span / 12f) - x - hGap;
                row.get(i).setBounds(x0 + x, y, Math.max(0, cw), rh);
            }
            y += rh + vGap;
        }
        if (last != null) {
            int bottom = parent.getHeight() - in.bottom - bottomHeight;
            // y already includes the gap after the last row; the last child fills down to the
            // bottom margin, clamped to zero height when the rows overflow.
            last.setBounds(x0, y, Math.max(0, w), Math.max(0, bottom - y));
        }
    }
}
