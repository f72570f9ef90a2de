/*
 * Sums SFTP sizes on one newly opened channel, taken from the first file's SFtpFile tool, and
 * every listed file is walked through that session. The channel is closed in finally. openChannel
 * and children are also used by the SFTP delete, download and upload tasks.
 */
package com.hh.frame.fmtask.common.countFile;

import com.hh.frame.file_client.BaseFile;
import com.hh.frame.file_client.SFtpFile;
import com.hh.frame.fmtask.FmTask.RemoteItem;
import com.hh.frame.fmtask.common.PosPathUtil;
import com.hh.frame.ssh.jsch.JschExecTool;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.SftpATTRS;
import com.jcraft.jsch.SftpException;

import java.util.ArrayList;
import java.util.List;

/**
 * 统计SFTP文件大小，通过文件所属SFtpFile的会话另开sftp通道
 */
public class CountSftpFile extends CountFile {

    private final List<BaseFile> files;

    public CountSftpFile(List<BaseFile> files) {
	this.files = files;
    }

    @Override
    protected void count() throws Exception {
	// An empty list returns early, because there is no first file to take a session from.
	if (files.isEmpty()) {
	    return;
	}
	// The disconnect in finally runs even when listing a folder throws.
	ChannelSftp channel = openChannel(((SFtpFile) files.get(0).getIfile()).getTool());
	try {
	    for (BaseFile f : files) {
		if (f.isDir()) {
		    count(channel, f.getAbsolutePath());
		} else {
		    size += f.getSize();
		}
	    }
	} finally {
	    channel.disconnect();
	}
    }

    private void count(ChannelSftp channel, String dir) throws SftpException {
	for (RemoteItem item : children(channel, dir)) {
	    // Cancellation is checked before each child, after the directory listing has already been
	    // fetched.
	    if (cancelled) {
		return;
	    }
	    if (item.dir) {
		count(channel, item.path);
	    } else {
		size += item.size;
	    }
	}
    }

    /**
     * 在工具的会话上打开一个sftp通道，用完后需disconnect
     */
    public static ChannelSftp openChannel(JschExecTool tool) throws JSchException {
	ChannelSftp channel = (ChannelSftp) tool.getSession().openChannel("sftp");
	channel.connect();
	return channel;
    }

    /**
     * 列出SFTP目录的子条目(rel为名称)，链接按文件处理
     */
    public static List<RemoteItem> children(ChannelSftp channel, String dir) throws SftpException {
	List<RemoteItem> list = new ArrayList<>();
	for (ChannelSftp.LsEntry e : channel.ls(dir)) {
	    String name = e.getFilename();
	    // Dot entries are skipped so recursion never revisits the same folder or its parent.
	    if (name.equals(".") || name.equals("..")) {
		continue;
	    }
	    SftpATTRS attrs = e.getAttrs();
	    list.add(new RemoteItem(PosPathUtil.getPath(dir, name), name, attrs.isDir(), attrs.getSize()));
	}
	return list;
    }
}
