package com.hh.frame.fmtask.taskImp;

import com.hh.frame.file_client.BaseFile;
import com.hh.frame.file_client.SFtpFile;
import com.hh.frame.fmtask.FmTask;
import com.hh.frame.fmtask.common.confirm.SameNameConfirm;
import com.hh.frame.fmtask.common.countFile.CountSftpFile;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.SftpException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;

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
	if (srcs.isEmpty()) {
	    return;
	}
	ChannelSftp channel = CountSftpFile.openChannel(((SFtpFile) srcs.get(0).getIfile()).getTool());
	try {
	    List<List<RemoteItem>> all = new ArrayList<>();
	    for (BaseFile bf : srcs) {
		List<RemoteItem> items = new ArrayList<>();
		collect(d -> CountSftpFile.children(channel, d), bf.getAbsolutePath(), "", bf.isDir(), bf.getSize(),
			items);
		items.forEach(it -> total += it.units());
		all.add(items);
	    }
	    for (int i = 0; i < srcs.size(); i++) {
		BaseFile bf = srcs.get(i);
		File target = new File(localDir, bf.getName());
		String name = resolveName(confirm, target.getAbsolutePath(), bf.getName(), bf.isDir(), target.exists(),
			() -> FileCopy.list(localDir));
		for (RemoteItem item : all.get(i)) {
		    checkCancel();
		    if (name == null) {
			done += item.units();
		    } else {
			download(channel, item, new File(localDir, name + item.rel));
		    }
		}
	    }
	} finally {
	    channel.disconnect();
	}
    }

    private void download(ChannelSftp channel, RemoteItem item, File f) throws IOException, SftpException {
	info = item.path;
	if (item.dir) {
	    if (f.isFile()) {
		FileUtils.forceDelete(f);
	    }
	    FileUtils.forceMkdir(f);
	    done++;
	    return;
	}
	if (f.isDirectory()) {
	    FileUtils.deleteDirectory(f);
	}
	try (InputStream in = channel.get(item.path); OutputStream out = Files.newOutputStream(f.toPath())) {
	    copy(in, out);
	} catch (IOException e) {
	    f.delete();
	    throw e;
	}
	done++;
    }
}
