/*
 * Keeps one current directory path on the local disk and turns java.io.File entries into BaseFile
 * records for listing and lookup. The constructor and cd store an absolute path, and on Windows
 * the single string "\" is kept as a virtual root that ls, getChildFile and getParentPath check
 * first, so drives appear as its children. toBaseFile gathers size, times, hidden flag, link
 * target and POSIX permissions where the system has them, while toRootFile gives drive entries
 * only a display name, a path and the directory flag. Nothing is held open, so close does nothing
 * and the object stays usable.
 */
package com.hh.frame.file_client;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.ArrayList;
import java.util.List;

import javax.swing.filechooser.FileSystemView;

/**
 * A directory of the local file system (see HHFileUtil.newLocalFile). On Windows the path "\"
 * is a virtual root without parent that lists the drives under their display names, and a drive
 * root such as "C:\" has that root as parent.
 */
public class LocalFile implements IFile {
    /**
     * Windows is recognised by its backslash separator; on other systems "\" is never treated as
     * special.
     */
    private static final boolean WIN = File.separatorChar == '\\';
    private static final String WIN_ROOT = "\\";
    private String path;

    public LocalFile(String path) {
        // The constructor does not check that the path exists or is a directory, and
        // getAbsolutePath does not remove ".." segments the way cd does.
        this.path = isWinRoot(path) ? WIN_ROOT : new File(path).getAbsolutePath();
    }

    private static boolean isWinRoot(String p) {
        return WIN && WIN_ROOT.equals(p);
    }

    @Override
    public FileTypeEnum getType() {
        return FileTypeEnum.local;
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public void cd(String absPath) throws Exception {
        // Checked before the File test because new File("\\") on Windows resolves to the root of
        // the current drive, so cd would land on that drive instead of the virtual root.
        if (isWinRoot(absPath)) {
            path = WIN_ROOT;
            return;
        }
        File f = new File(absPath);
        if (!f.isDirectory()) {
            throw new FileNotFoundException(absPath);
        }
        // normalize drops "." and ".." segments, so "C:\a\..\b" is stored as "C:\b".
        path = f.toPath().toAbsolutePath().normalize().toString();
    }

    @Override
    public List<BaseFile> ls() throws Exception {
        List<BaseFile> list = new ArrayList<>();
        if (isWinRoot(path)) {
            // Drives are named by display name but carry their drive path as absolute path, so
            // callers must cd to getAbsolutePath, not to the name.
            for (File root : File.listRoots()) {
                list.add(toRootFile(root));
            }
            return list;
        }
        File[] fs = new File(path).listFiles();
        // listFiles gives null when the path is not a readable directory; an empty directory
        // yields an empty list instead.
        if (fs == null) {
            throw new IOException("cannot list " + path);
        }
        for (File f : fs) {
            list.add(toBaseFile(f));
        }
        return list;
    }

    @Override
    public String getParentPath() throws Exception {
        if (isWinRoot(path)) {
            return null;
        }
        File parent = new File(path).getParentFile();
        // A null parent means a file system root: on Windows "C:\" goes up to the virtual root,
        // elsewhere "/" has no parent.
        if (parent == null) {
            return WIN ? WIN_ROOT : null;
        }
        return parent.getPath();
    }

    @Override
    public BaseFile getChildFile(String name) throws Exception {
        if (isWinRoot(path)) {
            for (File root : File.listRoots()) {
                // A drive matches either its display name or its path such as "C:\"; no match
                // throws.
                if (name.equals(FileSystemView.getFileSystemView().getSystemDisplayName(root))
                        || name.equals(root.getPath())) {
                    return toRootFile(root);
                }
            }
            throw new FileNotFoundException(name);
        }
        return getFile(path, name);
    }

    @Override
    public BaseFile getFile(String absPath) throws Exception {
        File f = new File(absPath);
        // NOFOLLOW_LINKS lets a link whose target is missing still count as existing and be
        // returned.
        if (!Files.exists(f.toPath(), LinkOption.NOFOLLOW_LINKS)) {
            throw new FileNotFoundException(absPath);
        }
        return toBaseFile(f);
    }

    @Override
    public BaseFile getFile(String parentPath, String name) throws Exception {
        return getFile(new File(parentPath, name).getPath());
    }

    @Override
    public boolean mkdir(String childName) throws Exception {
        return new File(path, childName).mkdir();
    }

    /** Refuses to replace an existing target. */
    @Override
    public boolean renameByPath(String oldAbsPath, String newAbsPath) throws Exception {
        try {
            // Without options Files.move throws when the target exists, and that, like any
            // IOException, becomes false.
            Files.move(Paths.get(oldAbsPath), Paths.get(newAbsPath));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public void close() {
        // nothing is held open
    }

    private BaseFile toRootFile(File root) {
        BaseFile b = new BaseFile(this);
        b.setName(FileSystemView.getFileSystemView().getSystemDisplayName(root));
        b.setDir(true);
        b.setAbsolutePath(root.getPath());
        return b;
    }

    private BaseFile toBaseFile(File f) {
        BaseFile b = new BaseFile(this);
        Path p = f.toPath();
        // A root such as "/" has an empty getName, so its path serves as the name.
        b.setName(f.getName().isEmpty() ? f.getPath() : f.getName());
        b.setAbsolutePath(f.getAbsolutePath());
        b.setDir(f.isDirectory());
        b.setHidden(f.isHidden());
        b.setSize(f.length());
        try {
            // readAttributes follows links, so a working link reports its target's times.
            BasicFileAttributes a = Files.readAttributes(p, BasicFileAttributes.class);
            b.setCreateTime(a.creationTime().toMillis());
            b.setAccessTime(a.lastAccessTime().toMillis());
            b.setModifyTime(a.lastModifiedTime().toMillis());
        } catch (IOException e) {
            // a broken link: its own times
            b.setCreateTime(f.lastModified());
            b.setAccessTime(f.lastModified());
            b.setModifyTime(f.lastModified());
        }
        // The directory flag came from isDirectory, which follows the link, so a link to a folder
        // is both a link and a directory.
        if (Files.isSymbolicLink(p)) {
            b.setType(BaseFile.fileType.link);
            try {
                b.setLinkPath(Files.readSymbolicLink(p).toString());
            } catch (IOException e) {
                b.setLinkPath("");
            }
        }
        try {
            // Non-POSIX systems throw UnsupportedOperationException here, hence the broad catch;
            // the permission string then stays unset.
            b.setPermissionsString(PosixFilePermissions.toString(Files.getPosixFilePermissions(p)));
        } catch (Exception e) {
            // not a POSIX file system
        }
        return b;
    }
}
