package com.hh.frame.swingui.view.container;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.WindowConstants;

/**
 * 对话框。点击窗口的关闭按钮时调用 closeEvent()，默认隐藏对话框；
 * 子类覆盖 closeEvent 可以先确认或改为销毁（不调用 super.closeEvent() 时对话框保持打开）。
 */
public class HDialog extends HWindow {

    public HDialog() {
        this(null, 0, 0, false);
    }

    /**
     * The height follows from the width (fromW2H).
     */
    public HDialog(HWindow owner, int width) {
        this(owner, width, fromW2H(width), false);
    }

    public HDialog(HWindow owner, int width, int height) {
        this(owner, width, height, false);
    }

    /**
     * @param modal true: show() blocks and the other windows take no input until the dialog is hidden
     */
    public HDialog(HWindow owner, int width, int height, boolean modal) {
        Window ownerWindow = owner == null ? null : owner.getWindow();
        JDialog dialog = new JDialog(ownerWindow);
        dialog.setModal(modal);
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                closeEvent();
            }
        });
        window = dialog;
        if (width > 0 && height > 0) {
            setSize(width, height);
        }
    }

    /**
     * Runs when the user closes the dialog with its window control; hides it.
     */
    protected void closeEvent() {
        hide();
    }
}
