/*
 * Deletes SFTP trees on one channel opened from the first source's tool. The items of all sources
 * are gathered into one list, which sets total, then removed in reverse order with rm or rmdir.
 */
package com.hh.frame.fmtask.taskImp;

import com.hh.frame.file_client.BaseFile;
import com.hh.frame.file_client.SFtpFile;
import com.hh.frame.fmtask.FmTask;
import com.hh.frame.fmtask.common.countFile.CountSftpFile;
import com.jcraft.jsch.ChannelSftp;

import java.util.ArrayList;
import java.util.List;

/**
 * SFTP文件(夹)删除，递归，在文件所属SFtpFile的会话上另开sftp通道
 */
public class FileDeleteSftp extends FmTask {

    private final List<BaseFile> srcs;

    public FileDeleteSftp(List<BaseFile> srcs) {
	super(desc(srcs.isEmpty() ? "" : srcs.get(0).getAbsolutePath(), srcs.size(), null));
	this.srcs = srcs;
    }

    @Override
    protected void runTask() throws Exception {
	// Empty input returns before opening a channel, as there is no first source to take the tool
	// from.
	if (srcs.isEmpty()) {
	    return;
	}
	ChannelSftp channel = CountSftpFile.openChannel(((SFtpFile) srcs.get(0).getIfile()).getTool());
	try {
	    List<RemoteItem> items = new ArrayList<>();
	    for (BaseFile bf : srcs) {
		// 指向文件夹的链接只删除链接本身
		collect(d -> CountSftpFile.children(channel, d), bf.getAbsolutePath(), "",
			bf.isDir() && bf.getType() != BaseFile.fileType.link, 0, items);
	    }
	    total = items.size();
	    // 倒序即先删子条目再删文件夹
	    for (int j = items.size() - 1; j >= 0; j--) {
		checkCancel();
		RemoteItem item = items.get(j);
		info = item.path;
		if (item.dir) {
		    channel.rmdir(item.path);
		} else {
		    channel.rm(item.path);
		}
		done++;
	    }
	} finally {
	    // Disconnected in finally so a failing rm does not leave the channel open.
	    channel.disconnect();
	}
    }
}
