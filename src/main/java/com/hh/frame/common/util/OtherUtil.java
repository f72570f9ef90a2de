/*
 * Turns byte counts into readable sizes by repeatedly dividing by 1024.
 */
package com.hh.frame.common.util;

import java.text.DecimalFormat;

/**
 * 其它工具
 */
public class OtherUtil {
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB", "PB", "EB"};

    private OtherUtil() {
    }

    /**
     * 字节数转为易读的大小，例如 1536 得到 "1.5 KB"
     */
    public static String formatFileSize(long size) {
        if (size < 1024) {
            return size + " B";
        }
        int unit = 0;
        double value = size;
        // Example: 5368709120 is divided three times to reach 5, giving "5 GB". Values under 1024,
        // including negative ones, return early in bytes.
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        return new DecimalFormat("#,##0.##").format(value) + " " + UNITS[unit];
    }
}
