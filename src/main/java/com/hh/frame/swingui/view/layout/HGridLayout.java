/*
 * Places every child in a single row, in the 1-based cell given as its add constraint, and counts
 * children missing from the map as cell 1. starts turns the split list into cumulative twelfths,
 * and both size and layoutContainer recompute it from the current children, so nothing is cached
 * and invalidateLayout has nothing to clear. Each child gets the full inner height.
 */
package com.hh.frame.swingui.view.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.HashMap;
import java.util.Map;

/**
 * HGridPanel 的布局：一行单元格，第 i 个单元格（从1开始）宽度为第 i 个 GridSplitEnum 份（共12份）；
 * 超出所给列数的单元格平分剩余的份数。例如 HGridLayout(C3) 的两个单元格分别占 3 份和 9 份。
 */
public class HGridLayout implements LayoutManager2 {
    private static final int GAP = 5;
    private final GridSplitEnum[] splits;
    /**
     * Cell index per child, 1-based; the add constraint must be an Integer.
     */
    private final Map<Component, Integer> cells = new HashMap<>();

    public HGridLayout(GridSplitEnum... splits) {
        this.splits = splits;
    }

    @Override
    public void addLayoutComponent(Component comp, Object constraints) {
        cells.put(comp, (Integer) constraints);
    }

    @Override
    public void addLayoutComponent(String name, Component comp) {
    }

    @Override
    public void removeLayoutComponent(Component comp) {
        cells.remove(comp);
    }

    private int cellCount(Container parent) {
        int n = splits.length;
        // The cell count is the larger of the split count and the highest cell index in use.
        for (Component c : parent.getComponents()) n = Math.max(n, cells.getOrDefault(c, 1));
        return n;
    }

    /** start of each cell in twelfths, n + 1 entries */
    private float[] starts(int n) {
        int used = 0;
        for (GridSplitEnum s : splits) used += s.getNum();
        int rest = n - splits.length;
        float[] st = new float[n + 1];
        for (int i = 0; i < n; i++) {
            // Cells past the split list share the leftover twelfths equally: splits (3) with three
            // cells gives starts 0, 3, 7.5 and 12. rest is never zero here, because this branch
            // runs only when n exceeds the split count.
            float w = i < splits.length ? splits[i].getNum() : (used < 12 ? (12f - used) / rest : 12f / n);
            st[i + 1] = st[i] + w;
        }
        return st;
    }

    private Dimension size(Container parent, boolean preferred) {
        int n = cellCount(parent);
        float[] st = starts(n);
        int w = 0, h = 0;
        for (Component c : parent.getComponents()) {
            int i = cells.getOrDefault(c, 1) - 1;
            Dimension d = preferred ? c.getPreferredSize() : c.getMinimumSize();
            // Scales the child's width plus one gap up to a full row: width 100 in a 3-twelfth
            // cell needs (105 * 12) / 3 = 420.
            w = Math.max(w, (int) ((d.width + GAP) * 12 / (st[i + 1] - st[i])));
            h = Math.max(h, d.height);
        }
        Insets in = parent.getInsets();
        return new Dimension(w + in.left + in.right, h + in.top + in.bottom);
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
    public Dimension maximumLayoutSize(Container target) {
        return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    @Override
    public void layoutContainer(Container parent) {
        Insets in = parent.getInsets();
        // One extra gap lets every cell drop a trailing gap while the last cell still reaches the
        // right inset.
        int w = parent.getWidth() - in.left - in.right + GAP;
        int h = parent.getHeight() - in.top - in.bottom;
        float[] st = starts(cellCount(parent));
        for (Component c : parent.getComponents()) {
            int i = cells.getOrDefault(c, 1) - 1;
            int x = Math.round(w * st[i] / 12);
            int cw = Math.round(w * st[i + 1] / 12) - x - GAP;
            // Children given the same cell index get the same bounds.
            c.setBounds(in.left + x, in.top, Math.max(0, cw), h);
        }
    }

    @Override
    public float getLayoutAlignmentX(Container target) {
        return 0.5f;
    }

    @Override
    public float getLayoutAlignmentY(Container target) {
        return 0.5f;
    }

    @Override
    public void invalidateLayout(Container target) {
    }
}
