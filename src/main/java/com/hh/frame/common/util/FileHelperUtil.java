/*
 * Picks a free name inside a directory by probing the disk: first the wanted name, then numbered
 * variants inserted before the suffix, until one does not exist.
 */
package com.hh.frame.common.util;

import java.io.File;
import java.util.Locale;

/**
 * 文件名工具
 */
public class FileHelperUtil {
    private FileHelperUtil() {
    }

    /**
     * 生成目录中尚未使用的文件名：name 可用时原样返回，否则依次尝试 "a(1).txt"、"a(2).txt" ...
     * 文件名的多段后缀（如 .tar.gz）保持完整；目录名不拆分后缀。
     *
     * @param name  期望的文件名
     * @param isDir 是否为目录
     * @param dir   所在目录，为 null 时直接返回 name
     * @return 可用的文件名（不含路径）
     */
    public static String genFileName(String name, boolean isDir, File dir) {
        if (dir == null || !new File(dir, name).exists()) {
            return name;
        }
        String base = name;
        String suffix = "";
        if (!isDir) {
            int dot = suffixStart(name);
            // Requiring dot > 0 keeps a leading-dot name whole, so ".bashrc" becomes ".bashrc(1)"
            // rather than "(1).bashrc".
            if (dot > 0) {
                base = name.substring(0, dot);
                suffix = name.substring(dot);
            }
        }
        // There is no upper bound; the loop ends only when a candidate does not exist.
        for (int i = 1; ; i++) {
            String candidate = base + "(" + i + ")" + suffix;
            if (!new File(dir, candidate).exists()) {
                return candidate;
            }
        }
    }

    /**
     * 后缀开始的位置：".tar.xx" 形式的后缀整体保留，其它取最后一个点；没有后缀时为 -1
     */
    private static int suffixStart(String name) {
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            // Example: "a.tar.gz" has dot 5 and prev 1, and the text between them is ".tar", so
            // the suffix starts at 1 and the first candidate is "a(1).tar.gz".
            int prev = name.lastIndexOf('.', dot - 1);
            if (prev > 0 && name.substring(prev, dot).toLowerCase(Locale.ROOT).equals(".tar")) {
                return prev;
            }
        }
        return dot;
    }
}
