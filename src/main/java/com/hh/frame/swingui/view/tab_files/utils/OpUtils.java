/*
 * Runs delete, cut (move) and copy on a selection of BaseFile entries by building a background
 * FmWorker from FmWorkerUtil and starting it with execute. The worker kind depends on the source
 * type, read from the first entry only, and for cut and copy also on the type of the target IFile.
 * Each method binds an FmTaskObserver to the worker whose inform callback refreshes the affected
 * FileTable. A cut also clears the clipboard once it finishes without error.
 */
package com.hh.frame.swingui.view.tab_files.utils;

import com.hh.frame.file_client.BaseFile;
import com.hh.frame.file_client.FileTypeEnum;
import com.hh.frame.file_client.FtpFile;
import com.hh.frame.file_client.IFile;
import com.hh.frame.file_client.SFtpFile;
import com.hh.frame.fmtask.FmTaskObserver;
import com.hh.frame.swingui.view.tab_files.TabFileRequires;
import com.hh.frame.swingui.view.tab_files.common.FileTable;
import com.hh.frame.swingui.view.tab_files.fmworker.FmWorker;
import com.hh.frame.swingui.view.tab_files.fmworker.FmWorkerUtil;
import com.hh.frame.swingui.view.util.ClipboardUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class OpUtils {

    /**
     * Returns at once on an empty list, which also keeps get(0) below from failing. Every entry is
     * assumed to share the first entry's type, since only that one is checked.
     */
    public static void delete(List<BaseFile> bs,FileTable fileTable, TabFileRequires requires) throws Exception {
        if(bs.isEmpty()){
            return;
        }
        //源文件类型
        FileTypeEnum srcType= bs.get(0).getIfile().getType();
        FmWorker worker=null;

        switch(srcType){
        case local:
            // Local deletes work on java.io.File built from each absolute path, while the sftp and
            // ftp workers take the BaseFile list as is.
            ArrayList<File> fs=new ArrayList<>();
            bs.forEach(
                bf->{
                    fs.add(new File(bf.getAbsolutePath()));
                }
            );
            //本地文件删除任务
             worker= FmWorkerUtil.genFileDeleteWorker(fs,requires);
            break;
        case sftp:
           //sftp文件删除任务
            worker= FmWorkerUtil.genFileDeleteSftpWorker(bs,requires);
            break;
            case ftp:
                //ftp文件删除任务
                worker= FmWorkerUtil.genFileDeleteFtpWorker(bs,requires);

                break;
        }
        // worker stays null when no case matches the source type, and then nothing runs and no
        // refresh happens.
        if(worker!=null) {
            //将更新源列表设为任务观察者
            FmTaskObserver observer=new FmTaskObserver() {
                @Override
                public void inform(boolean hasError) {
                    //更新源文件列表
                    fileTable.refresh();
                }
            };
            worker.bindObserver(observer);
            worker.execute();
        }
    }

    /**
     * Builds a worker only for a local source, so for an sftp or ftp source worker stays null and
     * the call does nothing. fileTable is the target listing; lastCutSourceTable may be null.
     */
    public static void cut(List<BaseFile> bs, IFile f,FileTable fileTable,FileTable lastCutSourceTable, TabFileRequires requires) throws Exception {
        if(bs.isEmpty()){
            return;
        }

        //源文件
        FileTypeEnum srcType= bs.get(0).getIfile().getType();
        //目标文件类型
        FileTypeEnum targetType=f.getType();
        FmWorker worker=null;

        switch(srcType){
        case local:
            List<File> fs=new ArrayList<>();
            bs.forEach(
                bf->{
                    fs.add(new File(bf.getAbsolutePath()));
                }
            );

            // Local to local is a move into f's path. A local source sent to a remote target
            // becomes an upload.
            if(targetType==FileTypeEnum.local){
                //本地处理策略：转移到本地
                worker= FmWorkerUtil.genFileMoveWorker(fs,new File(f.getPath()),requires);
            }else {
                //其他本地文件转移到目标：相当于上传
                if(targetType==FileTypeEnum.ftp){
                    worker=FmWorkerUtil.genFtpUploadWorker(fs,(FtpFile)f,requires);
                }else{
                    // Any target that is neither local nor ftp is cast to SFtpFile, so the target
                    // must be one of these three types.
                    worker=FmWorkerUtil.genSftpUploadWorker(fs,(SFtpFile)f,requires);
                }
            }

            break;
        }
        if(worker!=null) {
            // The target table always exists and is refreshed first, then the source table if one
            // was recorded for the cut.
            FmTaskObserver observer=new FmTaskObserver() {
                @Override
                public void inform(boolean hasError) {
                    //更新目标文件列表(始终存在)
                    fileTable.refresh();
                    //更新源文件列表(可能存在)
                    if (lastCutSourceTable != null) {
                        lastCutSourceTable.refresh();
                    }
                    // The clipboard is cleared only after success, so after a failure the cut
                    // selection is still there and can be pasted again.
                    if(!hasError){
                        //剪切板数据清空
                        ClipboardUtil.clear();
                    }
                }
            };
            worker.bindObserver(observer);
            worker.execute();
        }
    }

    /**复制文件 */
    public static void copy(List<BaseFile> bs, IFile  f, FileTable fileTable, TabFileRequires requires) throws Exception {
        // Returns on an empty selection. Copy routes local to local as a copy, local to sftp or
        // ftp as an upload, and sftp or ftp to local as a download; any remote to remote pair
        // leaves worker null and nothing runs.
        if(bs.isEmpty()){
            return;
        }

        //源文件类型
        FileTypeEnum srcType= bs.get(0).getIfile().getType();

        //目标文件类型
        FileTypeEnum destType=f.getType();

        // fileTable is null-checked here, unlike in delete and cut, so a caller may copy without a
        // listing to refresh.
        FmTaskObserver observer=new FmTaskObserver() {
            @Override
            public void inform(boolean hasError) {
                if(fileTable!=null){
                    fileTable.refresh();
                }
            }
        };

        FmWorker worker=null;

        switch(srcType){
            case local:
                ArrayList<File> fs=new ArrayList<>();
                bs.forEach(
                bf->{
                    fs.add(new File(bf.getAbsolutePath()));
                }
            );

            if(destType==FileTypeEnum.local){
                //本地处理策略：拷贝到本地
                worker= FmWorkerUtil.genFileCopyWorker(fs,new File(f.getPath()),requires);

            }else{
                //其他本地文件转移到目标：相当于上传
                if(destType==FileTypeEnum.sftp){
                    worker=FmWorkerUtil.genSftpUploadWorker(fs,(SFtpFile) f,requires);
                }else if(destType==FileTypeEnum.ftp){
                    worker=FmWorkerUtil.genFtpUploadWorker(fs,(FtpFile)f,requires);
                }

            }

                break;
        case sftp:
            // A download hands the remote BaseFile entries straight to the worker, and the local
            // target directory is f's path wrapped in a File.
            if(destType==FileTypeEnum.local){
                //转移Sftp文件到本地
                worker= FmWorkerUtil.genSftpDownloadWorker(bs,new File(f.getPath()),requires);
            }
            break;
        case ftp:
            if(destType==FileTypeEnum.local){
                //转移Ftp文件到本地
                worker= FmWorkerUtil.genFtpDownloadWorker(bs,new File(f.getPath()),requires);
            }
            break;

        }
        if(worker!=null) {
            //将更新目标列表设为任务观察者
            worker.bindObserver(observer);
            worker.execute();
        }
    }

}
