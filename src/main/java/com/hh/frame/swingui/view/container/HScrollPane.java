/*
 * Wraps a JScrollPane: setPanel makes an HPanel's component the scrolled view, and setHeight
 * changes only the preferred height.
 */
package com.hh.frame.swingui.view.container;

import java.awt.Dimension;

import javax.swing.JScrollPane;

import com.hh.frame.swingui.view.abs.AbsHComp;

/**
 * 滚动面板
 */
public class HScrollPane extends AbsHComp {
    private final JScrollPane scrollPane = new JScrollPane();

    public HScrollPane() {
        comp = scrollPane;
    }

    public void setPanel(HPanel panel) {
        scrollPane.setViewportView(panel.getComp());
    }

    /**
     * Fixes the preferred height.
     */
    public void setHeight(int height) {
        // The current preferred width is kept, so only the height is fixed.
        scrollPane.setPreferredSize(new Dimension(scrollPane.getPreferredSize().width, height));
    }
}
