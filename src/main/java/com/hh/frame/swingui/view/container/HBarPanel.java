/*
 * Wraps a JPanel laid out by HBarLayout. The stretching component is passed to the layout through
 * the panel's HBarLayout.LAST client property, which setLastHComp sets and removeAll clears.
 */
package com.hh.frame.swingui.view.container;

import javax.swing.JPanel;

import com.hh.frame.swingui.view.abs.AbsHComp;
import com.hh.frame.swingui.view.layout.bar.HBarLayout;

/**
 * 水平条：组件按首选宽度排列，setLastHComp 的组件占据剩余宽度
 */
public class HBarPanel extends AbsHComp {
    private final JPanel jPanel;
    private AbsHComp lastHComp;

    public HBarPanel() {
        this(new HBarLayout());
    }

    public HBarPanel(HBarLayout layout) {
        jPanel = new JPanel(layout);
        comp = jPanel;
    }

    public void add(AbsHComp... comps) {
        for (AbsHComp c : comps) {
            jPanel.add(c.getComp());
        }
        updateUI();
    }

    /**
     * Sets the component that stretches over the remaining width; a second call replaces it.
     */
    public void setLastHComp(AbsHComp hComp) {
        // The old component is removed only while it is still in this panel, so one that was moved
        // elsewhere is left alone.
        if (lastHComp != null && lastHComp.getComp().getParent() == jPanel) {
            jPanel.remove(lastHComp.getComp());
        }
        lastHComp = hComp;
        jPanel.add(hComp.getComp());
        jPanel.putClientProperty(HBarLayout.LAST, hComp.getComp());
        updateUI();
    }

    public void removeAll() {
        jPanel.removeAll();
        lastHComp = null;
        // The property is cleared too, so that the layout no longer points at a removed component.
        jPanel.putClientProperty(HBarLayout.LAST, null);
        updateUI();
    }
}
