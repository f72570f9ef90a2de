/*
 * Deletes FTP trees in two passes. First, collect gathers each source's items through that
 * source's own client, adding one unit to total per item. Then each list is deleted from its end
 * back on the same client.
 */
package com.hh.frame.fmtask.taskImp;

import com.hh.frame.file_client.BaseFile;
import com.hh.frame.file_client.FtpFile;
import com.hh.frame.fmtask.FmTask;
import com.hh.frame.fmtask.common.countFile.CountFtpFile;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.net.ftp.FTPClient;

/**
 * FTP文件(夹)删除，递归，通过各文件所属FtpFile的连接
 */
public class FileDeleteFtp extends FmTask {

    private final List<BaseFile> srcs;

    public FileDeleteFtp(List<BaseFile> srcs) {
	super(desc(srcs.isEmpty() ? "" : srcs.get(0).getAbsolutePath(), srcs.size(), null));
	this.srcs = srcs;
    }

    @Override
    protected void runTask() throws Exception {
	List<List<RemoteItem>> all = new ArrayList<>();
	for (BaseFile bf : srcs) {
	    FTPClient client = ((FtpFile) bf.getIfile()).getFtpClient();
	    List<RemoteItem> items = new ArrayList<>();
	    // The lister lambda binds this source's client, so collect lists through it.
	    collect(d -> CountFtpFile.children(client, d), bf.getAbsolutePath(), "", bf.isDir(), 0, items);
	    total += items.size();
	    all.add(items);
	}
	for (int i = 0; i < srcs.size(); i++) {
	    FTPClient client = ((FtpFile) srcs.get(i).getIfile()).getFtpClient();
	    List<RemoteItem> items = all.get(i);
	    // 倒序即先删子条目再删文件夹
	    for (int j = items.size() - 1; j >= 0; j--) {
		checkCancel();
		RemoteItem item = items.get(j);
		info = item.path;
		// Locked on the client because the same connection is also used for listings under the
		// same lock.
		synchronized (client) {
		    boolean ok = item.dir ? client.removeDirectory(item.path) : client.deleteFile(item.path);
		    // These FTP calls report failure by return value, so false becomes an exception
		    // carrying the server reply.
		    if (!ok) {
			throw new IOException("删除失败：" + item.path + "，" + client.getReplyString().trim());
		    }
		}
		done++;
	    }
	}
    }
}
