/*
 * Thin wrappers around Thread.sleep for callers that do not handle InterruptedException.
 */
package com.hh.frame.common.util;

/**
 * 休眠工具。被中断时提前返回，并保留线程的中断标记。
 */
public class SleepUtil {
    private SleepUtil() {
    }

    /**
     * 休眠 100 毫秒
     */
    public static void sleep100() {
        sleep(100);
    }

    /**
     * 休眠指定毫秒数
     */
    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Sleep clears the flag when it throws, so setting it again lets outer loops and later
            // blocking calls still see the interrupt.
            Thread.currentThread().interrupt();
        }
    }
}
