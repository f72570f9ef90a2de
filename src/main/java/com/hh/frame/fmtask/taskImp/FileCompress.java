/*
 * Wraps CompressTool as an FmTask: runTask blocks in compress, while progress, the current item
 * and the error message are read live from the tool. Cancelling stops the tool first, then marks
 * the task itself.
 */
package com.hh.frame.fmtask.taskImp;

import com.hh.frame.common.util.compress.CompressTool;
import com.hh.frame.fmtask.FmTask;

import java.io.File;

/**
 * 压缩任务(zip或tar.gz，由目标后缀决定)。错误信息来自压缩工具的异常，重试或取消由FmWorker通过getCompressTool处理
 */
public class FileCompress extends FmTask {

    private final CompressTool tool;

    public FileCompress(File target, File... sources) {
	// The archive's file name becomes the task description.
	super(target.getName());
	tool = new CompressTool(target, sources);
    }

    @Override
    protected void runTask() {
	tool.compress();
    }

    public CompressTool getCompressTool() {
	return tool;
    }

    @Override
    public void cancelTask() {
	tool.cancel();
	super.cancelTask();
    }

    @Override
    protected int rawProgress() {
	return tool.getProgress();
    }

    @Override
    public String getInfo() {
	return tool.getCurrent();
    }

    @Override
    public String getErrMsg() {
	return tool.getException() == null ? "" : tool.getException().getMessage();
    }
}
