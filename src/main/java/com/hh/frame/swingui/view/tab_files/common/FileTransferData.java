/*
 * Holds the files carried by one transfer between tables: the source IFile, the BaseFile list, the
 * table the drag came from and the transfer action. The action starts as TransferHandler.COPY
 * until setAction changes it.
 */
package com.hh.frame.swingui.view.tab_files.common;

import com.hh.frame.file_client.BaseFile;
import com.hh.frame.file_client.IFile;
import com.hh.frame.swingui.view.tab.HTable;

import java.util.List;

import javax.swing.TransferHandler;

/**
 * 用于存放表格之间拖拽文件时的临时属性
 */
public class FileTransferData {

    private final IFile iFile;
    private final List<BaseFile> transferData;
    private int action=TransferHandler.COPY;
    /**
     * Stays null when the object is built with the two-argument constructor, until setSourceTable
     * is called.
     */
    private HTable sourceComp;
    public FileTransferData(IFile iFile, List<BaseFile> transferData) {
        this.iFile=iFile;
        this.transferData = transferData;
    }
    public FileTransferData(HTable sourceComp,IFile iFile, List<BaseFile> transferData) {
        this.iFile=iFile;
        this.transferData = transferData;
        this.sourceComp=sourceComp;
    }

    public HTable getSourceTable(){
        return sourceComp;
    }

    public void setSourceTable(HTable sourceComp){
        this.sourceComp=sourceComp;
    }

    public void setAction(int action) {
        this.action=action;
    }

    public IFile getiFile() {
        return iFile;
    }

    public List<BaseFile> getTransferData() {
        return transferData;
    }

    public int getAction(){
        return action;
    }
}
