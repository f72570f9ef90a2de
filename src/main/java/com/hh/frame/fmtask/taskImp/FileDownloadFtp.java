/*
 * Downloads FTP sources through the shared download routine. It supplies a per-source lister built
 * on that source's own FTPClient, and fetch for single files. fetch holds the client lock for the
 * whole transfer, so other threads' listings wait until the data stream and its completion reply
 * are done.
 */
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
import java.util.List;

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
	// The curried lambda picks the client from each source, so sources on different connections
	// work.
	download(srcs, localDir, confirm, bf -> d -> CountFtpFile.children(client(bf), d), this::fetch);
    }

    private static FTPClient client(BaseFile bf) {
	return ((FtpFile) bf.getIfile()).getFtpClient();
    }

    private void fetch(BaseFile bf, String path, File f) throws IOException {
	FTPClient client = client(bf);
	synchronized (client) {
	    // Binary mode prevents line-ending conversion of file content.
	    client.setFileType(FTP.BINARY_FILE_TYPE);
	    InputStream in = client.retrieveFileStream(path);
	    if (in == null) {
		throw new IOException("下载失败：" + path + "，" + client.getReplyString().trim());
	    }
	    IOException err = null;
	    try (OutputStream out = Files.newOutputStream(f.toPath())) {
		copy(in, out);
	    } catch (IOException e) {
		err = e;
	    }
	    // The stream is closed and completePendingCommand called even after a copy error, so the
	    // control connection is not left awaiting the transfer reply.
	    in.close();
	    boolean ok = client.completePendingCommand();
	    if (err != null) {
		// A failed or cancelled copy leaves a partial local file, which is removed.
		f.delete();
		throw err;
	    }
	    if (!ok) {
		throw new IOException("下载失败：" + path + "，" + client.getReplyString().trim());
	    }
	}
    }
}
