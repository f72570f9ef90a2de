/*
 * Static factories that each return an unstarted FmWorker bound to the caller's window and task
 * controller, with one specific FmTask and a localized dialog title. Copy, move, and both FTP and
 * SFTP upload and download attach a SameNameConfirm whose show and hide callbacks toggle the
 * worker's confirming flag, so the progress dialog hides while the name-clash prompt is open.
 * Delete, compress and uncompress tasks get no such prompt. The caller must still call execute()
 * on the returned worker.
 */
package com.hh.frame.swingui.view.tab_files.fmworker;

import com.hh.frame.file_client.BaseFile;
import com.hh.frame.file_client.FtpFile;
import com.hh.frame.file_client.SFtpFile;
import com.hh.frame.fmtask.FmTask;
import com.hh.frame.fmtask.common.confirm.SameNameConfirm;
import com.hh.frame.fmtask.taskImp.FileCompress;
import com.hh.frame.fmtask.taskImp.FileCopy;
import com.hh.frame.fmtask.taskImp.FileDelete;
import com.hh.frame.fmtask.taskImp.FileDeleteFtp;
import com.hh.frame.fmtask.taskImp.FileDeleteSftp;
import com.hh.frame.fmtask.taskImp.FileDownloadFtp;
import com.hh.frame.fmtask.taskImp.FileDownloadSftp;
import com.hh.frame.fmtask.taskImp.FileMove;
import com.hh.frame.fmtask.taskImp.FileUnCompress;
import com.hh.frame.fmtask.taskImp.FileUploadFtp;
import com.hh.frame.fmtask.taskImp.FileUploadSftp;
import com.hh.frame.lang.LangMgr2;
import com.hh.frame.swingui.view.tab_files.TabFileRequires;
import com.hh.frame.swingui.view.util.PopPaneUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class FmWorkerUtil {

    /**
     * The class name serves as the language domain for every title lookup in getLang.
     */
    private final static String DOMAIN_NAME = FmWorkerUtil.class.getName();

    static {
	// Language texts are merged once, when the class loads. A load failure is shown in an error
	// popup and is not rethrown, so the factories stay usable.
	try {
	    LangMgr2.loadMerge(FmWorkerUtil.class);
	} catch (IOException e) {
	    PopPaneUtil.errorFull(e);
	}
    }

    /**
     * 生成文件复制任务执行工作
     * 
     * @param srcs
     * @param dir
     * @param requires
     * @return
     */
    public static FmWorker genFileCopyWorker(List<File> srcs, File dir, TabFileRequires requires) {

	// The worker is created before the confirm so the anonymous confirm class can capture it and
	// flip its confirming flag.
	FmWorker worker = new FmWorker(requires.getWindow(), requires.getTaskCtrl());

	SameNameConfirm confirm = new SameNameConfirm(requires.getWindow()) {
	    @Override
	    protected void onDialogShow() {
		worker.setConfirming(true);
	    }

	    @Override
	    protected void onDialogHide() {
		worker.setConfirming(false);
	    }
	};

	FmTask task = new FileCopy(srcs, dir, confirm);
	worker.bindTask(task, getLang("copying"));

	return worker;

    }

    /**
     * 生成移动文件的worker
     * 
     * @param srcs
     * @param dir
     * @param requires
     * @return
     */
    public static FmWorker genFileMoveWorker(List<File> srcs, File dir, TabFileRequires requires) {

	// Same wiring as the copy factory; only the task type and the title differ.
	FmWorker worker = new FmWorker(requires.getWindow(), requires.getTaskCtrl());

	SameNameConfirm confirm = new SameNameConfirm(requires.getWindow()) {
	    @Override
	    protected void onDialogShow() {
		worker.setConfirming(true);
	    }

	    @Override
	    protected void onDialogHide() {
		worker.setConfirming(false);
	    }
	};

	FmTask task = new FileMove(srcs, dir, confirm);
	worker.bindTask(task, getLang("moving"));

	return worker;
    }

    /**
     * 生成删除文件和文件夹的worker
     * 
     * @param srcs
     * @param requires
     * @return
     */
    public static FmWorker genFileDeleteWorker(List<File> srcs, TabFileRequires requires) {
	FmWorker worker = new FmWorker(requires.getWindow(), requires.getTaskCtrl());

	// No confirm is passed: a delete has no target to clash with.
	FmTask task = new FileDelete(srcs);
	worker.bindTask(task, getLang("deleting"));
	return worker;
    }

    /**
     * 生成下载文件worker
     * 
     * @param srcs
     * @param dir
     * @param requires
     * @return
     */
    public static FmWorker genSftpDownloadWorker(List<BaseFile> srcs, File dir, TabFileRequires requires) {

	// Remote sources are BaseFile entries; the target is a local directory.
	FmWorker worker = new FmWorker(requires.getWindow(), requires.getTaskCtrl());

	SameNameConfirm confirm = new SameNameConfirm(requires.getWindow()) {
	    @Override
	    protected void onDialogShow() {
		worker.setConfirming(true);
	    }

	    @Override
	    protected void onDialogHide() {
		worker.setConfirming(false);
	    }
	};

	FmTask task = new FileDownloadSftp(srcs, dir, confirm);
	worker.bindTask(task, getLang("downloadingSftp"));

	return worker;

    }

    /**
     * 生成FtpDownloadWorker
     * 
     * @param srcs
     * @param dir
     * @param requires
     * @return
     */
    public static FmWorker genFtpDownloadWorker(List<BaseFile> srcs, File dir, TabFileRequires requires) {

	FmWorker worker = new FmWorker(requires.getWindow(), requires.getTaskCtrl());

	SameNameConfirm confirm = new SameNameConfirm(requires.getWindow()) {
	    @Override
	    protected void onDialogShow() {
		worker.setConfirming(true);
	    }

	    @Override
	    protected void onDialogHide() {
		worker.setConfirming(false);
	    }
	};

	FmTask task = new FileDownloadFtp(srcs, dir, confirm);
	worker.bindTask(task, getLang("downloadingFtp"));

	return worker;

    }

    /**
     * 生成上传worker
     * 
     * @param srcs
     * @param f
     * @param requires
     * @return
     */
    public static FmWorker genSftpUploadWorker(List<File> srcs, SFtpFile f, TabFileRequires requires) {

	FmWorker worker = new FmWorker(requires.getWindow(), requires.getTaskCtrl());

	SameNameConfirm confirm = new SameNameConfirm(requires.getWindow()) {
	    @Override
	    protected void onDialogShow() {
		worker.setConfirming(true);
	    }

	    @Override
	    protected void onDialogHide() {
		worker.setConfirming(false);
	    }
	};

	// The SFTP upload takes the remote file's tool and path, while the FTP upload below takes the
	// FtpFile itself.
	FmTask task = new FileUploadSftp(srcs, f.getTool(), f.getPath(), confirm);
	worker.bindTask(task, getLang("uploadingSftp"));

	return worker;
    }

    public static FmWorker genFtpUploadWorker(List<File> srcs, FtpFile f, TabFileRequires requires) {

	FmWorker worker = new FmWorker(requires.getWindow(), requires.getTaskCtrl());

	SameNameConfirm confirm = new SameNameConfirm(requires.getWindow()) {
	    @Override
	    protected void onDialogShow() {
		worker.setConfirming(true);
	    }

	    @Override
	    protected void onDialogHide() {
		worker.setConfirming(false);
	    }
	};

	FmTask task = new FileUploadFtp(srcs, f, confirm);
	worker.bindTask(task, getLang("uploadingFtp"));

	return worker;
    }

    /**
     * 生成解压缩文件worker
     * 
     * @param tarFile
     * @param destDir
     * @param requires
     * @return
     */
    public static FmWorker genUnCompressWorker(File tarFile, File destDir, TabFileRequires requires) {

	FmWorker worker = new FmWorker(requires.getWindow(), requires.getTaskCtrl());

	// No SameNameConfirm here. Existing files are handled by FmWorker's replace prompt in its
	// uncompress branch.
	FmTask task = new FileUnCompress(tarFile, destDir);
	worker.bindTask(task, getLang("extracting"));
	return worker;
    }

    /**
     * 压缩文件工作worker
     * 
     * @param tarFile
     * @param requires
     * @param sourceFile
     * @return
     */
    public static FmWorker genCompressWorker(File tarFile, TabFileRequires requires, File... sourceFile) {
	FmWorker worker = new FmWorker(requires.getWindow(), requires.getTaskCtrl());

	// The sources are varargs. FmWorker recognizes FileCompress and adds the retry-or-cancel
	// handling for compress errors.
	FmTask task = new FileCompress(tarFile, sourceFile);
	worker.bindTask(task, getLang("compressing"));
	return worker;
    }

    public static FmWorker genFileDeleteSftpWorker(List<BaseFile> srcs, TabFileRequires requires) {
	FmWorker worker = new FmWorker(requires.getWindow(), requires.getTaskCtrl());

	// Remote delete over SFTP; like the local delete, it has no confirm.
	FmTask task = new FileDeleteSftp(srcs);
	worker.bindTask(task, getLang("deletingSftp"));
	return worker;
    }

    public static FmWorker genFileDeleteFtpWorker(List<BaseFile> srcs, TabFileRequires requires) {

	FmWorker worker = new FmWorker(requires.getWindow(), requires.getTaskCtrl());

	// Remote delete over FTP; built the same way as the SFTP variant, with its own title key.
	FmTask task = new FileDeleteFtp(srcs);
	worker.bindTask(task, getLang("deletingFtp"));
	return worker;
    }

    /**
     * Looks up a key in this class's language domain, which the static block loads.
     */
    private static String getLang(String key) {
	return LangMgr2.getValue(DOMAIN_NAME, key);
    }
}
