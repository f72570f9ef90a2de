/*
 * Runs one bound file task on a SwingWorker background thread and mirrors its progress in a dialog
 * on the Swing event thread. The caller must call bindTask before execute(), and may call
 * bindObserver; doInBackground starts the task, registers it with the task controller, and polls
 * it every 100 ms. Each poll publishes a ProgressInfo, which process() shows in the dialog.
 * Compress and uncompress tasks get extra error and conflict handling inside the loop. The
 * isConfirming and backRunning flags are set from dialog and confirm callbacks and decide in
 * process() whether the dialog is shown. done() removes the task, shows the error on failure and
 * notifies the observer.
 */
package com.hh.frame.swingui.view.tab_files.fmworker;

import com.hh.frame.common.base.JobStatus;
import com.hh.frame.common.util.SleepUtil;
import com.hh.frame.common.util.compress.UnCompressTool;
import com.hh.frame.common.util.compress.base.CompressException;
import com.hh.frame.common.util.compress.base.FileException;
import com.hh.frame.fmtask.FmTask;
import com.hh.frame.fmtask.FmTaskCtrl;
import com.hh.frame.fmtask.FmTaskObserver;
import com.hh.frame.fmtask.common.ProgressInfo;
import com.hh.frame.fmtask.common.confirm.FileReplaceConfirm;
import com.hh.frame.fmtask.taskImp.FileCompress;
import com.hh.frame.fmtask.taskImp.FileUnCompress;
import com.hh.frame.swingui.view.container.HWindow;
import com.hh.frame.swingui.view.util.PopPaneUtil;

import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

import org.apache.commons.lang3.StringUtils;

/**
 * task执行工作者
 */
public class FmWorker extends SwingWorker<Boolean, ProgressInfo> {

    // 进度显示窗口
    private FmWorkerDialog dialog;
    // 父窗口
    private HWindow parentWin;
    // 是否处理于confirm中
    private boolean isConfirming;
    // 是否已转入后台运行
    private boolean backRunning;

    /**
     * Set by bindTask; doInBackground throws if it is still null.
     */
    private FmTask task;

    private FmTaskObserver observer;

    private FmTaskCtrl taskCtrl;

    public FmWorker(HWindow parentWin, FmTaskCtrl taskCtrl) {
	this.parentWin = parentWin;
	this.taskCtrl = taskCtrl;
    }

    /**
     * 绑定执行的任务
     * 
     * @param task
     */
    public void bindTask(FmTask task, String taskTitle) {
	this.task = task;
	// Stop in the dialog cancels the task. Run-in-background only sets backRunning, so process()
	// hides the dialog and never shows it again for this worker.
	dialog = new FmWorkerDialog(parentWin, task.getName(), taskTitle) {

	    @Override
	    protected void informStop() {
		task.cancelTask();
	    }

	    @Override
	    protected void informRunningBack() {
		backRunning = true;
	    }
	};
    }

    /**
     * 绑定执行结束观察者
     * 
     * @param observer
     */
    public void bindObserver(FmTaskObserver observer) {
	this.observer = observer;
    }

    /**
     * Toggled by SameNameConfirm show and hide callbacks; while true, process() keeps the progress
     * dialog hidden behind the prompt.
     */
    public void setConfirming(boolean isConfirming) {
	this.isConfirming = isConfirming;
    }

