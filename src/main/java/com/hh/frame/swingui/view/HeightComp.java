/*
 * Fills a vertical gap of the given height: the width may grow from 0 up to Short.MAX_VALUE while
 * the height stays fixed.
 */
package com.hh.frame.swingui.view;

import java.awt.Dimension;

import javax.swing.Box;

import com.hh.frame.swingui.view.abs.AbsHComp;

/**
 * 垂直间隔：固定高度的空白
 */
public class HeightComp extends AbsHComp {

    public HeightComp(int height) {
        comp = new Box.Filler(new Dimension(0, height), new Dimension(0, height), new Dimension(Short.MAX_VALUE, height));
    }
}
