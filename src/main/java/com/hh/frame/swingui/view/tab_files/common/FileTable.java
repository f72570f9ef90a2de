/*
 * Base table for listing the files of one IFile source, wiring drag and drop, clipboard keys and
 * the Delete key to file operations. The constructor installs a FileTransferHandler and binds
 * Ctrl+C, Ctrl+V and Ctrl+X to the TransferHandler copy, paste and cut actions, so both mouse
 * drags and keys route through that handler. Delete opens a confirm dialog. Once the user
 * confirms, each selected row is resolved to a BaseFile and the list is handed to OpUtils.delete.
 * Subclasses supply refresh.
 */
package com.hh.frame.swingui.view.tab_files.common;

import com.hh.frame.file_client.BaseFile;
import com.hh.frame.file_client.FileTypeEnum;
import com.hh.frame.file_client.IFile;
import com.hh.frame.swingui.view.tab.HTabRowBean;
import com.hh.frame.swingui.view.tab.HTable;
import com.hh.frame.swingui.view.tab_files.TabFileRequires;
import com.hh.frame.swingui.view.tab_files.utils.OpUtils;
import com.hh.frame.swingui.view.tab_files.utils.TabFileUtil;
import com.hh.frame.swingui.view.util.PopPaneUtil;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.DropMode;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.TransferHandler;

/**
 * 所有表格文件的基类
 */
public abstract  class FileTable extends HTable {


    /**
     * Source the listed files belong to; its type decides the drop mode and how row paths are
     * resolved.
     */
    protected   IFile f;
    private final TabFileRequires requires;
    public FileTable(IFile f,TabFileRequires requires) {
        this.f=f;
        this.requires = requires;
        FileTransferHandler handler = new FileTransferHandler(f, this,requires);
        getComp().getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        getComp().setTransferHandler(handler);
        // Local tables accept drops both onto a row and between rows, while other sources accept
        // only drops between rows.
        if(f.getType()==FileTypeEnum.local){
            getComp().setDropMode(DropMode.ON_OR_INSERT_ROWS);
        }else {
            getComp().setDropMode(DropMode.INSERT_ROWS);
        }
        getComp().setDragEnabled(true);
        getComp().setFillsViewportHeight(true);


        // Actions are keyed by the TransferHandler actions' own names, so the key bindings below
        // must use the same names to find them.
        ActionMap am = getComp().getActionMap();
        InputMap im = getComp().getInputMap();
        am.put(TransferHandler.getCutAction().getValue(Action.NAME), TransferHandler.getCutAction());
        am.put(TransferHandler.getCopyAction().getValue(Action.NAME), TransferHandler.getCopyAction());
        am.put(TransferHandler.getPasteAction().getValue(Action.NAME), TransferHandler.getPasteAction());
        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK), TransferHandler.getCopyAction().getValue(Action.NAME));
        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_MASK), TransferHandler.getPasteAction().getValue(Action.NAME));
        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_MASK), TransferHandler.getCutAction().getValue(Action.NAME));
        setAutoResizeCol(true);
        setShowHorLine(false);
        setShowVerLine(false);
    }




    @Override
    protected void addDelKeyListener() {
        String deleteAction = "delete";
        final InputMap inputMap = jTab.getInputMap(JComponent.WHEN_FOCUSED);
        final ActionMap actionMap = jTab.getActionMap();
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), deleteAction);
        actionMap.put(deleteAction, new DelAction(this));
    }

    /**
     * Delete-key handler that builds a confirm message from the first selected row and the row
     * count, then deletes after confirmation. Any exception, in path resolution or deletion, is
     * shown in an error dialog.
     */
    private class DelAction extends AbstractAction {

        private static final long serialVersionUID = 1L;
        private FileTable tab;

        public DelAction(FileTable tab) {
            this.tab = tab;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            try{
            List<HTabRowBean> l = tab.getSelectedRowBeans();
            if(l.isEmpty()) return;
            List<BaseFile> fss = new ArrayList<>();
            boolean isDir = FileTableUtil.getIsDir(l.get(0));
            String info;
            // The directory wording is used only when the first row is a directory and the table
            // has no filePath column. Example: three rows with a directory first and no such
            // column give deleteDirsConfirm formatted with that directory's name and 3.
            if(isDir && tab.getColumn(FileTablebHeader.filePath.name()) == null) {
                if(l.size() > 1) {
                    info = String.format ( TabFileUtil.getLang("deleteDirsConfirm"),FileTableUtil.getFileName(l.get(0)),l.size ());
                }else {
                    info = String.format ( TabFileUtil.getLang("deleteDirConfirm"),FileTableUtil.getFileName(l.get(0)));
                }
            }else {
                if(l.size() > 1) {
                    info = String.format ( TabFileUtil.getLang("deleteFilesConfirm"),FileTableUtil.getFileName(l.get(0)),l.size ());
                }else {
                    info = String.format(TabFileUtil.getLang("deleteFileConfirm"), FileTableUtil.getFileName(l.get(0)));
                }
            }
            // If the user declines, fss stays empty and nothing below runs.
            if (PopPaneUtil.confirm(requires.getWindow().getWindow(),info)) {
                for(HTabRowBean b:l) {
                    BaseFile fs = tab.f.getFile(FileTableUtil.getFileAbsPath(b,tab.f));
                    fss.add(fs);
                }
            }

            // Rows are removed from the table after their paths were read from the selection, and
            // before the delete is handed to OpUtils.
            if(!fss.isEmpty()) {
                tab.deleteSelectRow();
                OpUtils.delete(fss, tab,requires);
            }
            }catch(Exception ex){
                PopPaneUtil.error(requires.getWindow().getWindow(),ex);
            }

        }
    }

    public IFile getIFile() {
        return f;
    }

    public TabFileRequires getRequires() {
        return requires;
    }

    /**
     * 刷新所有内容
     */
    public abstract void refresh();

    /**
     * Names come in the order getSelectedRowBeans returns them, read from each row's fileName
     * JSON.
     */
    public List<String> getSelectedFileNames() {
        List<String> names=new ArrayList<>();
        for(HTabRowBean b:getSelectedRowBeans()) {
            names.add(FileTableUtil.getFileName(b));
        }
        return names;
    }

}
