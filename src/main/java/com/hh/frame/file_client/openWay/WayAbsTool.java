package com.hh.frame.file_client.openWay;

import java.io.File;

/**
 * A program that opens files. Tools are told apart by their app name, which is also their label.
 */
public abstract class WayAbsTool {

    public abstract String getAppName();

    public abstract void openFile(File file) throws Exception;
}
