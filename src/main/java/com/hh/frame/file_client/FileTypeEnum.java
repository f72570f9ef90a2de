package com.hh.frame.file_client;

/**
 * The kinds of file system a folder pane can show. The names are stored as JSON keys, so they
 * stay lower case.
 */
public enum FileTypeEnum {
    local, sftp, ftp
}
