package com.hh.frame.swingui.view.ctrl;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

/**
 * 选择目录的按钮：点击时打开目录选择框，getSelectedFile() 返回选中的目录（取消时为 null）
 */
public class DirOpenButton extends HButton {
    private File currentDirectory;
    private File selectedFile;

    public DirOpenButton() {
    }

    public DirOpenButton(String text) {
        super(text);
    }

    @Override
    protected void onClick() {
        JFileChooser chooser = new JFileChooser(currentDirectory);
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        boolean ok = chooser.showOpenDialog(SwingUtilities.getWindowAncestor(getComp())) == JFileChooser.APPROVE_OPTION;
        selectedFile = ok ? chooser.getSelectedFile() : null;
        currentDirectory = chooser.getCurrentDirectory();
    }

    public File getSelectedFile() {
        return selectedFile;
    }

    public void setCurrentDirectory(File dir) {
        this.currentDirectory = dir;
    }

    public File getCurrentDirectory() {
        return currentDirectory;
    }
}
