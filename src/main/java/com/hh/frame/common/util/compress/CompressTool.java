/*
 * Builds a zip or tar.gz archive on the calling thread while other threads watch progress and
 * steer errors. compress first walks the sources into parallel lists of files and entry names and
 * sums a progress total. It then opens the target and passes each file and name to addEntry in
 * order. total, done and current are read by getProgress and getCurrent, exception holds the
 * latest error, and cancelled stops the loops. A retryable entry error parks the worker in
 * waitReply on lock until continueRun or cancel wakes it.
 */
package com.hh.frame.common.util.compress;

import com.hh.frame.common.util.compress.base.CompressException;
import com.hh.frame.common.util.compress.base.FileException;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.compress.archivers.ArchiveEntry;
import org.apache.commons.compress.archivers.ArchiveOutputStream;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;
import org.apache.commons.compress.compressors.gzip.GzipCompressorOutputStream;

/**
 * 压缩工具：目标以.tar.gz或.tgz结尾时压缩为tar.gz，否则为zip。
 * 只有一个文件夹时压缩其内容(条目不带该文件夹名，解压到同一目录即还原)，否则每个源以其名称为条目根。
 * 条目加入出错时记录异常并等待continueRun(重试)或cancel；其他错误记录异常后结束。
 */
public class CompressTool {

    private final File target;
    private final File[] sources;
    private final Object lock = new Object();
    /**
     * Set by the worker and cleared only by continueRun; cancel leaves any recorded error in
     * place.
     */
    private volatile CompressException exception;
    private volatile boolean cancelled;
    /**
     * Progress counts one unit per entry plus one unit per byte of a regular file; done counts the
     * same units as they are written.
     */
    private volatile long total;
    private volatile long done;
    private volatile String current = "";

    public CompressTool(File target, File... sources) {
	this.target = target;
	this.sources = sources == null ? new File[0] : sources;
    }

    /**
     * 执行压缩(阻塞)，错误记录在getException中；失败或取消时删除不完整的目标文件
     */
    public void compress() {
	boolean ok = false;
	try {
	    List<File> files = new ArrayList<>();
	    List<String> names = new ArrayList<>();
	    // A single directory source contributes only its children, named relative to it through an
	    // empty prefix, so "dir/x" is stored as "x".
	    if (sources.length == 1 && sources[0].isDirectory()) {
		collectChildren(sources[0], "", files, names);
	    } else {
		for (File f : sources) {
		    collect(f, f.getName(), files, names);
		}
	    }
	    // Example: sources a.txt (100 bytes) and b.txt (300 bytes) give total 2 + 400 = 402; once
	    // a.txt is stored, done is 101 and getProgress reports 10100 / 402 = 25.
	    long sum = files.size();
	    for (File f : files) {
		sum += f.isFile() ? f.length() : 0;
	    }
	    total = sum;
	    String lower = target.getName().toLowerCase();
	    BufferedOutputStream bout = new BufferedOutputStream(Files.newOutputStream(target.toPath()));
	    if (lower.endsWith(".tar.gz") || lower.endsWith(".tgz")) {
		try (TarArchiveOutputStream out = new TarArchiveOutputStream(new GzipCompressorOutputStream(bout))) {
		    // The POSIX modes let tar store entry names longer than 100 characters and files of 8
		    // GiB or more instead of rejecting them.
		    out.setLongFileMode(TarArchiveOutputStream.LONGFILE_POSIX);
		    out.setBigNumberMode(TarArchiveOutputStream.BIGNUMBER_POSIX);
		    write(out, files, names);
		}
	    } else {
		try (ZipArchiveOutputStream out = new ZipArchiveOutputStream(bout)) {
		    write(out, files, names);
		}
	    }
	    // A cancel returns from write without calling finish, and this marks the run as failed so
	    // that the finally block deletes the partial archive.
	    ok = !cancelled;
	} catch (CompressException e) {
	    // After a cancel, errors caused by the aborted writing are not recorded, so an error
	    // recorded earlier stays visible.
	    if (!cancelled) {
		exception = e;
	    }
	} catch (Exception e) {
	    if (!cancelled) {
		exception = new CompressException(CompressException.COMPRESS_ERROR, "压缩失败：" + e.getMessage(), e, target,
			null);
	    }
	} finally {
	    if (!ok) {
		target.delete();
	    }
	}
    }

