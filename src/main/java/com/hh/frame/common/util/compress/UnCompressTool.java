/*
 * Extracts one archive into a directory on the calling thread while other threads poll progress,
 * the current file, the error and whether an answer is awaited. Each format loop passes entries
 * and their data streams to extract. extract checks that the entry stays inside the target,
 * creates directories, asks about existing files and copies bytes. reply, waitingReply and
 * exception form a handshake under lock between waitReply on the worker and reply or cancel from
 * outside.
 */
package com.hh.frame.common.util.compress;

import com.hh.frame.common.util.compress.base.CompressException;
import com.hh.frame.common.util.compress.base.FileException;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import org.apache.commons.compress.archivers.ArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZFile;
import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipFile;
import org.apache.commons.compress.compressors.gzip.GzipCompressorInputStream;
import org.apache.commons.io.FileUtils;

/**
 * 解压工具：按后缀(不分大小写)解压.zip、.tar.gz(.tgz)、.7z到目标目录。
 * 目标文件已存在时，记录FILE_ALREADY_EXIST_ERROR异常并置为等待回复，阻塞到reply；其他错误记录异常后结束。
 */
public class UnCompressTool {

    /**
     * 文件已存在时的回复
     */
    public enum Reply {
	REPLACE, REPLACE_ALL, SKIP, SKIP_ALL, CANCEL
    }

    private final File archive;
    private final File destDir;
    private final Object lock = new Object();
    private volatile CompressException exception;
    private volatile boolean waitingReply;
    private volatile boolean cancelled;
    /**
     * Written by reply and read by waitReply, both inside lock.
     */
    private Reply reply;
    /**
     * replaceAll and skipAll are set only from extract on the worker thread, and once set they
     * hold for the rest of this instance's run.
     */
    private boolean replaceAll;
    private boolean skipAll;
    private volatile long total;
    private volatile long done;
    // tar.gz按压缩文件读取位置计算进度
    private volatile FileChannel channel;
    private volatile String current = "";

    public UnCompressTool(File archive, File destDir) {
	this.archive = archive;
	this.destDir = destDir;
    }

    /**
     * 执行解压(阻塞)，错误记录在getException中
     */
    public void unCompress() {
	try {
	    String name = archive.getName().toLowerCase();
	    if (name.endsWith(".zip")) {
		unZip();
	    } else if (name.endsWith(".tar.gz") || name.endsWith(".tgz")) {
		unTarGz();
	    } else if (name.endsWith(".7z")) {
		un7z();
	    } else {
		throw new CompressException(CompressException.UNCOMPRESS_ERROR, "不支持的压缩格式：" + archive.getName(), null,
			archive, null);
	    }
	} catch (CompressException e) {
	    // A CompressException, such as a rejected entry path, is recorded even after a cancel;
	    // other failures are dropped once cancelled.
	    exception = e;
	} catch (Exception e) {
	    if (!cancelled) {
		exception = new CompressException(CompressException.UNCOMPRESS_ERROR, "解压失败：" + e.getMessage(), e,
			archive, null);
	    }
	}
    }

    private void unZip() throws Exception {
	try (ZipFile zip = ZipFile.builder().setFile(archive).get()) {
	    List<ZipArchiveEntry> entries = Collections.list(zip.getEntries());
	    // Progress counts one unit per entry plus one per byte, and an unknown size of -1 counts
	    // as zero; e.g. entries of 10 and 20 bytes give total 32.
	    total = entries.size();
	    for (ZipArchiveEntry e : entries) {
		total += Math.max(0, e.getSize());
	    }
	    for (ZipArchiveEntry e : entries) {
		if (cancelled) {
		    return;
		}
		try (InputStream in = zip.getInputStream(e)) {
		    extract(e, in);
		}
		// Counted for directories and skipped files as well.
		done++;
	    }
	}
    }

    private void unTarGz() throws Exception {
	try (FileInputStream fin = new FileInputStream(archive);
		TarArchiveInputStream tar = new TarArchiveInputStream(
			new GzipCompressorInputStream(new BufferedInputStream(fin)))) {
	    // Progress is measured here in compressed bytes: total is the archive length and done
	    // follows the read position of channel.
	    total = archive.length();
	    channel = fin.getChannel();
	    TarArchiveEntry e;
	    while (!cancelled && (e = tar.getNextEntry()) != null) {
		if (!e.isDirectory() && !e.isFile()) {// 链接与特殊文件不解压
		    continue;
		}
		extract(e, tar);
		done = channel.position();
	    }
	}
    }

