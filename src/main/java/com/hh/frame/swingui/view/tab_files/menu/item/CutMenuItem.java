/*
 * A cut item wired like the copy item: it uses the table's TransferHandler with the standard Swing
 * cut action and Ctrl+X. It is hidden for FtpFile sources and at the local root. It is enabled
 * only for a local source with rows selected, and disabled otherwise, for example for a non-FTP
 * remote source with a selection.
 */
package com.hh.frame.swingui.view.tab_files.menu.item;

import com.hh.frame.file_client.FileTypeEnum;
import com.hh.frame.file_client.FtpFile;
import com.hh.frame.swingui.view.tab_files.common.FileTable;
import com.hh.frame.swingui.view.tab_files.utils.TabFileUtil;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.KeyStroke;
import javax.swing.TransferHandler;

//剪切-文件右键菜单
public class CutMenuItem extends FmPopMenuItem {
    private FileTable table;

    public CutMenuItem(FileTable table) {
        super("");
        this.table = table;
        this.getComp().setTransferHandler(table.getComp().getTransferHandler());
        this.getComp().setAction(TransferHandler.getCutAction());
        this.getComp().setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_MASK));
        // setAction copies the action name onto the item, so text and icon are set after it.
        this.getComp().setText(TabFileUtil.getLang("cut"));
        this.getComp().setIcon(TabFileUtil.getImage("cut_16.png"));
    }

    @Override
    public MenuItemState getStateWhenPop() {
        boolean isRoot = false;
        if (table.getIFile().getType() == FileTypeEnum.local) {
            try {
                // Root means the path equals the separator with no parent path; exceptions count
                // as not root.
                isRoot = table.getIFile().getPath().equals(File.separator) && table.getIFile().getParentPath() == null;
            } catch (Exception e) {
                isRoot = false;
            }
        }
        // The FTP check comes first, so an FTP source hides the item even when rows are selected.
        if (table.getIFile() instanceof FtpFile) {
            return MenuItemState.invisible;
        } else if (isRoot == true) {
            return MenuItemState.invisible;
        } else if (table.getComp().getSelectedRowCount() > 0 && table.getIFile().getType() == FileTypeEnum.local) {
            return MenuItemState.enable;
        } else {
            return MenuItemState.disable;
        }
    }
}
