/*
 * Each click goes through HButton.onClick and opens a JFileChooser in the constructor's mode,
 * offering the filters added so far. The chosen file is stored for getSelectedFile, or null when
 * the dialog is cancelled. The chooser's last directory is kept, so the next click starts there;
 * setCurrentDirectory can set it before the first click.
 */
package com.hh.frame.swingui.view.ctrl;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * 选择文件的按钮：点击时打开文件选择框，getSelectedFile() 返回选中的文件（取消时为 null）
 */
public class FileOpenButton extends HButton {
    private final List<FileNameExtensionFilter> filters = new ArrayList<>();
    private final int mode;
    private File currentDirectory;
    private File selectedFile;

    public FileOpenButton(String text) {
        this(text, JFileChooser.FILES_ONLY);
    }

    /**
     * @param mode JFileChooser 的选择模式
     */
    protected FileOpenButton(String text, int mode) {
        super(text);
        this.mode = mode;
    }

    @Override
    protected void onClick() {
        // A null currentDirectory makes JFileChooser start in the user's default directory.
        JFileChooser chooser = new JFileChooser(currentDirectory);
        chooser.setFileSelectionMode(mode);
        for (FileNameExtensionFilter filter : filters) {
            chooser.addChoosableFileFilter(filter);
        }
        if (!filters.isEmpty()) {
            // The first filter added is preselected; with no filters the chooser keeps its
            // all-files filter.
            chooser.setFileFilter(filters.get(0));
        }
        boolean ok = chooser.showOpenDialog(SwingUtilities.getWindowAncestor(getComp())) == JFileChooser.APPROVE_OPTION;
        // A cancelled or closed dialog clears any earlier choice to null.
        selectedFile = ok ? chooser.getSelectedFile() : null;
        currentDirectory = chooser.getCurrentDirectory();
    }

    /**
     * Offers a file filter for the extensions (without dot); a blank description lists them.
     */
    public void addFilter(String description, String... extensions) {
        if (description == null || description.isBlank()) {
            // For example, extensions "txt" and "csv" give the description "*.txt, *.csv".
            description = "*." + String.join(", *.", extensions);
        }
        filters.add(new FileNameExtensionFilter(description, extensions));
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
