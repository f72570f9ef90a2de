package com.hh.frame.swingui.view.tab.model.filter;

import java.util.regex.Pattern;

/**
 * 通配符匹配：* 匹配任意个字符，? 匹配一个字符，其它字符按原样匹配（不区分大小写）。
 * 多个条件的逗号由调用方拆分。
 */
public class FilterRegexUtil {

    /**
     * The whole text must match the trimmed pattern: "2" matches only "2", "2*" matches "2" and
     * "20", "?" matches any single character. A blank pattern sets no condition and matches every
     * text, so a cleared filter counts every item as shown.
     */
    public static boolean isMatch(String text, String pattern) {
        if (text == null || pattern == null) {
            return false;
        }
        if (pattern.trim().isEmpty()) {
            return true;
        }
        StringBuilder regex = new StringBuilder();
        for (char c : pattern.trim().toCharArray()) {
            if (c == '*') {
                regex.append(".*");
            } else if (c == '?') {
                regex.append('.');
            } else {
                regex.append(Pattern.quote(String.valueOf(c)));
            }
        }
        return Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(text).matches();
    }
}
