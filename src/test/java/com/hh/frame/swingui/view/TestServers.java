package com.hh.frame.swingui.view;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.apache.sshd.common.file.nativefs.NativeFileSystemFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.server.shell.ProcessShellFactory;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

/**
 * A real FTP server (Apache FtpServer) and a real SFTP server (Apache MINA SSHD with its SFTP
 * subsystem, and an exec channel that runs commands in the OS shell) on 127.0.0.1 and free ports,
 * for the tests and for trying the remote panes by hand. Paths on the SFTP server are the real
 * paths of this machine; the FTP user is rooted in the home folder.
 */
public class TestServers implements AutoCloseable {
    public static final String HOST = "127.0.0.1";
    public final String user, password;
    public final File home;
    private FtpServer ftp;
    private SshServer sshd;
    private int ftpPort;

    public TestServers(File home, String user, String password) {
        this.home = home;
        this.user = user;
        this.password = password;
    }

    public TestServers start() throws Exception {
        FtpServerFactory serverFactory = new FtpServerFactory();
        ListenerFactory listenerFactory = new ListenerFactory();
        listenerFactory.setServerAddress(HOST);
        listenerFactory.setPort(0);
        serverFactory.addListener("default", listenerFactory.createListener());
        BaseUser u = new BaseUser();
        u.setName(user);
        u.setPassword(password);
        u.setHomeDirectory(home.getAbsolutePath());
        u.setAuthorities(Collections.singletonList(new WritePermission()));
        serverFactory.getUserManager().save(u);
        ftp = serverFactory.createServer();
        ftp.start();
        ftpPort = serverFactory.getListener("default").getPort();

        sshd = SshServer.setUpDefaultServer();
        sshd.setHost(HOST);
        sshd.setPort(0);
        sshd.setKeyPairProvider(new SimpleGeneratorHostKeyProvider(Files.createTempFile("hostkey", ".ser")));
        sshd.setPasswordAuthenticator((name, pass, session) -> user.equals(name) && password.equals(pass));
        sshd.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
        sshd.setFileSystemFactory(new NativeFileSystemFactory());
        // Each exec request runs as one script of the OS shell, so that "cd x \n ls|wc" works.
        sshd.setCommandFactory((channel, command) -> new ProcessShellFactory(command, "/bin/sh", "-c", command).createShell(channel));
        sshd.start();
        return this;
    }

    public int getFtpPort() {
        return ftpPort;
    }

    public int getSftpPort() {
        return sshd.getPort();
    }

    @Override
    public void close() throws Exception {
        if (ftp != null) ftp.stop();
        if (sshd != null) sshd.stop(true);
    }

    /** Starts both servers over the folder given as argument (user "test", password "test"). */
    public static void main(String[] args) throws Exception {
        File home = new File(args.length > 0 ? args[0] : ".").getCanonicalFile();
        TestServers servers = new TestServers(home, "test", "test").start();
        System.out.println("FTP : ftp://test:test@" + HOST + ":" + servers.getFtpPort() + "/");
        System.out.println("SFTP: sftp://test:test@" + HOST + ":" + servers.getSftpPort() + home.getPath());
        System.out.println("Press Ctrl+C to stop.");
        Thread.currentThread().join();
    }
}
