/*
 * Base class for background size counters. startCount marks the job RUNNING and runs the
 * subclass's count on a daemon thread, which adds to size and checks cancelled. Pollers read
 * getStatus and getSize while it runs.
 */
package com.hh.frame.fmtask.common.countFile;

import com.hh.frame.common.base.JobStatus;

/**
 * 递归统计文件大小(字节)，在自己的线程中运行，结束、出错或取消后状态为DONE
 */
public abstract class CountFile {

    private volatile JobStatus status;
    protected volatile long size;
    protected volatile boolean cancelled;

    /**
     * 统计主体，在统计线程中执行，累加size，并检查cancelled
     */
    protected abstract void count() throws Exception;

    public void startCount() {
	status = JobStatus.RUNNING;
	Thread thread = new Thread(() -> {
	    try {
		count();
	    } catch (Exception e) {
		e.printStackTrace();
	    } finally {
		// DONE is set in finally, so an exception also ends the job, and the partial size stays
		// readable.
		status = JobStatus.DONE;
	    }
	}, "CountFile");
	thread.setDaemon(true);
	thread.start();
    }

    public JobStatus getStatus() {
	return status;
    }

    public long getSize() {
	return size;
    }

    public void cancelCount() {
	cancelled = true;
	// Reports DONE at once, even though the thread may still be finishing its current step.
	status = JobStatus.DONE;
    }
}
