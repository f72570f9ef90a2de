/*
 * Wraps a JButton whose action listener calls onClick, so subclasses such as FileOpenButton react
 * by overriding it; addActionListener adds further listeners alongside that call.
 */
package com.hh.frame.swingui.view.ctrl;

import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;

import com.hh.frame.swingui.view.abs.AbsHComp;

/**
 * 按钮：按下时调用 onClick()
 */
public class HButton extends AbsHComp {
    private final JButton button;

    public HButton() {
        this(null);
    }

    public HButton(String text) {
        button = new JButton(text);
        comp = button;
        // Registered in the constructor, so onClick runs on every press in addition to any
        // listener added later.
        button.addActionListener(e -> onClick());
    }

    /**
     * Runs when the button is pressed.
     */
    protected void onClick() {
    }

    @Override
    public JButton getComp() {
        return button;
    }

    public void setIcon(Icon icon) {
        button.setIcon(icon);
    }

    public void setToolTipText(String text) {
        button.setToolTipText(text);
    }

    public void addActionListener(ActionListener listener) {
        button.addActionListener(listener);
    }
}
