/*
 * Lists the sub-folders of an SFTP folder over the JschExecTool's SFTP channel, holding the
 * channel's lock so other users of that channel cannot interleave commands during the listing.
 */
package com.hh.frame.swingui.view.urlbar.base;

import com.hh.frame.fmtask.common.PosPathUtil;
import com.hh.frame.ssh.jsch.JschExecTool;
import com.jcraft.jsch.ChannelSftp;

import java.util.ArrayList;
import java.util.List;

/**
 * Sub-folders of an SFTP folder, on the shared SFTP channel of a JschExecTool.
 */
public class SFtpFilePath implements PathInterface {
    private final JschExecTool tool;

    public SFtpFilePath(JschExecTool tool) {
        this.tool = tool;
    }

    @Override
    public List<String> getSubDirs(String dir) throws Exception {
        List<String> list = new ArrayList<>();
        // A disconnected tool gives an empty list; an error from ls, such as a missing folder, is
        // thrown to the caller.
        if (!tool.isConnected()) {
            return list;
        }
        ChannelSftp ch = tool.getSftpChannel();
        synchronized (ch) {
            for (ChannelSftp.LsEntry e : ch.ls(dir)) {
                String name = e.getFilename();
                // Only entries whose attributes mark a directory count, and "." and ".." are
                // dropped.
                if (e.getAttrs().isDir() && !".".equals(name) && !"..".equals(name)) {
                    list.add(PosPathUtil.getPath(dir, name));
                }
            }
        }
        list.sort(null);
        return list;
    }
}
