/*
 * Uploads local sources into remoteDir over one channel opened on the given tool and closed in
 * finally. The remote folder is listed again before each top-level source, so earlier uploads
 * count as clashes. Folders are merged or created, and files are streamed with put.
 */
package com.hh.frame.fmtask.taskImp;

import com.hh.frame.fmtask.FmTask;
import com.hh.frame.fmtask.common.PosPathUtil;
import com.hh.frame.fmtask.common.confirm.SameNameConfirm;
import com.hh.frame.fmtask.common.countFile.CountSftpFile;
import com.hh.frame.ssh.jsch.JschExecTool;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.SftpException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 本地文件(夹)上传到SFTP目录，递归，在工具的会话上另开sftp通道；同名时询问
 */
public class FileUploadSftp extends FmTask {

    private final List<File> srcs;
    private final JschExecTool tool;
    private final String remoteDir;
    private final SameNameConfirm confirm;

    public FileUploadSftp(List<File> srcs, JschExecTool tool, String remoteDir, SameNameConfirm confirm) {
	super(desc(srcs.isEmpty() ? "" : srcs.get(0).getName(), srcs.size(), remoteDir));
	this.srcs = srcs;
	this.tool = tool;
	this.remoteDir = remoteDir;
	this.confirm = confirm;
    }

    @Override
    protected void runTask() throws Exception {
	for (File src : srcs) {
	    total += FileCopy.sizeOf(src, true);
	}
	ChannelSftp channel = CountSftpFile.openChannel(tool);
	try {
	    for (File src : srcs) {
		checkCancel();
		Collection<String> names = new ArrayList<>();
		CountSftpFile.children(channel, remoteDir).forEach(item -> names.add(item.rel));
		String name = resolveName(confirm, PosPathUtil.getPath(remoteDir, src.getName()), src.getName(),
			src.isDirectory(), names.contains(src.getName()), () -> names);
		if (name == null) {
		    // Skipped sources still add their share to done, keeping progress complete.
		    done += FileCopy.sizeOf(src, true);
		} else {
		    upload(channel, src, PosPathUtil.getPath(remoteDir, name));
		}
	    }
	} finally {
	    channel.disconnect();
	}
    }

    private void upload(ChannelSftp channel, File src, String path) throws IOException, SftpException {
	info = src.getAbsolutePath();
	if (src.isDirectory()) {
	    boolean exists;
	    try {
		// A failing stat, as for a missing path, counts as not existing; if a file sits at that
		// path, mkdir fails and aborts the task.
		exists = channel.stat(path).isDir();
	    } catch (SftpException e) {
		exists = false;
	    }
	    if (!exists) {// 已存在的文件夹则合并
		channel.mkdir(path);
	    }
	    done++;
	    File[] children = src.listFiles();
	    if (children == null) {
		throw new IOException("无法读取文件夹：" + src.getAbsolutePath());
	    }
	    for (File c : children) {
		checkCancel();
		upload(channel, c, PosPathUtil.getPath(path, c.getName()));
	    }
	    return;
	}
	// put opens the remote file for writing, and closing the stream completes the upload.
	try (InputStream in = Files.newInputStream(src.toPath()); OutputStream out = channel.put(path)) {
	    copy(in, out);
	} catch (CancelException e) {
	    // On cancel the partial remote file is removed; try-with-resources has already closed the
	    // stream by then.
	    channel.rm(path);
	    throw e;
	}
	// Counts the file entry itself, matching the 1 that sizeOf gives each entry.
	done++;
    }
}
