/*
 * Reuses FileOpenButton's click handling with the chooser in DIRECTORIES_ONLY mode, so the picked
 * directory is returned by getSelectedFile.
 */
package com.hh.frame.swingui.view.ctrl;

import javax.swing.JFileChooser;

/**
 * 选择目录的按钮：点击时打开目录选择框，getSelectedFile() 返回选中的目录（取消时为 null）
 */
public class DirOpenButton extends FileOpenButton {

    public DirOpenButton() {
        this(null);
    }

    public DirOpenButton(String text) {
        super(text, JFileChooser.DIRECTORIES_ONLY);
    }
}
