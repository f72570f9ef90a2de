package com.hh.frame.fmtask;

/**
 * 任务结束观察者，由FmWorker在任务结束后（事件线程）通知一次
 */
@FunctionalInterface
public interface FmTaskObserver {

    /**
     * @param hasError 任务是否出错
     */
    void inform(boolean hasError);
}
