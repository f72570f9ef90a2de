package com.hh.frame.file_client;

import java.io.File;
import java.io.IOException;

import org.apache.commons.lang3.StringUtils;

/**
 * Factories for IFile and the terminal launchers of the folder panes.
 */
public class HHFileUtil {

    /** A local IFile at f (a directory, or any file whose IFile only tells its kind). */
    public static IFile newLocalFile(File f) {
        return new LocalFile(f.getAbsolutePath());
    }

    /** An independent copy at f.getPath(): cd on it leaves f where it is. Remote copies share f's connection. */
    public static IFile newIFile(IFile f) {
        switch (f.getType()) {
            case ftp:
                return ((FtpFile) f).copy();
            case sftp:
                return ((SFtpFile) f).copy();
            default:
                return new LocalFile(f.getPath());
        }
    }

    /** Opens a Windows command prompt in dir. */
    public static void openCmd(String dir) throws IOException {
        new ProcessBuilder("cmd", "/c", "start", "cmd").directory(new File(dir)).start();
    }

    /**
     * Opens the system terminal in dir: Terminal on macOS; elsewhere $TERMINAL or the first
     * terminal program found. IOException when none starts.
     */
    public static void openTerminal(String dir) throws IOException {
        File wd = new File(dir);
        if (System.getProperty("os.name").toLowerCase().startsWith("mac")) {
            new ProcessBuilder("open", "-a", "Terminal", wd.getAbsolutePath()).start();
            return;
        }
        IOException last = new IOException("no terminal found");
        for (String cmd : new String[]{System.getenv("TERMINAL"), "x-terminal-emulator", "gnome-terminal",
                "konsole", "xfce4-terminal", "mate-terminal", "lxterminal", "xterm"}) {
            if (StringUtils.isBlank(cmd)) {
                continue;
            }
            try {
                new ProcessBuilder(cmd).directory(wd).start();
                return;
            } catch (IOException e) {
                last = e;
            }
        }
        throw last;
    }
}
