/*
 * Base for file-manager jobs that run on a daemon thread of their own while a poller reads status,
 * progress, current item and error through volatile fields. Subclasses do their work in runTask
 * and advance done against total in units; copy, collect and download add to those and call
 * checkCancel, which throws CancelException once the cancelled flag is set. download works in two
 * passes: it first collects every remote item below each source to fix total, then settles each
 * top-level name once against the local folder and writes folders before their contents.
 * resolveName and freeName choose between replacing, skipping and renaming on a name clash.
 */
package com.hh.frame.fmtask;

import com.hh.frame.common.base.JobStatus;
import com.hh.frame.file_client.BaseFile;
import com.hh.frame.fmtask.common.confirm.SameNameConfirm;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.function.Function;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * 文件管理任务：startTask后立即返回，任务在自己的线程中运行(状态RUNNING)，结束后为DONE。
 * 进度(0-100)、当前处理项与错误信息由FmWorker轮询。
 */
public abstract class FmTask {

    private final String taskID = UUID.randomUUID().toString();
    private final String name;
    private volatile JobStatus status;
    protected volatile String info = "";
    protected volatile String errMsg = "";
    protected volatile boolean cancelled;
    // 进度按单位计算：总单位数与已完成单位数(字节或条目)
    protected volatile long total;
    protected volatile long done;

    protected FmTask(String name) {
	this.name = name;
    }

    /**
     * 任务主体，在任务线程中执行；抛出的异常成为错误信息
     */
    protected abstract void runTask() throws Exception;

    public void startTask() {
	// Set before the thread starts, so a poll right after startTask already sees RUNNING.
	status = JobStatus.RUNNING;
	Thread thread = new Thread(() -> {
	    try {
		runTask();
	    } catch (Throwable e) {
		// After a cancel the CancelException that stops the thread is not reported as an error.
		if (!cancelled) {
		    errMsg = errText(e);
		}
	    } finally {
		status = JobStatus.DONE;
	    }
	}, "FmTask-" + taskID);
	// Daemon, so an unfinished task does not keep the JVM alive at exit.
	thread.setDaemon(true);
	thread.start();
    }

    public void cancelTask() {
	cancelled = true;
	// DONE is reported at once without waiting; the thread stops at its next checkCancel.
	status = JobStatus.DONE;
    }

    public String getName() {
	return name;
    }

    public String getTaskID() {
	return taskID;
    }

    public JobStatus getStatus() {
	return status;
    }

    public int getProgress() {
	// Only a clean finish shows 100; a failed or cancelled task keeps its last raw value.
	if (status == JobStatus.DONE && StringUtils.isBlank(getErrMsg()) && !cancelled) {
	    return 100;
	}
	return rawProgress();
    }

    /**
     * 运行中的进度(0-100)
     */
    protected int rawProgress() {
	// E.g. done 250 of total 1000 gives 25; total 0 gives 0 instead of dividing by zero, and the
	// cap keeps an overrun at 100.
	return total <= 0 ? 0 : (int) Math.min(100, done * 100 / total);
    }

    public String getInfo() {
	return info;
    }

    public String getErrMsg() {
	return errMsg;
    }

    /**
     * 已取消时抛出CancelException，结束任务线程
     */
    protected void checkCancel() throws CancelException {
	if (cancelled) {
	    throw new CancelException();
	}
    }

    /**
     * 复制流并累计进度，每块检查取消；不关闭流
     */
    protected void copy(InputStream in, OutputStream out) throws IOException {
	byte[] buf = new byte[64 * 1024];
	int n;
	while ((n = in.read(buf)) >= 0) {
	    // Checked once per block, so a cancel writes at most one more 64 KiB block.
	    checkCancel();
	    out.write(buf, 0, n);
	    done += n;
	}
    }

    /**
     * 处理同名冲突
     * 
     * @param confirm 同名确认，null时直接替换
     * @param path    冲突的目标路径(用于提示)
     * @param name    目标名称
     * @param isDir   源是否为文件夹
     * @param exists  目标是否已存在
     * @param taken   目录下已有的名称(保留两者时用于生成新名称)
     * @return 写入时使用的名称；null表示跳过
     */
    protected String resolveName(SameNameConfirm confirm, String path, String name, boolean isDir, boolean exists,
	    Callable<Collection<String>> taken) throws Exception {
	// With no clash, or no one to ask, the original name is used and the target is overwritten.
	if (!exists || confirm == null) {
	    return name;
	}
	switch (confirm.confirm(path, isDir)) {
	case REPLACE:
	    return name;
	case SKIP:
	    return null;
	case KEEP_BOTH:
	    // taken is only called for KEEP_BOTH, so the directory is listed only when a new name is
	    // needed.
	    return freeName(name, isDir, taken.call());
	default:
	    // Any other answer cancels the whole task, not just this item.
	    cancelled = true;
	    throw new CancelException();
	}
    }

