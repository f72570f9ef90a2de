/*
 * Lays out a container's visible children in one row, each at its preferred width and the inner
 * height less topHeight and bottomHeight, with xGap between them. The child named by the LAST
 * client property takes the width left over. For LEFT it goes after the others, and otherwise
 * before them; without it, align shifts the whole row. getLast and getItems run on every size
 * query and layout, so property and visibility changes apply on the next layout.
 */
package com.hh.frame.swingui.view.layout.bar;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

import com.hh.frame.common.base.AlignEnum;

/**
 * HBarPanel 的布局：子组件按首选宽度水平排列，xGap 为间距；容器客户属性 LAST 指定的组件占据剩余宽度。
 * align 为 LEFT 时组件靠左、LAST 在其右侧；RIGHT（默认）时 LAST 在左侧、组件靠右；CENTER 时没有 LAST 的组件居中。
 */
public class HBarLayout implements LayoutManager {
    /** client property of the container: the component that takes the remaining width */
    public static final String LAST = "HBarLayout.last";

    private AlignEnum align = AlignEnum.RIGHT;
    private int topHeight, bottomHeight;
    private int xGap = 5;

    public void setAlign(AlignEnum align) {
        this.align = align;
    }

    public void setTopHeight(int topHeight) {
        this.topHeight = topHeight;
    }

    public void setBottomHeight(int bottomHeight) {
        this.bottomHeight = bottomHeight;
    }

    public void setxGap(int xGap) {
        this.xGap = xGap;
    }

    @Override
    public void addLayoutComponent(String name, Component comp) {
    }

    @Override
    public void removeLayoutComponent(Component comp) {
    }

    /**
     * Returns the LAST child only if it is a Component, still a child of this container and
     * visible; otherwise the layout behaves as if no LAST were set.
     */
    private static Component getLast(Container parent) {
        Object last = parent instanceof JComponent ? ((JComponent) parent).getClientProperty(LAST) : null;
        return last instanceof Component && ((Component) last).getParent() == parent && ((Component) last).isVisible() ? (Component) last : null;
    }

    private static List<Component> getItems(Container parent, Component last) {
        List<Component> items = new ArrayList<>();
        for (Component c : parent.getComponents()) {
            if (c != last && c.isVisible()) items.add(c);
        }
        return items;
    }

    /**
     * Width is the sum over all visible children, LAST included, plus one xGap between each pair;
     * height is the tallest child plus topHeight, bottomHeight and insets. Only LAST uses its
     * minimum size when the minimum layout size is asked for.
     */
    private Dimension size(Container parent, boolean preferred) {
        Component last = getLast(parent);
        List<Component> all = getItems(parent, null);
        int w = 0, h = 0;
        for (Component c : all) {
            Dimension d = preferred || c != last ? c.getPreferredSize() : c.getMinimumSize();
            w += d.width;
            h = Math.max(h, d.height);
        }
        w += Math.max(0, all.size() - 1) * xGap;
        Insets in = parent.getInsets();
        return new Dimension(w + in.left + in.right, h + topHeight + bottomHeight + in.top + in.bottom);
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
        int w = parent.getWidth() - in.left - in.right;
        int y = in.top + topHeight;
        int h = Math.max(0, parent.getHeight() - y - in.bottom - bottomHeight);
        Component last = getLast(parent);
        List<Component> items = getItems(parent, last);
        int itemsW = Math.max(0, items.size() - 1) * xGap;
        for (Component c : items) itemsW += c.getPreferredSize().width;
        int x = in.left;
        // Example: inner width 300, xGap 5 and children 50 and 70 wide give itemsW 125 and lastW
        // 300-125-5=170; with RIGHT, LAST gets x 0 to 170 and the children start at 175 and 230.
        // lastW never drops below 0.
        int lastW = Math.max(0, w - itemsW - (items.isEmpty() ? 0 : xGap));
        if (last == null) {
            if (align == AlignEnum.RIGHT) x += w - itemsW;
            else if (align == AlignEnum.CENTER) x += (w - itemsW) / 2;
        } else if (align != AlignEnum.LEFT) {
            last.setBounds(x, y, lastW, h);
            x += lastW + xGap;
        }
        for (Component c : items) {
            int cw = c.getPreferredSize().width;
            c.setBounds(x, y, cw, h);
            x += cw + xGap;
        }
        if (last != null && align == AlignEnum.LEFT) last.setBounds(x, y, lastW, h);
    }
}
