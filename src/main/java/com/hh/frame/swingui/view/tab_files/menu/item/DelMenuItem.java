/*
 * A delete item that fires the action the table registered under "delete" in its ActionMap, with
 * the Delete key as accelerator, so the menu and the keyboard share one delete path. It is hidden
 * for an FtpFile whose isNmdl is true and at the local root. It is enabled with a selection and
 * disabled otherwise.
 */
package com.hh.frame.swingui.view.tab_files.menu.item;

import com.hh.frame.file_client.FileTypeEnum;
import com.hh.frame.file_client.FtpFile;
import com.hh.frame.swingui.view.tab_files.common.FileTable;
import com.hh.frame.swingui.view.tab_files.utils.TabFileUtil;

import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.KeyStroke;

//删除-文件右键菜单
public class DelMenuItem extends FmPopMenuItem {
    private FileTable table;

    public DelMenuItem(FileTable table) {
        super("");
        this.table = table;
        this.getComp().setTransferHandler(table.getComp().getTransferHandler());
        this.getComp().setAction(table.getComp().getActionMap().get("delete"));
        this.getComp().setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
        // Text and icon come after setAction so the action's own name does not override them.
        this.getComp().setText(TabFileUtil.getLang("delete"));
        this.getComp().setIcon(TabFileUtil.getImage("delete_16.png"));
    }

    public MenuItemState getStateWhenPop() {
        boolean isRoot = false;
        if (table.getIFile().getType() == FileTypeEnum.local) {
            try {
                isRoot = table.getIFile().getPath().equals(File.separator) && table.getIFile().getParentPath() == null;
            } catch (Exception e) {
                isRoot = false;
            }
        }
        if (table.getIFile() instanceof FtpFile && ((FtpFile) table.getIFile()).isNmdl()) {
            return MenuItemState.invisible;
        } else if (table.getComp().getSelectedRowCount() > 0 && isRoot == false) {
            return MenuItemState.enable;
        } else if (isRoot == true) {
            return MenuItemState.invisible;
        } else {
            return MenuItemState.disable;
        }
    }
}
