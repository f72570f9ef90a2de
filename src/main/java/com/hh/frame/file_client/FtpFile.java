/*
 * Presents a directory on an FTP server as an IFile by keeping the current path in this object and
 * issuing CWD again before each listing, so copies that share one FTPClient can browse different
 * folders. reConnect must run first: it opens the control connection, logs in, sets passive binary
 * mode and settles path. Listing, lookup, mkdir and rename all go through the shared client under
 * its monitor, and lookups list the parent folder and match names. close tears the connection down
 * only for the instance that created the client.
 */
package com.hh.frame.file_client;

import com.hh.frame.fmtask.common.PosPathUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

/**
 * A directory on an FTP server, over one commons-net FTPClient in passive binary mode.
 * The UI, search, count and transfer threads share the client: every use of it, here and
 * elsewhere, runs inside {@code synchronized (getFtpClient())}, and each sequence sets its own
 * working directory inside that block. Anonymous login (nmdl) is read-only for the menus.
 * Nothing connects before reConnect().
 */
public class FtpFile implements IFile {
    private static final String ANONYMOUS = "anonymous";
    /**
     * Shared by this object and all its copies; its monitor is the single lock that serialises
     * commands.
     */
    private final FTPClient client;
    /** false for the copies made by HHFileUtil.newIFile: they share the connection and never close it */
    private final boolean owner;
    private final String host;
    private final int port;
    private String user;
    private String pass;
    /**
     * When true, reConnect logs in as anonymous and ignores user.
     */
    private boolean nmdl;
    /** null until the first login, which takes the login folder */
    private String path;

    /** @param path the folder to open after login; null for the login folder */
    public FtpFile(String host, int port, String user, String pass, String path) {
        this.client = new FTPClient();
        this.owner = true;
        this.host = host;
        this.port = port;
        this.user = user;
        this.pass = pass;
        this.path = path;
    }

    /**
     * A copy takes path through getPath, so a copy made before any login starts at "/" rather than
     * null.
     */
    private FtpFile(FtpFile src) {
        this.client = src.client;
        this.owner = false;
        this.host = src.host;
        this.port = src.port;
        this.user = src.user;
        this.pass = src.pass;
        this.nmdl = src.nmdl;
        this.path = src.getPath();
    }

    /** An independent current directory on the same connection. */
    FtpFile copy() {
        return new FtpFile(this);
    }