    /**
     * 生成目录中未被占用的名称：a.txt→a_copy1.txt，文件夹d→d_copy1
     */
    protected static String freeName(String name, boolean isDir, Collection<String> taken) {
	// Files split at the last dot, so "a.tar.gz" becomes "a.tar_copy1.gz"; folders keep their
	// dots, so "d.v1" becomes "d.v1_copy1".
	String base = isDir ? name : FilenameUtils.getBaseName(name);
	String ext = isDir ? "" : FilenameUtils.getExtension(name);
	String newName = name;
	// Starts from the name itself, so a free name comes back unchanged.
	for (int i = 1; taken.contains(newName); i++) {
	    newName = base + "_copy" + i + (ext.isEmpty() ? "" : "." + ext);
	}
	return newName;
    }

    /**
     * 任务名称：如 "a.txt 等3项 → /dest"，dest为null时不显示目标
     */
    protected static String desc(String first, int count, String dest) {
	// E.g. ("a.txt", 3, "/dest") gives "a.txt 等3项 → /dest"; count 1 adds no suffix, count 0 leaves
	// only the arrow part.
	String s = count == 0 ? "" : first + (count > 1 ? " 等" + count + "项" : "");
	return dest == null ? s : s + " → " + dest;
    }

    /**
     * 异常转为显示给用户的错误信息
     */
    protected static String errText(Throwable e) {
	String msg = e.getMessage();
	return StringUtils.isBlank(msg) ? e.toString() : msg;
    }

    /**
     * 递归收集远程条目(先父后子)，rel为相对顶层条目的路径(顶层为"")
     */
    protected void collect(Lister lister, String path, String rel, boolean isDir, long size, List<RemoteItem> out)
	    throws Exception {
	checkCancel();
	info = path;
	out.add(new RemoteItem(path, rel, isDir, size));
	if (isDir) {
	    for (RemoteItem c : lister.list(path)) {
		// Each level appends "/" plus the child's rel, e.g. "" then "/sub" then "/sub/f.txt",
		// later added to the top-level name for the local path.
		collect(lister, c.path, rel + "/" + c.rel, c.dir, c.size, out);
	    }
	}
    }

    /**
     * 远程文件(夹)递归下载到本地目录；同名时询问。listers给出各源所在连接的Lister，fetcher写入一个文件
     */
    protected void download(List<BaseFile> srcs, File localDir, SameNameConfirm confirm,
	    Function<BaseFile, Lister> listers, Fetcher fetcher) throws Exception {
	List<List<RemoteItem>> all = new ArrayList<>();
	for (BaseFile bf : srcs) {
	    List<RemoteItem> items = new ArrayList<>();
	    collect(listers.apply(bf), bf.getAbsolutePath(), "", bf.isDir(), bf.getSize(), items);
	    // All sources are summed before any write, so progress runs against the whole job.
	    items.forEach(it -> total += it.units());
	    all.add(items);
	}
	for (int i = 0; i < srcs.size(); i++) {
	    BaseFile bf = srcs.get(i);
	    File target = new File(localDir, bf.getName());
	    String name = resolveName(confirm, target.getAbsolutePath(), bf.getName(), bf.isDir(), target.exists(),
		    () -> list(localDir));
	    for (RemoteItem item : all.get(i)) {
		checkCancel();
		// A skipped source still adds its units, so progress can reach the end.
		if (name == null) {
		    done += item.units();
		    continue;
		}
		File f = new File(localDir, name + item.rel);
		info = item.path;
		if (item.dir) {
		    // A local entry of the other kind is deleted first, so the remote kind wins.
		    if (f.isFile()) {
			FileUtils.forceDelete(f);
		    }
		    FileUtils.forceMkdir(f);
		} else {
		    if (f.isDirectory()) {
			FileUtils.deleteDirectory(f);
		    }
		    fetcher.fetch(bf, item.path, f);
		}
		// With the bytes that copy adds during fetch, this extra 1 makes a file's total match
		// units().
		done++;
	    }
	}
    }

    /**
     * 本地目录中的名称
     */
    protected static Collection<String> list(File dir) {
	String[] names = dir.list();
	return names == null ? Arrays.asList() : Arrays.asList(names);
    }

    /**
     * 列出远程目录的子条目
     */
    protected interface Lister {
	List<RemoteItem> list(String dirPath) throws Exception;
    }

    /**
     * 把远程文件path(属于owner的连接)的内容写入本地文件f
     */
    protected interface Fetcher {
	void fetch(BaseFile owner, String path, File f) throws Exception;
    }

    /**
     * 远程条目：完整路径、相对路径(或名称)、是否文件夹、大小
     */
    public static class RemoteItem {
	public final String path;
	public final String rel;
	public final boolean dir;
	public final long size;

	public RemoteItem(String path, String rel, boolean dir, long size) {
	    this.path = path;
	    this.rel = rel;
	    this.dir = dir;
	    this.size = size;
	}

	/**
	 * 进度单位：文件为字节数+1，文件夹为1
	 */
	public long units() {
	    // The +1 makes empty files count: a 0-byte file is 1 unit, a 1000-byte file 1001.
	    return dir ? 1 : size + 1;
	}
    }

    /**
     * 任务被取消
     */
    protected static class CancelException extends IOException {
	/**
	 * Extends IOException so copy can throw it under its own signature.
	 */
	private static final long serialVersionUID = 1L;
    }
}
