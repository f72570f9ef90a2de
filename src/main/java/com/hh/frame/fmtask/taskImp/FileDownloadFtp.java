package com.hh.frame.fmtask.taskImp;

import com.hh.frame.file_client.BaseFile;
import com.hh.frame.file_client.FtpFile;
import com.hh.frame.fmtask.FmTask;
import com.hh.frame.fmtask.common.confirm.SameNameConfirm;
import com.hh.frame.fmtask.common.countFile.CountFtpFile;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;

/**
 * FTP文件(夹)下载到本地目录，递归，通过各文件所属FtpFile的连接；同名时询问
 */
public class FileDownloadFtp extends FmTask {

    private final List<BaseFile> srcs;
    private final File localDir;
    private final SameNameConfirm confirm;

    public FileDownloadFtp(List<BaseFile> srcs, File localDir, SameNameConfirm confirm) {
	super(desc(srcs.isEmpty() ? "" : srcs.get(0).getName(), srcs.size(), localDir.getAbsolutePath()));
	this.srcs = srcs;
	this.localDir = localDir;
	this.confirm = confirm;
    }

    @Override
    protected void runTask() throws Exception {
	List<List<RemoteItem>> all = new ArrayList<>();
	for (BaseFile bf : srcs) {
	    FTPClient client = ((FtpFile) bf.getIfile()).getFtpClient();
	    List<RemoteItem> items = new ArrayList<>();
	    collect(d -> CountFtpFile.children(client, d), bf.getAbsolutePath(), "", bf.isDir(), bf.getSize(), items);
	    items.forEach(it -> total += it.units());
	    all.add(items);
	}
	for (int i = 0; i < srcs.size(); i++) {
	    BaseFile bf = srcs.get(i);
	    FTPClient client = ((FtpFile) bf.getIfile()).getFtpClient();
	    File target = new File(localDir, bf.getName());
	    String name = resolveName(confirm, target.getAbsolutePath(), bf.getName(), bf.isDir(), target.exists(),
		    () -> FileCopy.list(localDir));
	    for (RemoteItem item : all.get(i)) {
		checkCancel();
		if (name == null) {
		    done += item.units();
		} else {
		    download(client, item, new File(localDir, name + item.rel));
		}
	    }
	}
    }

    private void download(FTPClient client, RemoteItem item, File f) throws IOException {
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
	synchronized (client) {
	    client.setFileType(FTP.BINARY_FILE_TYPE);
	    InputStream in = client.retrieveFileStream(item.path);
	    if (in == null) {
		throw new IOException("下载失败：" + item.path + "，" + client.getReplyString().trim());
	    }
	    IOException err = null;
	    try (OutputStream out = Files.newOutputStream(f.toPath())) {
		copy(in, out);
	    } catch (IOException e) {
		err = e;
	    }
	    in.close();
	    boolean ok = client.completePendingCommand();
	    if (err != null) {
		f.delete();
		throw err;
	    }
	    if (!ok) {
		throw new IOException("下载失败：" + item.path + "，" + client.getReplyString().trim());
	    }
	}
	done++;
    }
}
