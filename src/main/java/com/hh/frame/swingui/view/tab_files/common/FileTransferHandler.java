/*
 * Handles drag-and-drop and clipboard copy, cut and paste for a file table. createTransferable
 * wraps the selected rows as BaseFile objects of the table's file system, canImport filters drops
 * by flavor, and importData turns an incoming transfer into a copy or cut through OpUtils. The
 * root pane's glass pane is shown when an export starts and hidden again in exportDone, so each
 * createTransferable call should be paired with an exportDone call. Both the in-app flavor and the
 * plain Java file list from other programs are accepted.
 */
package com.hh.frame.swingui.view.tab_files.common;

import com.hh.frame.file_client.BaseFile;
import com.hh.frame.file_client.FileTypeEnum;
import com.hh.frame.file_client.FtpFile;
import com.hh.frame.file_client.HHFileUtil;
import com.hh.frame.file_client.IFile;
import com.hh.frame.swingui.view.tab.HTabRowBean;
import com.hh.frame.swingui.view.tab_files.TabFileRequires;
import com.hh.frame.swingui.view.tab_files.utils.OpUtils;
import com.hh.frame.swingui.view.tab_files.utils.TabFileUtil;
import com.hh.frame.swingui.view.util.PopPaneUtil;

import java.awt.Component;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DragSource;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.TransferHandler;

/**
 * 控制拖动处理/复制/粘贴/剪切
 */
public class FileTransferHandler extends TransferHandler {
    private final FileTable table;
    // 当前文件表格所属的文件系统
    private final IFile f;
    private static final long serialVersionUID = -500895339991291391L;
    /**
     * Supplies the window used to show errors and is passed on to OpUtils for the actual copy or
     * cut.
     */
    private TabFileRequires requires;

    public FileTransferHandler(IFile f, FileTable table, TabFileRequires requires) {
        super("transferHandler");
        this.table = table;
        this.requires = requires;
        this.f = f;
    }

    @Override
    protected Transferable createTransferable(JComponent c) {
        // The glass pane shown here is the surface whose cursor canImport changes during a drag;
        // exportDone hides it again.
        if (c.getRootPane() != null) {
            c.getRootPane().getGlassPane().setVisible(true);
        }
        try {
            List<BaseFile> fList = new ArrayList<>();
            for (HTabRowBean bean : table.getSelectedRowBeans()) {
                // Each selected row is turned into an absolute path and looked up through the
                // field f, so the exported files belong to this table's file system.
                String path = FileTableUtil.getFileAbsPath(bean, table.getIFile());
                BaseFile bs = f.getFile(path);
                fList.add(bs);
            }
            // Returning null when nothing is selected tells Swing there is nothing to export, so
            // no drag or clipboard content is created.
            if (fList.isEmpty()) {
                return null;
            }
            return new FileTransferable(table, f, fList);
        } catch (Exception e) {
            // Any lookup failure is shown to the user and cancels the export instead of
            // propagating into Swing's drag code.
            PopPaneUtil.error(requires.getWindow().getWindow(), e);
            return null;
        }
    }