    @Override
    protected Boolean doInBackground() throws Exception {
	if (task == null) {
	    throw new Exception("未绑定task");
	}

	// The task is registered here and removed in done(), so each started task has exactly one
	// controller entry during the run.
	task.startTask();
	taskCtrl.addTask(task);
	boolean isCompress = task instanceof FileCompress;
	boolean isUnCompress = task instanceof FileUnCompress;
	// roopFlag is never cleared, so a compress task ignores its status in the while condition. It
	// leaves the loop only through one of the returns below.
	boolean roopFlag = isCompress;// isCompress时以进行循环检测是否有错

	while (roopFlag || task.getStatus() == JobStatus.RUNNING) {

	    ProgressInfo info = new ProgressInfo();
	    info.setProgress(task.getProgress());
	    info.setInfo(task.getInfo());

	    if (isCompress) {// 压缩，进行错误检测，必要时弹出异常dialog
		// A compress task with no error message succeeds as soon as its status is DONE. It returns
		// here, not through the final publish after the loop.
		if (StringUtils.isBlank(task.getErrMsg())) {
		    if (task.getStatus() == JobStatus.DONE) {
			return true;
		    }
		} else {
		    int code = -1;
		    FileCompress compressTask = (FileCompress) task;
		    code = compressTask.getCompressTool().getException().getCode();
		    // Only file-in-use and entry-add errors offer a retry. Yes resumes the tool and keeps
		    // looping. No, or any other error code, cancels the tool and returns false, so done()
		    // shows the task's error message.
		    if (code == FileException.FILE_IN_USING_ERROR || code == CompressException.ENTRY_ADD_ERROR) {
			if (PopPaneUtil.confirm(parentWin.getWindow(), task.getErrMsg() + "\n是否重试?")) {
			    compressTask.getCompressTool().continueRun();
			    roopFlag = true;
			} else {
			    compressTask.getCompressTool().cancel();
			    return false;
			}
		    } else {
			compressTask.getCompressTool().cancel();
			return false;
		    }
		}
	    } else if (isUnCompress) {// 解压进行文件冲突检测,必要时发出replaceConfirm

		FileUnCompress compressTask = (FileUnCompress) task;
		UnCompressTool tool = compressTask.getCompressTool();
		// While the tool awaits a reply, this spins in 100 ms steps until the wait ends or an
		// error message appears. Only an already-exists error shows the replace prompt, and its
		// answer goes back to the tool.
		if (tool.isWaitingReply()) {
		    while (StringUtils.isBlank(task.getErrMsg()) && tool.isWaitingReply()) {
			SleepUtil.sleep100();
		    }
		    if (tool.getException().getCode() == FileException.FILE_ALREADY_EXIST_ERROR) {
			FileReplaceConfirm comfirm = new FileReplaceConfirm(parentWin,
			        tool.getException().getErrorFile(), tool.getException().getErrorEntry().getName());
			comfirm.show();
			tool.reply(comfirm.getReply());
		    }

		}

	    } else {
		// Tasks other than compress and uncompress end with failure on the first non-blank error
		// message.
		if (!StringUtils.isBlank(task.getErrMsg())) {
		    return false;
		}
	    }

	    // About ten progress updates a second; SwingWorker may merge several into one process()
	    // call.
	    publish(info);
	    SleepUtil.sleep100();
	}

	// The loop also ends when a task stops RUNNING because of an error, so the message is checked
	// once more before reporting success.
	if (!isCompress && !StringUtils.isBlank(task.getErrMsg())) {
	    return false;
	}

	// 结束后再发布一次进度，确保100%
	ProgressInfo info = new ProgressInfo();
	info.setProgress(task.getProgress());
	info.setInfo(task.getInfo());
	publish(info);
	return true;
    }

    @Override
    protected void process(List<ProgressInfo> chunks) {
	// Visibility is decided again on each batch. The first batch is what first shows the dialog,
	// unless a flag is already set.
	if (isConfirming || backRunning) {
	    if (dialog.isShowing()) {
		dialog.hide();
	    }
	} else {
	    if (!dialog.isShowing()) {
		dialog.show();
	    }
	}
	// Each chunk refreshes the task's entry in the controller; with several chunks, the last one
	// is what the dialog ends up showing.
	for (ProgressInfo info : chunks) {
	    taskCtrl.refreshTask(task.getTaskID());
	    dialog.showTaskInfo(info);
	}

    }

    @Override
    protected void done() {
	// The dialog is disposed before get(), so an error popup never appears under the progress
	// window.
	dialog.dispose();
	try {
	    taskCtrl.removeTask(task.getTaskID());
	    boolean result = get();
	    if (!result) {// 有错误信息再显示
		PopPaneUtil.error(parentWin.getWindow(), task.getErrMsg());
	    }

	    if (observer != null) {
		// The observer receives the negated result, i.e. true when the task failed.
		observer.inform(!result);
	    }
	} catch (InterruptedException | ExecutionException e) {
	    PopPaneUtil.error(parentWin.getWindow(), e);
	}

    }

}
