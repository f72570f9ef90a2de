package com.hh.frame.swingui.view.container;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.WindowConstants;

/**
 * 主窗口。默认关闭时退出程序；setCloseType(false) 后关闭时只销毁窗口，之后调用 onAfterClose()。
 */
public class HFrame extends HWindow {

    public HFrame() {
        JFrame frame = new JFrame();
        frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                onAfterClose();
            }
        });
        window = frame;
    }

    public HFrame(int width, int height) {
        this();
        setSize(width, height);
    }

    /**
     * @param exit true: closing the frame exits the program; false: closing disposes the frame
     */
    public void setCloseType(boolean exit) {
        ((JFrame) window).setDefaultCloseOperation(exit ? WindowConstants.EXIT_ON_CLOSE : WindowConstants.DISPOSE_ON_CLOSE);
    }

    /**
     * Runs after the frame has been closed (disposed).
     */
    protected void onAfterClose() {
    }
}
