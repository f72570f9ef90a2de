/*
 * Plain mutable holder for one listed entry, filled through setters by the IFile that lists it and
 * pointing back to that IFile. It does no I/O itself. Size, times, permissions and link target are
 * whatever the lister set; unset values stay 0, an empty string (permissions) or null (name, path,
 * link).
 */
package com.hh.frame.file_client;

/**
 * One directory entry as listed by an IFile. Times are epoch milliseconds.
 */
public class BaseFile {
    /** The kind of entry; a symbolic link is a link whatever it points at. */
    public enum fileType {
        file, dir, link
    }

    /**
     * Back-reference to the listing IFile, given at construction and replaceable with setIfile.
     */
    private IFile ifile;
    private String name;
    private boolean dir;
    /**
     * Decided by the lister; e.g. FtpFile marks names that start with a dot.
     */
    private boolean hidden;
    private long size;
    private long createTime;
    private long accessTime;
    private long modifyTime;
    private String absolutePath;
    private String permissionsString = "";
    private String linkPath;
    /**
     * Explicit kind, null unless the lister sets it; getType then derives the kind from dir.
     */
    private fileType type;

    public BaseFile(IFile ifile) {
        this.ifile = ifile;
    }

    public IFile getIfile() {
        return ifile;
    }

    public void setIfile(IFile ifile) {
        this.ifile = ifile;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isDir() {
        return dir;
    }

    public void setDir(boolean dir) {
        this.dir = dir;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getAccessTime() {
        return accessTime;
    }

    public void setAccessTime(long accessTime) {
        this.accessTime = accessTime;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public String getAbsolutePath() {
        return absolutePath;
    }

    public void setAbsolutePath(String absolutePath) {
        this.absolutePath = absolutePath;
    }

    /** For example "rwxr-xr-x"; blank when unknown. */
    public String getPermissionsString() {
        return permissionsString;
    }

    public void setPermissionsString(String permissionsString) {
        this.permissionsString = permissionsString;
    }

    /** The target of a symbolic link. */
    public String getLinkPath() {
        return linkPath;
    }

    public void setLinkPath(String linkPath) {
        this.linkPath = linkPath;
    }

    /** Never null: without an explicit type, dir or file follows isDir(). */
    public fileType getType() {
        // Example: an FTP symbolic link has link set explicitly, while an entry listed with dir
        // true and no type reports dir.
        if (type == null) {
            return dir ? fileType.dir : fileType.file;
        }
        return type;
    }

    public void setType(fileType type) {
        this.type = type;
    }
}
