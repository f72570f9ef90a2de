/*
 * Builds the paste entry of a file table's popup menu. The item borrows the table's transfer
 * handler and the standard Swing paste action, so clicking it or pressing Ctrl+V hands the
 * clipboard to the table's handler. Before the menu pops up, getStateWhenPop asks hasPasteContent
 * about the clipboard. It hides the item when nothing usable is there, when the data came from the
 * same IFile object, or when a local move would land inside its own source. It is also hidden for
 * an FtpFile whose isNmdl flag is set.
 */
package com.hh.frame.swingui.view.tab_files.menu.item;

import com.hh.frame.file_client.FileTypeEnum;
import com.hh.frame.file_client.FtpFile;
import com.hh.frame.swingui.view.tab_files.common.FileTable;
import com.hh.frame.swingui.view.tab_files.common.FileTransferData;
import com.hh.frame.swingui.view.tab_files.common.FileTransferable;
import com.hh.frame.swingui.view.tab_files.utils.TabFileUtil;
import com.hh.frame.swingui.view.util.ClipboardUtil;

import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Path;

import javax.swing.KeyStroke;
import javax.swing.TransferHandler;

public class PasteMenuItem extends FmPopMenuItem {
    private FileTable table;

    public PasteMenuItem(FileTable table) {
        super("");
        this.table = table;
        // The paste action imports through the transfer handler of the component that fires it, so
        // the menu item needs the table's handler for data to reach the table.
        getComp().setTransferHandler(table.getComp().getTransferHandler());
        // setText and setIcon come after setAction because setAction copies the action's own name
        // and icon onto the item and would overwrite earlier values.
        getComp().setAction(TransferHandler.getPasteAction());
        getComp().setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_MASK));
        getComp().setText(TabFileUtil.getLang("paste"));
        getComp().setIcon(TabFileUtil.getImage("paste_16.png"));
    }

    @Override
    public MenuItemState getStateWhenPop() {
        if (hasPasteContent()) {
            if (table.getIFile() instanceof FtpFile && ((FtpFile) table.getIFile()).isNmdl()) {
                return MenuItemState.invisible;
            }
            return MenuItemState.enable;
        } else {
            return MenuItemState.invisible;
        }
    }

    /**
     * 剪切板是否有数据
     *
     * @return
     */
    private boolean hasPasteContent() {
        try {
            // Content counts only when the clipboard is non-empty and holds either this
            // application's FileTransferable flavor or a file list from the operating system.
            boolean hasContent = !ClipboardUtil.isEmpty() && (ClipboardUtil.getContent().isDataFlavorSupported(FileTransferable.FLAVOR) || ClipboardUtil.getSupportType().contains(ClipboardUtil.ContentType.FILE_LIST));
            if (!hasContent) {
                return false;
            }
            // 操作系统以外的文件（文件管理器中）
            if (!ClipboardUtil.getContent().isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
                FileTransferData data = (FileTransferData) ClipboardUtil.getContent().getTransferData(FileTransferable.FLAVOR);
                if (data.getiFile() == table.getIFile()) {
                    return false;
                } else {
                    return true;
                }
            }

            // An OS file list without the application flavor is always accepted.
            if (!ClipboardUtil.getContent().isDataFlavorSupported(FileTransferable.FLAVOR)) {
                //represents local file data
                return true;
            }

            //represents file-mgr data
            FileTransferData data = (FileTransferData) ClipboardUtil.getContent().getTransferData(FileTransferable.FLAVOR);
            // When both flavors are present, copies and moves from non-local sources are accepted,
            // and only a local move gets the path check.
            if (data.getAction() != DnDConstants.ACTION_MOVE) {
                //not a move
                return true;
            } else {
                //move item
                if (data.getiFile().getType() != FileTypeEnum.local) {
                    //remote move
                    return true;
                } else {
                    //local file

                    Path sourcePath = new File(data.getTransferData().get(0).getAbsolutePath()).toPath();

                    Path destPath = new File(table.getIFile().getPath()).toPath();

                    //如果粘贴目标是源或是这个文件夹的子文件夹
                    return !destPath.startsWith(sourcePath) && !destPath.equals(sourcePath.getParent());

                }
            }
        } catch (Exception e) {
            // Any failure while reading or casting the clipboard content hides the item instead of
            // breaking the popup.
            e.printStackTrace();
            return false;
        }
    }
}
