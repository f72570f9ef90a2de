/*
 * Subtype for errors about one specific file. Its codes 11 and 12 do not clash with the base codes
 * 1 to 3, and CompressTool waits for continueRun or cancel on them instead of ending.
 */
package com.hh.frame.common.util.compress.base;

import java.io.File;

import org.apache.commons.compress.archivers.ArchiveEntry;

/**
 * 与文件本身有关的压缩、解压错误
 */
public class FileException extends CompressException {

    private static final long serialVersionUID = 1L;

    /** 文件被占用或无法读取(可重试) */
    public static final int FILE_IN_USING_ERROR = 11;
    /** 解压目标文件已存在(等待回复) */
    public static final int FILE_ALREADY_EXIST_ERROR = 12;

    public FileException(int code, String msg, Throwable cause, File errorFile, ArchiveEntry errorEntry) {
	super(code, msg, cause, errorFile, errorEntry);
    }
}
