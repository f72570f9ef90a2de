/*
 * Lists the sub-folders of a local folder as absolute paths, sorted in File order.
 */
package com.hh.frame.swingui.view.urlbar.base;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Sub-folders of a local folder.
 */
public class LocalFilePath implements PathInterface {

    public LocalFilePath() {
    }

    @Override
    public List<String> getSubDirs(String dir) {
        List<String> list = new ArrayList<>();
        // listFiles returns null when dir is not a readable folder, which leaves the list empty.
        File[] fs = new File(dir).listFiles(File::isDirectory);
        if (fs != null) {
            // File order compares names without case on Windows and with case elsewhere.
            Arrays.sort(fs);
            for (File f : fs) {
                list.add(f.getAbsolutePath());
            }
        }
        return list;
    }
}
