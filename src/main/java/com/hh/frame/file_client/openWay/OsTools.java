package com.hh.frame.file_client.openWay;

import java.awt.Desktop;
import java.io.File;

import org.apache.commons.lang3.StringUtils;

/**
 * Opens a file with the program the system associates with it, or, once an app path is set,
 * with that program.
 */
public class OsTools extends WayAbsTool {
    private String appPath = "";

    public OsTools() {
    }

    @Override
    public String getAppName() {
        return "系统程序";
    }

    /** The chosen program; blank for the system's default. */
    public String getAppPath() {
        return appPath;
    }

    public void setAppPath(String appPath) {
        this.appPath = appPath == null ? "" : appPath;
    }

    @Override
    public void openFile(File file) throws Exception {
        String path = file.getAbsolutePath();
        if (!StringUtils.isBlank(appPath)) {
            new ProcessBuilder(appPath, path).start();
            return;
        }
        if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) {
            Desktop.getDesktop().open(file);
            return;
        }
        String os = System.getProperty("os.name").toLowerCase();
        if (os.startsWith("win")) {
            new ProcessBuilder("cmd", "/c", "start", "\"\"", path).start();
        } else if (os.startsWith("mac")) {
            new ProcessBuilder("open", path).start();
        } else {
            new ProcessBuilder("xdg-open", path).start();
        }
    }
}
