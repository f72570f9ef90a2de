package com.hh.frame.swingui.view.abs;

import javax.swing.BorderFactory;
import javax.swing.JComponent;

/**
 * 所有组件封装的根类：comp 是被封装的 Swing 组件，由子类赋值
 */
public abstract class AbsHComp {
    protected JComponent comp;
    private String id;

    public AbsHComp() {
    }

    public AbsHComp(String id) {
        this.id = id;
    }

    public JComponent getComp() {
        return comp;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The current height of the component; 0 while it has not been laid out yet.
     */
    public int getHeight() {
        return comp == null ? 0 : comp.getHeight();
    }

    /**
     * 设置标题边框
     */
    public void setTitle(String title) {
        comp.setBorder(BorderFactory.createTitledBorder(title));
    }

    public void setEnabled(boolean enabled) {
        comp.setEnabled(enabled);
    }

    public boolean isEnabled() {
        return comp.isEnabled();
    }

    public void setVisible(boolean visible) {
        comp.setVisible(visible);
    }

    /**
     * Lays the component out again and repaints it after its content was changed.
     */
    public void updateUI() {
        comp.revalidate();
        comp.repaint();
    }
}
