/*
 * Wraps a list of BaseFile objects and their source file system as clipboard and drag content. The
 * data holder is passed unchanged under a JVM-local object-reference flavor for use inside this
 * program. For local files it is also offered as a list of java.io.File, which other programs can
 * read.
 */
package com.hh.frame.swingui.view.tab_files.common;

import com.hh.frame.file_client.BaseFile;
import com.hh.frame.file_client.FileTypeEnum;
import com.hh.frame.file_client.IFile;
import com.hh.frame.swingui.view.tab.HTable;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.activation.ActivationDataFlavor;

public class FileTransferable implements Transferable {

    /**
     * The MIME type application/x-java-jvm-local-objectref makes the holder travel by reference
     * inside the JVM instead of being serialized.
     */
    public static DataFlavor FLAVOR = new ActivationDataFlavor(FileTransferData.class, "application/x-java-jvm-local-objectref");
    private FileTransferData data;

    private IFile f;

    /**
     * This two-argument constructor passes no source table to the data holder.
     */
    public FileTransferable(IFile f, List<BaseFile> bs) {
        this.f = f;
        data = new FileTransferData(f, bs);
    }

    public FileTransferable(HTable sourceTable, IFile f, List<BaseFile> bs) {
        this.f = f;
        data = new FileTransferData(sourceTable, f, bs);
    }

    /**
     * Stores COPY or MOVE in the shared holder, which FileTransferHandler.importData reads to
     * choose between copy and cut.
     */
    public void setAction(int action) {
        data.setAction(action);
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        // 本地复制到剪贴板,粘贴到第三方产品的时候,只能通过DataFlavor.javaFileListFlavor进行获取绝对路径
        if (f.getType() == FileTypeEnum.local) {
            // Only local files have real absolute paths that another program can open, so only
            // they also offer the file-list flavor.
            return Objects.equals(DataFlavor.javaFileListFlavor, flavor) || Objects.equals(FLAVOR, flavor);
        } else {
            return Objects.equals(FLAVOR, flavor);
        }
    }

    @Override
    public DataFlavor[] getTransferDataFlavors() {
        // 本地复制到剪贴板,粘贴到第三方产品的时候,只能通过DataFlavor.javaFileListFlavor进行获取绝对路径
        if (f.getType() == FileTypeEnum.local) {
            return new DataFlavor[] { DataFlavor.javaFileListFlavor, FLAVOR };
        } else {
            return new DataFlavor[] { FLAVOR };
        }
    }

    @Override
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
        // Converts each BaseFile's absolute path into a java.io.File, building a new list on each
        // call.
        if (Objects.equals(DataFlavor.javaFileListFlavor, flavor)) {
            List<File> files = new ArrayList<>();
            for (BaseFile bf : data.getTransferData()) {
                files.add(new File(bf.getAbsolutePath()));
            }
            return files;
        } else if (Objects.equals(FLAVOR, flavor)) {
            return data;
        } else {
            throw new UnsupportedFlavorException(flavor);
        }
    }

    @Override
    public String toString() {
        return data.toString();
    }

}