    @Override
    public boolean canImport(TransferSupport info) {
        boolean canDrop;
        // Only drops are accepted here; a paste from the clipboard does not go through this check.
        // Either the in-app flavor or a plain file list from another program qualifies.
        canDrop = info.isDrop() && (info.isDataFlavorSupported(FileTransferable.FLAVOR) || info.isDataFlavorSupported(DataFlavor.javaFileListFlavor));

        Component glassPane = ((JComponent) info.getComponent()).getRootPane().getGlassPane();
        // The drop or no-drop cursor is chosen from the flavor check alone, before the FTP nmdl
        // check below.
        glassPane.setCursor(canDrop ? DragSource.DefaultMoveDrop : DragSource.DefaultMoveNoDrop);
        // FTP 文件系统处于 nmdl 状态时不接受拖入
        try {
            if (canDrop && info.isDataFlavorSupported(FileTransferable.FLAVOR)) {
                if (f instanceof FtpFile) {
                    return !((FtpFile) f).isNmdl();
                }
            }
            return canDrop;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void exportToClipboard(JComponent comp, Clipboard clip, int action) throws IllegalStateException {
        if ((action == COPY) || (action == MOVE)) {
            Transferable t = createTransferable(comp);
            if (t != null) {
                try {
                    ((FileTransferable) t).setAction(action);
                    clip.setContents(t, null);
                    exportDone(comp, t, action);
                    return;
                } catch (IllegalStateException ise) {
                    // If the system clipboard is unavailable, the glass pane is still hidden
                    // before the exception is rethrown to the caller.
                    exportDone(comp, t, NONE);
                    throw ise;
                }
            }
        }

        exportDone(comp, null, NONE);
    }

    @Override
    public boolean importData(TransferSupport info) {
        try {
            // 同表格拖动文件到目录,目录与表格是同一个目录
            boolean isLocalDragToDir = false;
            // 设置原始文件目录为表格所绑定的目录
            IFile iFile = f;
            if (info.isDrop()) {
                TransferHandler.DropLocation tdl = info.getDropLocation();
                // Drops that are not on a JTable location are refused.
                if (!(tdl instanceof JTable.DropLocation)) {
                    return false;
                }
                JTable.DropLocation dl = (JTable.DropLocation) tdl;

                int row = dl.getRow();
                // An insert-row drop falls between rows and keeps the table's directory as target.
                // A drop on a row of a local table makes that row's path the target instead, and
                // the field f itself is left unchanged.
                boolean isInsertRow = dl.isInsertRow();
                // 同表格拖动文件到目录
                if (!isInsertRow && f.getType() == FileTypeEnum.local) {
                    // 获取行参数
                    HTabRowBean rowbean = table.getRowBean(row);
                    String path = FileTableUtil.getFileAbsPath(rowbean, f);
                    iFile = HHFileUtil.newLocalFile(new File(path));
                    isLocalDragToDir = true;
                }
            }
            if (info.getTransferable().isDataFlavorSupported(FileTransferable.FLAVOR)) {
                FileTransferData values = (FileTransferData) info.getTransferable().getTransferData(FileTransferable.FLAVOR);
                List<BaseFile> bs = values.getTransferData();
                // 不能两次拖动到同一个目录或者同一个表格
                if (info.isDrop() && !isLocalDragToDir) {
                    if ((values.getSourceTable() != null) && (values.getiFile() == f)) {
                        return false;
                    }
                }
                // 判断是不是等于当前文件系统
                boolean isLocalToLocal = (values.getiFile().getType() == f.getType()) && f.getType() == FileTypeEnum.local;
                // 同文件树之间
                if (info.isDrop() && isLocalToLocal && !isLocalDragToDir) {
                    // Dropping between two local tables that show the same path is also refused,
                    // because source and target would be the same folder.
                    if (values.getiFile().getPath().equals(f.getPath())) {
                        return false;
                    }
                }
                // 拷贝，剪切
                if ((values.getAction() == MOVE) || (info.isDrop() && isLocalToLocal)) {
                    OpUtils.cut(bs, iFile, table, (FileTable) values.getSourceTable(), requires);
                } else {
                    OpUtils.copy(bs, iFile, table, requires);
                }

            } else if (info.getTransferable().isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
                List<?> fs = (List<?>) info.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
                List<BaseFile> bs = new ArrayList<>();
                for (Object o : fs) {
                    // Inside this loop f is the dropped java.io.File and shadows the field. Each
                    // dropped file gets its own local IFile so OpUtils can read it from the local
                    // disk.
                    File f = (File) o;
                    IFile lf = HHFileUtil.newLocalFile(f);
                    BaseFile ff = TabFileUtil.toBaseFile(f);
                    ff.setIfile(lf);
                    bs.add(ff);
                }
                // 这里无法判断到底是移动还是复制,目前默认为复制,因为来自于外部
                OpUtils.copy(bs, iFile, table, requires);
            }
            // Returns true even when neither flavor matched and nothing was done.
            return true;
        } catch (Exception ex) {
            PopPaneUtil.error(requires.getWindow().getWindow(), ex);
            return false;
        }
    }

    @Override
    protected void exportDone(JComponent c, Transferable data, int action) {
        if (c.getRootPane() != null) {
            c.getRootPane().getGlassPane().setVisible(false);
        }
    }

}
