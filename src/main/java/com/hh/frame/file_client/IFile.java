package com.hh.frame.file_client;

import java.util.List;

/**
 * A current directory on some file system (local, FTP or SFTP). cd moves it, ls lists it.
 * Local paths use the platform form; remote paths are '/'-rooted.
 */
public interface IFile {

    FileTypeEnum getType();

    /** The absolute path of the current directory; still valid after close(). */
    String getPath();

    /** Moves to an absolute directory; throws when it is missing or not a directory. */
    void cd(String absPath) throws Exception;

    /** The entries of the current directory, hidden ones included, without "." and "..". */
    List<BaseFile> ls() throws Exception;

    /** The parent of the current directory, or null at the root. */
    String getParentPath() throws Exception;

    BaseFile getChildFile(String name) throws Exception;

    BaseFile getFile(String absPath) throws Exception;

    BaseFile getFile(String parentPath, String name) throws Exception;

    /** Creates a directory in the current directory; false on failure. */
    boolean mkdir(String childName) throws Exception;

    /** false on failure. */
    boolean renameByPath(String oldAbsPath, String newAbsPath) throws Exception;

    void close() throws Exception;
}