    private void collectChildren(File dir, String prefix, List<File> files, List<String> names) {
	File[] children = dir.listFiles();
	// A symbolic link to a directory is still stored as an entry by collect, but its contents are
	// not followed, which also prevents link loops from recursing. A null listing adds nothing.
	if (children == null || Files.isSymbolicLink(dir.toPath())) {
	    return;
	}
	for (File c : children) {
	    collect(c, prefix + c.getName(), files, names);
	}
    }

    private void collect(File f, String name, List<File> files, List<String> names) {
	// Skips the archive itself when it lies inside a source directory, so the output is never
	// packed into itself.
	if (f.getAbsoluteFile().equals(target.getAbsoluteFile())) {
	    return;
	}
	files.add(f);
	names.add(name);
	if (f.isDirectory()) {
	    collectChildren(f, name + "/", files, names);
	}
    }

    private <E extends ArchiveEntry> void write(ArchiveOutputStream<E> out, List<File> files, List<String> names)
	    throws Exception {
	for (int i = 0; i < files.size(); i++) {
	    // A failed attempt leaves i unchanged, so after continueRun the same file is tried again.
	    while (!cancelled) {
		try {
		    addEntry(out, files.get(i), names.get(i));
		    break;
		} catch (CompressException e) {
		    // COMPRESS_ERROR means the archive stream itself failed, and it ends the run;
		    // ENTRY_ADD_ERROR and FileException codes wait for an answer.
		    if (e.getCode() == CompressException.COMPRESS_ERROR) {
			throw e;
		    }
		    waitReply(e);
		}
	    }
	    if (cancelled) {
		return;
	    }
	}
	// finish writes the archive's closing records and runs only when every entry was added.
	out.finish();
    }

    private <E extends ArchiveEntry> void addEntry(ArchiveOutputStream<E> out, File f, String name)
	    throws CompressException {
	current = f.getAbsolutePath();
	InputStream in = null;
	// The input is opened before any entry is created, so an unreadable file fails with nothing
	// written to the archive and can be retried.
	if (!f.isDirectory()) {
	    try {
		in = Files.newInputStream(f.toPath());
	    } catch (IOException e) {
		// A file that no longer exists gives ENTRY_ADD_ERROR; a file that exists but cannot be
		// opened gives FILE_IN_USING_ERROR.
		if (!f.exists()) {
		    throw new CompressException(CompressException.ENTRY_ADD_ERROR, "无法添加条目，文件不存在：" + current, e, f,
			    null);
		}
		throw new FileException(FileException.FILE_IN_USING_ERROR, "文件被占用或无法读取：" + current, e, f, null);
	    }
	}
	E entry = null;
	try {
	    entry = out.createArchiveEntry(f, name);
	    out.putArchiveEntry(entry);
	    if (in != null) {
		byte[] buf = new byte[64 * 1024];
		int n;
		// Cancel is checked between 64 KiB chunks, so copying a large file stops promptly.
		while (!cancelled && (n = in.read(buf)) >= 0) {
		    out.write(buf, 0, n);
		    done += n;
		}
	    }
	    out.closeArchiveEntry();
	    // Adds one unit for the entry itself, matching the per-entry units in total.
	    done++;
	} catch (IOException e) {
	    throw new CompressException(CompressException.COMPRESS_ERROR, "压缩失败：" + current + "，" + e.getMessage(), e, f,
		    entry);
	} finally {
	    if (in != null) {
		try {
		    in.close();
		} catch (IOException e) {
		}
	    }
	}
    }

    private void waitReply(CompressException e) throws InterruptedException {
	synchronized (lock) {
	    exception = e;
	    // The loop guards against spurious wakeups; only a cleared exception (continueRun) or
	    // cancel releases the worker.
	    while (exception != null && !cancelled) {
		lock.wait();
	    }
	}
    }

    public CompressException getException() {
	return exception;
    }

    /**
     * 清除错误并重试出错的条目
     */
    public void continueRun() {
	synchronized (lock) {
	    exception = null;
	    lock.notifyAll();
	}
    }

    /**
     * 取消压缩(保留已有的错误)
     */
    public void cancel() {
	synchronized (lock) {
	    cancelled = true;
	    lock.notifyAll();
	}
    }

    public int getProgress() {
	// Uses integer division capped at 100, and reports 0 before total is known.
	return total <= 0 ? 0 : (int) Math.min(100, done * 100 / total);
    }

    public String getCurrent() {
	return current;
    }
}
