/*
 * Wraps UnCompressTool as an FmTask: runTask blocks in unCompress, while progress, the current
 * entry and the error message are read from the tool as it runs. Cancelling stops the tool before
 * marking the task.
 */
package com.hh.frame.fmtask.taskImp;

import com.hh.frame.common.util.compress.UnCompressTool;
import com.hh.frame.fmtask.FmTask;

import java.io.File;

/**
 * 解压任务(.zip、.tar.gz、.7z)。文件已存在时工具等待回复，此时错误信息非空，由FmWorker弹出替换确认
 */
public class FileUnCompress extends FmTask {

    private final UnCompressTool tool;

    public FileUnCompress(File archive, File destDir) {
	super(archive.getName());
	tool = new UnCompressTool(archive, destDir);
    }

    @Override
    protected void runTask() {
	tool.unCompress();
    }

    /**
     * Named like FileCompress's accessor, but returns the extraction tool.
     */
    public UnCompressTool getCompressTool() {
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