    public FTPClient getFtpClient() {
        return client;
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

    /** true for an anonymous login */
    public boolean isNmdl() {
        return nmdl;
    }

    public void setNmdl(boolean nmdl) {
        this.nmdl = nmdl;
    }

    /** Whether the connection is up (a failed login leaves it closed). */
    public boolean isConnected() {
        return client.isConnected();
    }

    /** Closes any old connection, then connects and logs in again; throws when that fails. */
    public void reConnect() throws Exception {
        synchronized (client) {
            // Starting from a closed client lets reConnect recover a dropped or half-open session.
            disconnect();
            // Encoding and timeout are set before connect so that they apply to this connection;
            // the timeout is 15 seconds.
            client.setControlEncoding("UTF-8");
            client.setConnectTimeout(15000);
            client.connect(host, port);
            try {
                // Checks the server's greeting; a refusal becomes an IOException carrying the
                // server's text.
                if (!FTPReply.isPositiveCompletion(client.getReplyCode())) {
                    throw new IOException(client.getReplyString());
                }
                String u = nmdl ? ANONYMOUS : user;
                // For anonymous login a blank password becomes "anonymous@"; a password that is
                // not blank is sent as it is.
                String p = nmdl && StringUtils.isBlank(pass) ? ANONYMOUS + "@" : pass;
                // defaultString turns a null user or password into an empty string.
                if (!client.login(StringUtils.defaultString(u), StringUtils.defaultString(p))) {
                    throw new IOException("login failed: " + StringUtils.trim(client.getReplyString()));
                }
                // Passive mode, binary type and hidden-file listing are set after login on every
                // new connection.
                client.enterLocalPassiveMode();
                client.setFileType(FTP.BINARY_FILE_TYPE);
                // Makes LIST include dot-files, which toBaseFile then marks as hidden.
                client.setListHiddenFiles(true);
                // Falls back to the server's login folder when no path was given or it cannot be
                // entered.
                if (path == null || !client.changeWorkingDirectory(path)) {
                    path = client.printWorkingDirectory();
                }
            } catch (Exception e) {
                // Any failure after connect closes the socket, so isConnected reports false and
                // the next reConnect starts from scratch.
                disconnect();
                throw e;
            }
        }
    }

    private void disconnect() {
        if (client.isConnected()) {
            try {
                client.disconnect();
            } catch (IOException e) {
                // already gone
            }
        }
    }

    @Override
    public FileTypeEnum getType() {
        return FileTypeEnum.ftp;
    }

    @Override
    public String getPath() {
        // Before the first login path is null, and "/" is reported.
        return path == null ? "/" : path;
    }

    @Override
    public void cd(String absPath) throws Exception {
        synchronized (client) {
            // path changes only after a successful CWD, so a failed cd leaves this object where it
            // was.
            if (!client.changeWorkingDirectory(absPath)) {
                throw new FileNotFoundException(absPath + " " + StringUtils.trim(client.getReplyString()));
            }
            String pwd = client.printWorkingDirectory();
            // PWD gives the server's normalised form of the path; when it returns null, the
            // requested path is kept.
            path = pwd == null ? absPath : pwd;
        }
    }

    @Override
    public List<BaseFile> ls() throws Exception {
        return list(getPath());
    }

    private List<BaseFile> list(String dir) throws Exception {
        List<BaseFile> list = new ArrayList<>();
        synchronized (client) {
            // CWD is issued every time because copies share the client and may have moved its
            // working directory.
            if (!client.changeWorkingDirectory(dir)) {
                throw new FileNotFoundException(dir + " " + StringUtils.trim(client.getReplyString()));
            }
            FTPFile[] fs = client.listFiles();
            // The reply code is checked so that a refused LIST is reported as an error instead of
            // showing as an empty folder.
            if (!FTPReply.isPositiveCompletion(client.getReplyCode())) {
                throw new IOException(StringUtils.trim(client.getReplyString()));
            }
            for (FTPFile f : fs) {
                // commons-net gives null for listing lines it cannot parse; those entries and the
                // . and .. entries are left out.
                if (f == null || ".".equals(f.getName()) || "..".equals(f.getName())) {
                    continue;
                }
                list.add(toBaseFile(dir, f));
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
        String parent = PosPathUtil.getParentPath(absPath);
        // A null parent is taken to mean absPath is the root, which has no listing entry of its
        // own, so a directory record is built directly.
        if (parent == null) {
            BaseFile root = new BaseFile(this);
            root.setName("/");
            root.setAbsolutePath("/");
            root.setDir(true);
            return root;
        }
        // Example: "/pub/a.txt" is looked up as the name "a.txt" in "/pub".
        return getFile(parent, absPath.substring(absPath.lastIndexOf('/') + 1));
    }

    @Override
    public BaseFile getFile(String parentPath, String name) throws Exception {
        // Lists the whole parent folder and matches the exact, case-sensitive name;
        // FileNotFoundException when nothing matches.
        for (BaseFile b : list(parentPath)) {
            if (b.getName().equals(name)) {
                return b;
            }
        }
        throw new FileNotFoundException(PosPathUtil.getPath(parentPath, name));
    }

    @Override
    public boolean mkdir(String childName) throws Exception {
        synchronized (client) {
            // The new folder is made under the current path, and the server's yes or no becomes
            // the result.
            return client.makeDirectory(PosPathUtil.getPath(getPath(), childName));
        }
    }

    @Override
    public boolean renameByPath(String oldAbsPath, String newAbsPath) throws Exception {
        synchronized (client) {
            return client.rename(oldAbsPath, newAbsPath);
        }
    }

    @Override
    public void close() throws Exception {
        // Copies share the owner's connection, so only the owner logs out and disconnects.
        if (!owner) {
            return;
        }
        synchronized (client) {
            if (client.isConnected()) {
                try {
                    // Logout errors are ignored because disconnect follows anyway.
                    client.logout();
                } catch (IOException e) {
                    // closing anyway
                }
            }
            disconnect();
        }
    }

    private BaseFile toBaseFile(String dir, FTPFile f) {
        BaseFile b = new BaseFile(this);
        b.setName(f.getName());
        b.setAbsolutePath(PosPathUtil.getPath(dir, f.getName()));
        b.setDir(f.isDirectory());
        b.setHidden(f.getName().startsWith("."));
        // An unknown size (-1) becomes 0.
        b.setSize(Math.max(0, f.getSize()));
        // An FTP listing gives one timestamp, so it fills the create, access and modify times
        // alike; a missing timestamp gives 0.
        long time = f.getTimestamp() == null ? 0 : f.getTimestamp().getTimeInMillis();
        b.setCreateTime(time);
        b.setAccessTime(time);
        b.setModifyTime(time);
        if (f.isSymbolicLink()) {
            b.setType(BaseFile.fileType.link);
            b.setLinkPath(f.getLink());
        }
        StringBuilder perm = new StringBuilder();
        // Walks user, group and world access in turn, three flags each, giving nine characters
        // such as rwxr-x---.
        for (int access = FTPFile.USER_ACCESS; access <= FTPFile.WORLD_ACCESS; access++) {
            perm.append(f.hasPermission(access, FTPFile.READ_PERMISSION) ? 'r' : '-');
            perm.append(f.hasPermission(access, FTPFile.WRITE_PERMISSION) ? 'w' : '-');
            perm.append(f.hasPermission(access, FTPFile.EXECUTE_PERMISSION) ? 'x' : '-');
        }
        b.setPermissionsString(perm.toString());
        return b;
    }
}
