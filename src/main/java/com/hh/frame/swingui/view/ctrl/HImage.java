/*
 * Shows one image icon in a JLabel, with no text.
 */
package com.hh.frame.swingui.view.ctrl;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

import com.hh.frame.swingui.view.abs.AbsHComp;

/**
 * 图片（显示一个图标）
 */
public class HImage extends AbsHComp {

    public HImage(ImageIcon icon) {
        comp = new JLabel(icon);
    }
}
