/*
 * Lays out one row of cells in a JPanel using HGridLayout, passing the cell number as each
 * component's constraint; the cells map remembers the component in each cell so setComp can
 * replace it instead of adding a second one.
 */
package com.hh.frame.swingui.view.container;

import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JPanel;

import com.hh.frame.swingui.view.abs.AbsHComp;
import com.hh.frame.swingui.view.layout.HGridLayout;

/**
 * 一行单元格的面板，单元格宽度由 HGridLayout 决定
 */
public class HGridPanel extends AbsHComp {
    private final JPanel jPanel;
    private final Map<Integer, Component> cells = new HashMap<>();

    public HGridPanel(HGridLayout layout) {
        jPanel = new JPanel(layout);
        comp = jPanel;
    }

    /**
     * Puts the component into the cell (1 = first), replacing what the cell held.
     */
    public void setComp(int cell, AbsHComp hComp) {
        // put returns the cell's previous component, or null the first time; it is removed only
        // while it still sits in jPanel.
        Component old = cells.put(cell, hComp.getComp());
        if (old != null && old.getParent() == jPanel) {
            jPanel.remove(old);
        }
        jPanel.add(hComp.getComp(), Integer.valueOf(cell));
        updateUI();
    }
}
