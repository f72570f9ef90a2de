/*
 * Plain mutable holder pairing a progress value with text naming the item being processed; the
 * setters do not check the range.
 */
package com.hh.frame.fmtask.common;

/**
 * 任务进度信息：进度(0-100)与当前处理项
 */
public class ProgressInfo {

    private int progress;
    private String info;

    public int getProgress() {
	return progress;
    }

    public void setProgress(int progress) {
	this.progress = progress;
    }

    public String getInfo() {
	return info;
    }

    public void setInfo(String info) {
	this.info = info;
    }
}
