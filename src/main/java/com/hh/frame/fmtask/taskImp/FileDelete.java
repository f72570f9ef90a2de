/*
 * Deletes local sources depth-first, counting one unit per entry, so done reaches the total that
 * sizeOf computes without bytes.
 */
package com.hh.frame.fmtask.taskImp;

import com.hh.frame.fmtask.FmTask;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

/**
 * 本地文件(夹)删除，递归；链接只删除链接本身
 */
public class FileDelete extends FmTask {

    private final List<File> srcs;

    public FileDelete(List<File> srcs) {
	super(desc(srcs.isEmpty() ? "" : srcs.get(0).getAbsolutePath(), srcs.size(), null));
	this.srcs = srcs;
    }

    @Override
    protected void runTask() throws Exception {
	for (File f : srcs) {
	    total += FileCopy.sizeOf(f, false);
	}
	for (File f : srcs) {
	    delete(f);
	}
    }

    private void delete(File f) throws IOException {
	checkCancel();
	info = f.getAbsolutePath();
	// A link to a folder is not entered, so only the link is removed and the linked content is
	// untouched.
	if (f.isDirectory() && !Files.isSymbolicLink(f.toPath())) {
	    File[] children = f.listFiles();
	    if (children != null) {
		for (File c : children) {
		    delete(c);
		}
	    }
	}
	// deleteIfExists tolerates entries that are already gone.
	Files.deleteIfExists(f.toPath());
	done++;
    }
}
