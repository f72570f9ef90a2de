package com.hh.frame.swingui.view.container;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Window;

import javax.swing.ImageIcon;
import javax.swing.RootPaneContainer;

import com.hh.frame.swingui.view.abs.AbsHComp;

/**
 * 窗口基类（HFrame、HDialog）
 */
public abstract class HWindow {
    protected Window window;
    // true once a size was given; a window without one takes its root panel's preferred size
    private boolean sized;
    private boolean shown;

    /**
     * Height for a width, at the 4:3 aspect ratio.
     */
    public static int fromW2H(int width) {
        return width * 3 / 4;
    }

    public Window getWindow() {
        return window;
    }

    public void setRootPanel(HBasePanel panel) {
        setRoot(panel);
    }

    public void setRootPanel(HSplitPanel panel) {
        setRoot(panel);
    }

    public void setRootPanel(LastPanel panel) {
        setRoot(panel);
    }

    /**
     * Replaces the window content. A window without a size is packed to the content, so that the
     * content has its real size before the window is shown.
     */
    private void setRoot(AbsHComp panel) {
        Container content = ((RootPaneContainer) window).getContentPane();
        content.removeAll();
        content.add(panel.getComp(), BorderLayout.CENTER);
        if (sized) {
            window.validate();
        } else {
            window.pack();
        }
        window.repaint();
    }

    public void setWindowTitle(String title) {
        if (window instanceof Frame) {
            ((Frame) window).setTitle(title);
        } else if (window instanceof Dialog) {
            ((Dialog) window).setTitle(title);
        }
    }

    public void setIconImage(Image image) {
        if (image != null) window.setIconImage(image);
    }

    public void setIconImage(ImageIcon icon) {
        if (icon != null) window.setIconImage(icon.getImage());
    }

    public void setSize(int width, int height) {
        sized = true;
        window.setSize(width, height);
    }

    /**
     * Shows the window. The first time, a window without a size is packed, and a window that was
     * not placed yet is centred on its owner (on the screen when it has none).
     */
    public void show() {
        if (!shown) {
            shown = true;
            if (!sized) {
                window.pack();
            }
            if (window.getX() == 0 && window.getY() == 0) {
                window.setLocationRelativeTo(window.getOwner());
            }
        }
        window.setVisible(true);
    }

    public void hide() {
        window.setVisible(false);
    }

    public void dispose() {
        window.dispose();
    }

    public boolean isVisible() {
        return window.isVisible();
    }
}
