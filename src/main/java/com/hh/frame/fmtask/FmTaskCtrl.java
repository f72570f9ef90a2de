/*
 * Registry of running tasks: a task is added with its object, then refreshed and removed by its
 * id.
 */
package com.hh.frame.fmtask;

/**
 * 任务管理：FmWorker在任务开始时加入，刷新进度时通知，结束后移除
 */
public interface FmTaskCtrl {

    void addTask(FmTask task);

    void removeTask(String taskId);

    void refreshTask(String id);
}
