/*
 * Keeps a current directory on an SSH server and answers listings and lookups through the SFTP
 * channel of one JschExecTool session. Each remote call takes the channel from the tool and locks
 * on it, so a copy sharing the session never interleaves commands with its owner, while each copy
 * keeps its own path. The path stays as given, or null, until reConnect checks it, and getPath
 * reports "/" while it is null. ls and getFile both turn SFTP attributes into BaseFile records
 * through toBaseFile, which stats a link's target once more, and only the owning instance closes
 * the session.
 */
package com.hh.frame.file_client;

import com.hh.frame.fmtask.common.PosPathUtil;
import com.hh.frame.ssh.jsch.JschExecTool;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.SftpATTRS;
import com.jcraft.jsch.SftpException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A directory on an SSH server, over the SFTP channel of its JschExecTool (used only inside
 * {@code synchronized (channel)}, see JschExecTool). Nothing connects before reConnect().
 */
public class SFtpFile implements IFile {
    private final JschExecTool tool;
    /** false for the copies made by HHFileUtil.newIFile: they share the session and never close it */
    private final boolean owner;
    /** null until the first login, which takes the login folder */
    private String path;

    /** @param path the folder to open after login; null for the login folder */
    public SFtpFile(String host, int port, String user, String pass, String path) {
        this.tool = new JschExecTool(host, port, user, pass);
        // Only the instance built from credentials owns the session; copies are made by the
        // private constructor.
        this.owner = true;
        this.path = path;
    }

    private SFtpFile(SFtpFile src) {
        this.tool = src.tool;
        this.owner = false;
        // getPath rather than the field, so a copy of an instance not yet logged in starts at "/"
        // instead of null.
        this.path = src.getPath();
    }

    /** An independent current directory on the same session. */
    SFtpFile copy() {
        return new SFtpFile(this);
    }

    public JschExecTool getTool() {
        return tool;
    }

    public String getHost() {
        return tool.getHost();
    }

    public String getUser() {
        return tool.getUser();
    }

    public void setUser(String user) {
        tool.setUser(user);
    }

    public String getPass() {
        return tool.getPass();
    }

    public void setPass(String pass) {
        tool.setPass(pass);
    }

    /** Logs in again; a start folder that is not a directory gives way to the login folder. */
    public void reConnect() throws Exception {
        tool.connect();
        ChannelSftp ch = tool.getSftpChannel();
        synchronized (ch) {
            // A null or no-longer-valid folder falls back to pwd, the folder the session starts
            // in.
            if (path == null || !isDir(ch, path)) {
                path = ch.pwd();
            }
        }
    }

    private static boolean isDir(ChannelSftp ch, String p) {
        try {
            // stat follows links, so a link to a folder counts as a directory; any SftpException,
            // a missing path included, counts as not one.
            return ch.stat(p).isDir();
        } catch (SftpException e) {
            return false;
        }
    }

    @Override
    public FileTypeEnum getType() {
        return FileTypeEnum.sftp;
    }

    @Override
    public String getPath() {
        return path == null ? "/" : path;
    }

    @Override
    public void cd(String absPath) throws Exception {
        ChannelSftp ch = tool.getSftpChannel();
        synchronized (ch) {
            // A missing path makes stat throw its SftpException; an existing non-directory gives
            // the IOException below.
            if (!ch.stat(absPath).isDir()) {
                throw new IOException(absPath + " is not a directory");
            }
            // realpath lets the server resolve "." and ".." and return the absolute form that is
            // stored.
            path = ch.realpath(absPath);
        }
    }

    @Override
    public List<BaseFile> ls() throws Exception {
        String dir = getPath();
        List<BaseFile> list = new ArrayList<>();
        ChannelSftp ch = tool.getSftpChannel();
        synchronized (ch) {
            // The server listing may include "." and "..", which are skipped to meet the IFile
            // contract.
            for (ChannelSftp.LsEntry e : ch.ls(dir)) {
                if (".".equals(e.getFilename()) || "..".equals(e.getFilename())) {
                    continue;
                }
                list.add(toBaseFile(ch, PosPathUtil.getPath(dir, e.getFilename()), e.getFilename(), e.getAttrs()));
            }
        }
        return list;
    }

    @Override
    public String getParentPath() {
        return PosPathUtil.getParentPath(getPath());
    }

    @Override
    public BaseFile getChildFile(String name) throws Exception {
        return getFile(getPath(), name);
    }

    @Override
    public BaseFile getFile(String absPath) throws Exception {
        // The name is the text after the last '/', e.g. "/home/u/a.txt" gives "a.txt", while "/"
        // keeps itself as its name.
        String name = "/".equals(absPath) ? "/" : absPath.substring(absPath.lastIndexOf('/') + 1);
        ChannelSftp ch = tool.getSftpChannel();
        synchronized (ch) {
            // lstat describes a link itself rather than its target, so toBaseFile can mark it as a
            // link.
            return toBaseFile(ch, absPath, name, ch.lstat(absPath));
        }
    }

    @Override
    public BaseFile getFile(String parentPath, String name) throws Exception {
        return getFile(PosPathUtil.getPath(parentPath, name));
    }

    @Override
    public boolean mkdir(String childName) throws Exception {
        ChannelSftp ch = tool.getSftpChannel();
        synchronized (ch) {
            try {
                // The new folder goes under the current path; any SftpException, an existing name
                // included, returns false.
                ch.mkdir(PosPathUtil.getPath(getPath(), childName));
                return true;
            } catch (SftpException e) {
                return false;
            }
        }
    }

    @Override
    public boolean renameByPath(String oldAbsPath, String newAbsPath) throws Exception {
        ChannelSftp ch = tool.getSftpChannel();
        synchronized (ch) {
            try {
                ch.rename(oldAbsPath, newAbsPath);
                return true;
            } catch (SftpException e) {
                return false;
            }
        }
    }

    @Override
    public void close() {
        // Copies skip closing so the session they share with the owner stays open.
        if (owner) {
            tool.close();
        }
    }

    /** attrs are those of the entry itself; a link counts as a directory when its target is one. */
    private BaseFile toBaseFile(ChannelSftp ch, String absPath, String name, SftpATTRS attrs) {
        BaseFile b = new BaseFile(this);
        b.setName(name);
        b.setAbsolutePath(absPath);
        b.setHidden(name.startsWith("."));
        b.setSize(attrs.getSize());
        // SFTP attributes carry no creation time, so the modify time fills it; seconds become
        // milliseconds, e.g. 60 becomes 60000.
        b.setCreateTime(attrs.getMTime() * 1000L);
        b.setAccessTime(attrs.getATime() * 1000L);
        b.setModifyTime(attrs.getMTime() * 1000L);
        String perm = attrs.getPermissionsString();
        // A ten-character string like "drwxr-xr-x" loses its type letter to become "rwxr-xr-x",
        // the same form LocalFile gives.
        b.setPermissionsString(perm.length() == 10 ? perm.substring(1) : perm);
        boolean dir = attrs.isDir();
        if (attrs.isLink()) {
            b.setType(BaseFile.fileType.link);
            // Each link costs one more stat to learn whether its target is a folder; a dangling
            // link is not one.
            dir = isDir(ch, absPath);
            try {
                b.setLinkPath(ch.readlink(absPath));
            } catch (SftpException e) {
                b.setLinkPath("");
            }
        }
        b.setDir(dir);
        return b;
    }
}
