/*
 * Wraps a BorderLayout panel: the head sits north, the body in the centre and the foot south.
 * Every setter goes through put, which replaces whatever the place held, so each place holds at
 * most one component.
 */
package com.hh.frame.swingui.view.container;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import com.hh.frame.swingui.view.abs.AbsHComp;

/**
 * 填满剩余空间的面板：头部（上）、主体（中）、底部（下）
 */
public class LastPanel extends AbsHComp {
    private final JPanel jPanel = new JPanel(new BorderLayout());

    public LastPanel() {
        comp = jPanel;
    }

    private void put(JComponent c, String place) {
        // BorderLayout tracks one component per place, so the old one is removed first; otherwise
        // it would stay among the panel's children.
        Component old = ((BorderLayout) jPanel.getLayout()).getLayoutComponent(place);
        if (old != null) {
            jPanel.remove(old);
        }
        jPanel.add(c, place);
        updateUI();
    }

    public void setHead(JComponent head) {
        put(head, BorderLayout.NORTH);
    }

    /**
     * Sets the body, replacing the previous one.
     */
    public void set(JComponent body) {
        put(body, BorderLayout.CENTER);
    }

    public void setWithScroll(JComponent body) {
        set(new JScrollPane(body));
    }

    public void setFoot(JComponent foot) {
        put(foot, BorderLayout.SOUTH);
    }
}