    private void un7z() throws Exception {
	try (SevenZFile sz = SevenZFile.builder().setFile(archive).get()) {
	    for (SevenZArchiveEntry e : sz.getEntries()) {
		// total starts at zero, and each entry adds its size plus one; done adds one per entry,
		// and extract adds the bytes.
		total += Math.max(0, e.getSize()) + 1;
	    }
	    // Adapts SevenZFile, whose read calls return data of the entry last returned by
	    // getNextEntry, into an InputStream for extract.
	    InputStream in = new InputStream() {
		@Override
		public int read() throws IOException {
		    return sz.read();
		}

		@Override
		public int read(byte[] b, int off, int len) throws IOException {
		    return sz.read(b, off, len);
		}
	    };
	    SevenZArchiveEntry e;
	    while (!cancelled && (e = sz.getNextEntry()) != null) {
		// Anti-items mark files removed in the 7z archive and carry no data, so nothing is written
		// for them.
		if (!e.isAntiItem()) {
		    extract(e, in);
		}
		done++;
	    }
	}
    }

    private void extract(ArchiveEntry e, InputStream in) throws Exception {
	File f = new File(destDir, e.getName());
	String root = destDir.getCanonicalPath();
	String path = f.getCanonicalPath();
	// The trailing separator stops sibling paths from passing the prefix test: with root /tmp/out,
	// the entry ../out2/x resolves to /tmp/out2/x, which starts with /tmp/out but not /tmp/out/,
	// so it is rejected.
	if (!path.equals(root) && !path.startsWith(root.endsWith(File.separator) ? root : root + File.separator)) {
	    throw new CompressException(CompressException.UNCOMPRESS_ERROR, "条目路径超出解压目录：" + e.getName(), null, f, e);
	}
	current = f.getAbsolutePath();
	if (e.isDirectory()) {
	    FileUtils.forceMkdir(f);
	    return;
	}
	// Only file entries reach this check; directory entries merge into existing directories above.
	if (f.exists() && !replaceAll) {
	    // With skipAll set, the answer is SKIP without asking; otherwise the worker blocks until
	    // reply or cancel.
	    Reply r = skipAll ? Reply.SKIP
		    : waitReply(new FileException(FileException.FILE_ALREADY_EXIST_ERROR, "文件已存在：" + current, null, f, e));
	    if (r == Reply.REPLACE_ALL) {
		replaceAll = true;
	    } else if (r == Reply.SKIP_ALL) {
		skipAll = true;
	    } else if (r == Reply.CANCEL) {
		cancelled = true;
	    }
	    // SKIP, SKIP_ALL and CANCEL leave the existing file untouched.
	    if (r != Reply.REPLACE && r != Reply.REPLACE_ALL) {
		return;
	    }
	}
	// A directory standing where a file entry goes is removed with its contents before the file is
	// written.
	if (f.isDirectory()) {
	    FileUtils.deleteDirectory(f);
	}
	FileUtils.forceMkdirParent(f);
	try (OutputStream out = Files.newOutputStream(f.toPath())) {
	    byte[] buf = new byte[64 * 1024];
	    int n;
	    while (!cancelled && (n = in.read(buf)) >= 0) {
		out.write(buf, 0, n);
		// For tar.gz, done follows the archive file's read position instead of adding the bytes
		// written.
		done = channel == null ? done + n : channel.position();
	    }
	}
	// A file cut short by a cancel is deleted; a completed file gets the entry's stored
	// modification time.
	if (cancelled) {
	    f.delete();
	} else if (e.getLastModifiedDate() != null) {
	    f.setLastModified(e.getLastModifiedDate().getTime());
	}
    }

    private Reply waitReply(FileException e) throws InterruptedException {
	synchronized (lock) {
	    // reply is cleared first so that an answer to an earlier question is never reused.
	    reply = null;
	    exception = e;
	    waitingReply = true;
	    // Only reply, which clears waitingReply, or cancel releases the loop; spurious wakeups
	    // wait again.
	    while (waitingReply && !cancelled) {
		lock.wait();
	    }
	    waitingReply = false;
	    // A cancel while waiting overrides any answer with CANCEL.
	    return cancelled ? Reply.CANCEL : reply;
	}
    }

    public boolean isWaitingReply() {
	return waitingReply;
    }

    public CompressException getException() {
	return exception;
    }

    /**
     * 回复文件已存在的询问，清除异常并继续
     */
    public void reply(Reply r) {
	synchronized (lock) {
	    // A null answer counts as CANCEL, so extract never receives null.
	    reply = r == null ? Reply.CANCEL : r;
	    exception = null;
	    waitingReply = false;
	    lock.notifyAll();
	}
    }

    /**
     * 取消解压
     */
    public void cancel() {
	synchronized (lock) {
	    cancelled = true;
	    lock.notifyAll();
	}
    }

    public int getProgress() {
	return total <= 0 ? 0 : (int) Math.min(100, done * 100 / total);
    }

    public String getCurrent() {
	return current;
    }
}
