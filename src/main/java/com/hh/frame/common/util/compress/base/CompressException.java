/*
 * Checked exception that carries a numeric code together with the file and archive entry involved,
 * so a watching thread can tell retryable errors from fatal ones and show which item failed.
 */
package com.hh.frame.common.util.compress.base;

import java.io.File;

import org.apache.commons.compress.archivers.ArchiveEntry;

/**
 * 压缩、解压错误：错误码、出错的文件与条目
 */
public class CompressException extends Exception {

    private static final long serialVersionUID = 1L;

    /** 条目无法加入压缩文件(可重试) */
    public static final int ENTRY_ADD_ERROR = 1;
    /** 压缩失败(不可重试) */
    public static final int COMPRESS_ERROR = 2;
    /** 解压失败 */
    public static final int UNCOMPRESS_ERROR = 3;

    private final int code;
    private final File errorFile;
    private final ArchiveEntry errorEntry;

    /**
     * errorFile and errorEntry may be null; e.g. CompressTool passes a null entry when a source
     * cannot be opened.
     */
    public CompressException(int code, String msg, Throwable cause, File errorFile, ArchiveEntry errorEntry) {
	super(msg, cause);
	this.code = code;
	this.errorFile = errorFile;
	this.errorEntry = errorEntry;
    }

    public int getCode() {
	return code;
    }

    public File getErrorFile() {
	return errorFile;
    }

    public ArchiveEntry getErrorEntry() {
	return errorEntry;
    }
}
