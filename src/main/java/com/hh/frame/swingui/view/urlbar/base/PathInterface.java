package com.hh.frame.swingui.view.urlbar.base;

import java.util.List;

/**
 * Lists folders for the url bar (UrlInput) on one kind of file system.
 */
public interface PathInterface {

    /** The absolute paths of the sub-folders of dir, sorted by name. */
    List<String> getSubDirs(String dir) throws Exception;
}
