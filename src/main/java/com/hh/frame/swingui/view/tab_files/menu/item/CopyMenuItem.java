/*
 * A copy item that reuses the table's TransferHandler with the standard Swing copy action and
 * Ctrl+C. It is hidden when the table shows the local root, enabled when rows are selected, and
 * disabled otherwise.
 */
package com.hh.frame.swingui.view.tab_files.menu.item;

import com.hh.frame.file_client.FileTypeEnum;
import com.hh.frame.swingui.view.tab_files.common.FileTable;
import com.hh.frame.swingui.view.tab_files.utils.TabFileUtil;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.KeyStroke;
import javax.swing.TransferHandler;

//复制-文件右键菜单
public class CopyMenuItem extends FmPopMenuItem {
    private FileTable table;

    public CopyMenuItem(FileTable table) {
        super("");
        this.table = table;
        // The standard copy action looks up the TransferHandler of the component that fires it, so
        // the item is given the table's handler.
        this.getComp().setTransferHandler(table.getComp().getTransferHandler());
        this.getComp().setAction(TransferHandler.getCopyAction());
        this.getComp().setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK));
        // Text and icon are set after setAction, because setAction copies the action's own name
        // onto the item.
        this.getComp().setText(TabFileUtil.getLang("copy"));
        this.getComp().setIcon(TabFileUtil.getImage("copy_16.png"));
    }

    @Override
    public MenuItemState getStateWhenPop() {
        boolean isRoot = false;
        if (table.getIFile().getType() == FileTypeEnum.local) {
            try {
                // Root means the current path is exactly the separator and there is no parent
                // path; any exception counts as not root.
                isRoot = table.getIFile().getPath().equals(File.separator) && table.getIFile().getParentPath() == null;
            } catch (Exception e) {
                isRoot = false;
            }
        }
        if (isRoot == true) {
            return MenuItemState.invisible;
        } else if (table.getComp().getSelectedRowCount() > 0) {
            return MenuItemState.enable;
        } else {
            return MenuItemState.disable;
        }
    }
}
