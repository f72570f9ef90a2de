/*
 * Copies local files and folders into destDir as a task. runTask first adds the progress units of
 * all sources to total. Then, for each source, it checks for cancel and for self-nesting, picks a
 * target name, and either copies recursively or counts the skipped units as done. FileMove reuses
 * sizeOf, checkTarget and copyTo, and the upload tasks reuse sizeOf.
 */
package com.hh.frame.fmtask.taskImp;

import com.hh.frame.fmtask.FmTask;
import com.hh.frame.fmtask.common.confirm.SameNameConfirm;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.StandardCopyOption;
import java.util.List;

import org.apache.commons.io.FileUtils;

/**
 * 本地文件(夹)复制到本地目录，递归；同名时询问。复制到源所在目录时自动保留两者
 */
public class FileCopy extends FmTask {

    protected final List<File> srcs;
    protected final File destDir;
    protected final SameNameConfirm confirm;

    public FileCopy(List<File> srcs, File destDir, SameNameConfirm confirm) {
	super(desc(srcs.isEmpty() ? "" : srcs.get(0).getName(), srcs.size(), destDir.getAbsolutePath()));
	this.srcs = srcs;
	this.destDir = destDir;
	this.confirm = confirm;
    }

    @Override
    protected void runTask() throws Exception {
	for (File src : srcs) {
	    total += sizeOf(src, true);
	}
	for (File src : srcs) {
	    checkCancel();
	    checkTarget(src);
	    File target = new File(destDir, src.getName());
	    // Copying a file into its own folder skips the question and takes a free name from the
	    // folder listing; otherwise resolveName decides, told whether the target exists.
	    String name = target.getAbsoluteFile().equals(src.getAbsoluteFile())
		    ? freeName(src.getName(), src.isDirectory(), list(destDir))
		    : resolveName(confirm, target.getAbsolutePath(), src.getName(), src.isDirectory(), target.exists(),
			    () -> list(destDir));
	    // A null name means the source is skipped, so its whole unit count is added to done to
	    // keep progress complete.
	    if (name == null) {
		done += sizeOf(src, true);
	    } else {
		copyTo(src, new File(destDir, name));
	    }
	}
    }

    /**
     * 文件夹不能复制或移动到自身或其子文件夹中
     */
    protected void checkTarget(File src) throws IOException {
	if (!src.isDirectory()) {
	    return;
	}
	String s = src.getCanonicalPath();
	String d = destDir.getCanonicalPath();
	// The separator is appended before startsWith so that /a/bc is not taken for a child of /a/b.
	if (d.equals(s) || d.startsWith(s.endsWith(File.separator) ? s : s + File.separator)) {
	    throw new IOException("不能将文件夹放到其自身或子文件夹中：" + src.getAbsolutePath());
	}
    }

    /**
     * 递归复制，已存在的文件被覆盖，已存在的文件夹被合并
     */
    protected void copyTo(File src, File target) throws IOException {
	info = src.getAbsolutePath();
	// Links are copied as links, not followed, and count as one unit, as in sizeOf.
	if (Files.isSymbolicLink(src.toPath())) {
	    Files.copy(src.toPath(), target.toPath(), LinkOption.NOFOLLOW_LINKS, StandardCopyOption.REPLACE_EXISTING);
	    done++;
	} else if (src.isDirectory()) {
	    // Only a file blocking the folder is deleted; forceMkdir then accepts an existing folder.
	    if (target.isFile()) {
		FileUtils.forceDelete(target);
	    }
	    FileUtils.forceMkdir(target);
	    done++;
	    File[] children = src.listFiles();
	    // An unreadable folder aborts the task instead of being copied as empty.
	    if (children == null) {
		throw new IOException("无法读取文件夹：" + src.getAbsolutePath());
	    }
	    for (File c : children) {
		checkCancel();
		copyTo(c, new File(target, c.getName()));
	    }
	} else {
	    if (target.isDirectory()) {
		FileUtils.deleteDirectory(target);
	    }
	    try (InputStream in = Files.newInputStream(src.toPath());
		    OutputStream out = Files.newOutputStream(target.toPath())) {
		copy(in, out);
	    } catch (CancelException e) {
		target.delete();
		throw e;
	    }
	    // Set after the streams close, so the final write cannot overwrite the restored time.
	    target.setLastModified(src.lastModified());
	    done++;
	}
    }

    /**
     * 进度单位：每个条目1，加上文件字节数(withBytes时)；不跟随链接
     */
    static long sizeOf(File f, boolean withBytes) {
	if (Files.isSymbolicLink(f.toPath())) {
	    return 1;
	}
	// Each entry counts 1; e.g. a folder holding a 100-byte file is 1 + (1 + 100) = 102 with
	// bytes, or 2 without.
	long size = 1;
	if (f.isDirectory()) {
	    File[] children = f.listFiles();
	    if (children != null) {
		for (File c : children) {
		    size += sizeOf(c, withBytes);
		}
	    }
	} else if (withBytes) {
	    size += f.length();
	}
	return size;
    }
}
