package com.hh.frame.common.base;

/**
 * 后台任务的状态
 */
public enum JobStatus {
    /** 运行中 */
    RUNNING,
    /** 已结束（完成、出错或被取消） */
    DONE
}
