/*
 * Pure string helpers for slash-separated remote paths: joining a child name, finding a parent,
 * and quoting for a shell. None of them touch any file system.
 */
package com.hh.frame.fmtask.common;

/**
 * 以'/'分隔的(远程)路径工具
 */
public class PosPathUtil {

    /**
     * 拼接父目录与名称，只保留一个'/'，如 "/"+"a" 得 "/a"
     */
    public static String getPath(String parent, String name) {
	// Leading slashes are stripped so "/a/" + "/b" gives "/a/b", not "/a//b".
	while (name.startsWith("/")) {
	    name = name.substring(1);
	}
	if (parent.endsWith("/")) {
	    return parent + name;
	}
	return parent + "/" + name;
    }

    /**
     * 父目录："/a/b" 得 "/a"，"/a" 得 "/"，根目录"/"得null
     */
    public static String getParentPath(String path) {
	// Trailing slashes are dropped first, so "/a/b/" yields "/a"; the length check keeps "/"
	// itself intact.
	while (path.length() > 1 && path.endsWith("/")) {
	    path = path.substring(0, path.length() - 1);
	}
	int i = path.lastIndexOf('/');
	// A path with no slash at all, such as "a", also has no parent here and gives null.
	if (path.equals("/") || i < 0) {
	    return null;
	}
	return i == 0 ? "/" : path.substring(0, i);
    }

    /**
     * 转为shell命令行中可用的路径(单引号包裹，内部单引号转义)
     */
    public static String getFormatePath(String path) {
	// Example: it's becomes 'it'\''s; the first quoted part closes, an escaped quote follows, then
	// quoting reopens.
	return "'" + path.replace("'", "'\\''") + "'";
    }
}
