/*
 * Sums local byte sizes recursively, skipping symbolic links entirely so linked trees are neither
 * counted nor looped through.
 */
package com.hh.frame.fmtask.common.countFile;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/**
 * 统计本地文件大小，不跟随链接
 */
public class CountLocalFile extends CountFile {

    private final List<File> files;

    public CountLocalFile(List<File> files) {
	this.files = files;
    }

    @Override
    protected void count() {
	for (File f : files) {
	    count(f);
	}
    }

    private void count(File f) {
	if (cancelled || Files.isSymbolicLink(f.toPath())) {
	    return;
	}
	if (f.isDirectory()) {
	    File[] children = f.listFiles();
	    // listFiles gives null for an unreadable folder, which is then silently counted as empty.
	    if (children != null) {
		for (File c : children) {
		    count(c);
		}
	    }
	} else {
	    size += f.length();
	}
    }
}
