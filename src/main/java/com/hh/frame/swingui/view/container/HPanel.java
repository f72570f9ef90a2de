package com.hh.frame.swingui.view.container;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

import com.hh.frame.swingui.view.abs.AbsHComp;
import com.hh.frame.swingui.view.layout.HDivLayout;

/**
 * 垂直面板：子组件由 HDivLayout 按行排列，LastPanel 占据下方剩余空间
 */
public class HPanel extends HBasePanel {
    private final JPanel jPanel;
    private final List<AbsHComp> hComps = new ArrayList<>();
    private LastPanel lastPanel;

    public HPanel() {
        this(new HDivLayout());
    }

    public HPanel(HDivLayout layout) {
        jPanel = new JPanel(layout);
        comp = jPanel;
    }

    /**
     * Appends the components in order. A null element leaves an empty slot as high as a text field.
     */
    public void add(AbsHComp... comps) {
        for (AbsHComp c : comps) {
            if (c == null) {
                JComponent blank = new JPanel();
                blank.setOpaque(false);
                blank.setPreferredSize(new JTextField().getPreferredSize());
                jPanel.add(blank);
            } else {
                hComps.add(c);
                jPanel.add(c.getComp());
            }
        }
        updateUI();
    }

    public void remove(AbsHComp hComp) {
        hComps.remove(hComp);
        jPanel.remove(hComp.getComp());
        updateUI();
    }

    /**
     * The LastPanel fills the rest of this panel below the other components and replaces the
     * previous one.
     */
    public void setLastPanel(LastPanel lastPanel) {
        if (this.lastPanel != null && this.lastPanel.getComp().getParent() == jPanel) {
            jPanel.remove(this.lastPanel.getComp());
        }
        this.lastPanel = lastPanel;
        jPanel.add(lastPanel.getComp());
        jPanel.putClientProperty(HDivLayout.LAST, lastPanel.getComp());
        updateUI();
    }

    /**
     * The added component with the given id (see setId), or null.
     */
    public AbsHComp getHComp(String id) {
        for (AbsHComp c : hComps) {
            if (Objects.equals(id, c.getId())) return c;
        }
        return null;
    }
}
