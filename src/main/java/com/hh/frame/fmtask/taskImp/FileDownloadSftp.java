/*
 * Downloads SFTP sources through the shared download routine. One channel, opened from the first
 * source's tool, both lists folders and reads files, and is disconnected in finally.
 */
package com.hh.frame.fmtask.taskImp;

import com.hh.frame.file_client.BaseFile;
import com.hh.frame.file_client.SFtpFile;
import com.hh.frame.fmtask.FmTask;
import com.hh.frame.fmtask.common.confirm.SameNameConfirm;
import com.hh.frame.fmtask.common.countFile.CountSftpFile;
import com.jcraft.jsch.ChannelSftp;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.List;

/**
 * SFTP文件(夹)下载到本地目录，递归，在文件所属SFtpFile的会话上另开sftp通道；同名时询问
 */
public class FileDownloadSftp extends FmTask {

    private final List<BaseFile> srcs;
    private final File localDir;
    private final SameNameConfirm confirm;

    public FileDownloadSftp(List<BaseFile> srcs, File localDir, SameNameConfirm confirm) {
	super(desc(srcs.isEmpty() ? "" : srcs.get(0).getName(), srcs.size(), localDir.getAbsolutePath()));
	this.srcs = srcs;
	this.localDir = localDir;
	this.confirm = confirm;
    }

    @Override
    protected void runTask() throws Exception {
	// No sources means no tool to open a channel from.
	if (srcs.isEmpty()) {
	    return;
	}
	ChannelSftp channel = CountSftpFile.openChannel(((SFtpFile) srcs.get(0).getIfile()).getTool());
	try {
	    // The lister ignores the source it is given, since every source goes through this one
	    // channel.
	    download(srcs, localDir, confirm, bf -> d -> CountSftpFile.children(channel, d), (bf, path, f) -> {
		try (InputStream in = channel.get(path); OutputStream out = Files.newOutputStream(f.toPath())) {
		    copy(in, out);
		} catch (IOException e) {
		    // Any copy failure, cancel included, deletes the partial local file before rethrowing.
		    f.delete();
		    throw e;
		}
	    });
	} finally {
	    channel.disconnect();
	}
    }
}
