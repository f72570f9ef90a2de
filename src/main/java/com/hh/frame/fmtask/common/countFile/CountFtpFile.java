/*
 * Sums FTP sizes: plain files add their listed size, and folders are walked recursively by listing
 * each directory through the FTPClient of the file's own FtpFile. children is shared with the FTP
 * delete, download and upload tasks.
 */
package com.hh.frame.fmtask.common.countFile;

import com.hh.frame.file_client.BaseFile;
import com.hh.frame.file_client.FtpFile;
import com.hh.frame.fmtask.FmTask.RemoteItem;
import com.hh.frame.fmtask.common.PosPathUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;

/**
 * 统计FTP文件大小，通过各文件所属FtpFile的连接
 */
public class CountFtpFile extends CountFile {

    private final List<BaseFile> files;

    public CountFtpFile(List<BaseFile> files) {
	this.files = files;
    }

    @Override
    protected void count() throws Exception {
	for (BaseFile f : files) {
	    if (f.isDir()) {
		// Each top-level folder may use a different client, and that client is reused for all of
		// its subfolders.
		count(((FtpFile) f.getIfile()).getFtpClient(), f.getAbsolutePath());
	    } else {
		size += f.getSize();
	    }
	}
    }

    private void count(FTPClient client, String dir) throws IOException {
	for (RemoteItem item : children(client, dir)) {
	    // Cancellation is checked before each child; the current directory's listing has already
	    // been fetched by then.
	    if (cancelled) {
		return;
	    }
	    if (item.dir) {
		count(client, item.path);
	    } else {
		size += item.size;
	    }
	}
    }

    /**
     * 列出FTP目录的子条目(rel为名称)。连接与界面共用，操作时同步在FTPClient上，并恢复原工作目录
     */
    public static List<RemoteItem> children(FTPClient client, String dir) throws IOException {
	FTPFile[] files;
	// Changing the working directory affects everyone using the client, so the change, the listing
	// and the restore happen as one locked unit.
	synchronized (client) {
	    String pwd = client.printWorkingDirectory();
	    if (!client.changeWorkingDirectory(dir)) {
		throw new IOException("无法进入目录：" + dir + "，" + client.getReplyString().trim());
	    }
	    try {
		files = client.listFiles();
	    } finally {
		if (pwd != null) {
		    client.changeWorkingDirectory(pwd);
		}
	    }
	}
	List<RemoteItem> list = new ArrayList<>();
	for (FTPFile f : files) {
	    // Null entries and the dot entries are dropped, so recursion never walks back into the
	    // same or parent folder.
	    if (f == null || f.getName().equals(".") || f.getName().equals("..")) {
		continue;
	    }
	    list.add(new RemoteItem(PosPathUtil.getPath(dir, f.getName()), f.getName(), f.isDirectory(), f.getSize()));
	}
	return list;
    }
}
