package com.hh.frame.ssh.jsch;

import com.hh.frame.swingui.view.tab_files.utils.SftpFileUtil;
import com.jcraft.jsch.ChannelExec;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpException;

import java.nio.charset.StandardCharsets;

/**
 * One SSH session (password login) for the SFTP panes. Scripts run on an exec channel of their
 * own each time, so any thread may call run(). File operations share one SFTP channel: take it
 * from getSftpChannel() and use it only inside {@code synchronized (channel)}. Threads that
 * stream large files had better open their own channel on getSession().
 */
public class JschExecTool {
    private static final int TIMEOUT = 15000;
    private final String host;
    private final int port;
    private String user;
    private String pass;
    private volatile Session session;
    private ChannelSftp sftp;

    public JschExecTool(String host, int port, String user, String pass) {
        this.host = host;
        this.port = port;
        this.user = user;
        this.pass = pass;
    }

    /** Closes any old session and logs in again with the current user and password. */
    public synchronized void connect() throws JSchException {
        close();
        Session s = new JSch().getSession(user, host, port);
        s.setPassword(pass == null ? new byte[0] : pass.getBytes(StandardCharsets.UTF_8));
        s.setConfig("StrictHostKeyChecking", "no");
        s.setConfig("PreferredAuthentications", "password");
        s.connect(TIMEOUT);
        session = s;
    }

    public synchronized void close() {
        if (sftp != null) {
            sftp.disconnect();
            sftp = null;
        }
        if (session != null) {
            session.disconnect();
            session = null;
        }
    }

    public boolean isConnected() {
        Session s = session;
        return s != null && s.isConnected();
    }

    /** The connected session; throws when there is none. */
    public Session getSession() throws JSchException {
        Session s = session;
        if (s == null || !s.isConnected()) {
            throw new JSchException("session is not connected: " + host);
        }
        return s;
    }

    /** The shared SFTP channel, reopened when it was closed. */
    public synchronized ChannelSftp getSftpChannel() throws JSchException {
        if (sftp == null || !sftp.isConnected()) {
            ChannelSftp ch = (ChannelSftp) getSession().openChannel("sftp");
            ch.connect(TIMEOUT);
            sftp = ch;
        }
        return sftp;
    }

    /** Runs a script (it may hold several lines) in the remote shell. */
    public JschMessage run(String script) throws Exception {
        ChannelExec channel = (ChannelExec) getSession().openChannel("exec");
        try {
            return SftpFileUtil.runScript(channel, script, TIMEOUT);
        } finally {
            channel.disconnect();
        }
    }

    /**
     * @param shellPath a path already quoted for the shell (PosPathUtil.getFormatePath)
     */
    public boolean fileExist(String shellPath) throws Exception {
        JschMessage m = run("if [ -e " + shellPath + " ] || [ -L " + shellPath + " ]; then echo 1; else echo 0; fi");
        return "1".equals(m.getOutMsg().trim());
    }

    /** Whether the raw (unquoted) path is a directory, following links; false when missing. */
    public boolean isDir(String path) throws Exception {
        ChannelSftp ch = getSftpChannel();
        synchronized (ch) {
            try {
                return ch.stat(path).isDir();
            } catch (SftpException e) {
                if (e.id == ChannelSftp.SSH_FX_NO_SUCH_FILE) {
                    return false;
                }
                throw e;
            }
        }
    }

    public String getHost() {
        return host;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPass() {
        return pass;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }
}
