package com.hh.frame.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具
 */
public class DateUtil {
    private DateUtil() {
    }

    /**
     * 日期转字符串
     *
     * @param date     日期
     * @param dateOnly true 只有日期（yyyy-MM-dd），false 日期和时间（yyyy-MM-dd HH:mm:ss）
     */
    public static String dateToStr(Date date, boolean dateOnly) {
        return new SimpleDateFormat(dateOnly ? "yyyy-MM-dd" : "yyyy-MM-dd HH:mm:ss").format(date);
    }
}
