/*
 * Uploads local sources into the FTP folder targetDir on its FTPClient, with total measured by
 * FileCopy.sizeOf. Before each top-level source the folder is listed again, so names taken by
 * earlier uploads are seen when resolveName checks for a clash or picks a free name. Folders are
 * recreated level by level, and files are streamed in binary mode.
 */
package com.hh.frame.fmtask.taskImp;

import com.hh.frame.file_client.FtpFile;
import com.hh.frame.fmtask.FmTask;
import com.hh.frame.fmtask.common.PosPathUtil;
import com.hh.frame.fmtask.common.confirm.SameNameConfirm;
import com.hh.frame.fmtask.common.countFile.CountFtpFile;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;

/**
 * 本地文件(夹)上传到FTP目录(targetDir的当前路径)，递归；同名时询问
 */
public class FileUploadFtp extends FmTask {

    private final List<File> srcs;
    private final FtpFile targetDir;
    private final SameNameConfirm confirm;

    public FileUploadFtp(List<File> srcs, FtpFile targetDir, SameNameConfirm confirm) {
	super(desc(srcs.isEmpty() ? "" : srcs.get(0).getName(), srcs.size(), targetDir.getPath()));
	this.srcs = srcs;
	this.targetDir = targetDir;
	this.confirm = confirm;
    }

    @Override
    protected void runTask() throws Exception {
	FTPClient client = targetDir.getFtpClient();
	String dir = targetDir.getPath();
	for (File src : srcs) {
	    total += FileCopy.sizeOf(src, true);
	}
	for (File src : srcs) {
	    checkCancel();
	    Collection<String> names = new ArrayList<>();
	    // The name collection also serves as the list resolveName uses to find a free name.
	    CountFtpFile.children(client, dir).forEach(item -> names.add(item.rel));
	    String name = resolveName(confirm, PosPathUtil.getPath(dir, src.getName()), src.getName(), src.isDirectory(),
		    names.contains(src.getName()), () -> names);
	    if (name == null) {
		// Skipped sources add their units to done, so progress still reaches the total.
		done += FileCopy.sizeOf(src, true);
	    } else {
		upload(client, src, PosPathUtil.getPath(dir, name));
	    }
	}
    }

    private void upload(FTPClient client, File src, String path) throws IOException {
	info = src.getAbsolutePath();
	if (src.isDirectory()) {
	    synchronized (client) {
		client.makeDirectory(path);// 已存在时失败，合并到已有文件夹
	    }
	    done++;
	    File[] children = src.listFiles();
	    if (children == null) {
		throw new IOException("无法读取文件夹：" + src.getAbsolutePath());
	    }
	    for (File c : children) {
		checkCancel();
		upload(client, c, PosPathUtil.getPath(path, c.getName()));
	    }
	    return;
	}
	// The lock covers the whole store, so no listing can interleave with the data transfer on this
	// connection.
	synchronized (client) {
	    client.setFileType(FTP.BINARY_FILE_TYPE);
	    try (InputStream in = Files.newInputStream(src.toPath())) {
		OutputStream out = client.storeFileStream(path);
		if (out == null) {
		    throw new IOException("上传失败：" + path + "，" + client.getReplyString().trim());
		}
		IOException err = null;
		try {
		    copy(in, out);
		} catch (IOException e) {
		    err = e;
		}
		// The stream is closed and the reply read even after a copy error, keeping the connection
		// usable.
		out.close();
		boolean ok = client.completePendingCommand();
		// Only a cancel removes the partial remote file; other errors leave it as is.
		if (err instanceof CancelException) {
		    client.deleteFile(path);
		}
		if (err != null) {
		    throw err;
		}
		if (!ok) {
		    throw new IOException("上传失败：" + path + "，" + client.getReplyString().trim());
		}
	    }
	}
	// Counts the file entry itself, matching the 1 that sizeOf gives each entry.
	done++;
    }
}
