/*
 * Lists the sub-folders of an FTP folder through an FTPClient that other code may share, holding
 * the client's lock so no other call can run between the directory change and the listing.
 */
package com.hh.frame.swingui.view.urlbar.base;

import com.hh.frame.fmtask.common.PosPathUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;

/**
 * Sub-folders of an FTP folder, on the FTPClient of an FtpFile (used only while holding its lock).
 */
public class FtpFilePath implements PathInterface {
    private final FTPClient client;

    public FtpFilePath(FTPClient client) {
        this.client = client;
    }

    @Override
    public List<String> getSubDirs(String dir) throws Exception {
        List<String> list = new ArrayList<>();
        synchronized (client) {
            // Changing into dir also moves the shared client's working directory; a disconnected
            // client or a refused change gives an empty list rather than an exception.
            if (!client.isConnected() || !client.changeWorkingDirectory(dir)) {
                return list;
            }
            for (FTPFile f : client.listDirectories()) {
                if (!".".equals(f.getName()) && !"..".equals(f.getName())) {
                    list.add(PosPathUtil.getPath(dir, f.getName()));
                }
            }
        }
        // Sorted by natural String order once the lock is released.
        list.sort(null);
        return list;
    }
}
