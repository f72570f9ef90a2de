/*
 * Moves local sources into destDir, reusing FileCopy's unit counting, target checks and recursive
 * copy. Each source is renamed when possible, which counts its full size at once; otherwise it is
 * copied and the source is then deleted.
 */
package com.hh.frame.fmtask.taskImp;

import com.hh.frame.fmtask.common.confirm.SameNameConfirm;

import java.io.File;
import java.util.List;

import org.apache.commons.io.FileUtils;

/**
 * 本地文件(夹)移动到本地目录；同名时询问。能重命名时直接重命名，否则复制后删除源
 */
public class FileMove extends FileCopy {

    public FileMove(List<File> srcs, File destDir, SameNameConfirm confirm) {
	super(srcs, destDir, confirm);
    }

    @Override
    protected void runTask() throws Exception {
	for (File src : srcs) {
	    total += sizeOf(src, true);
	}
	for (File src : srcs) {
	    checkCancel();
	    long size = sizeOf(src, true);
	    File target = new File(destDir, src.getName());
	    if (target.getAbsoluteFile().equals(src.getAbsoluteFile())) {// 已在目标目录
		done += size;
		continue;
	    }
	    checkTarget(src);
	    String name = resolveName(confirm, target.getAbsolutePath(), src.getName(), src.isDirectory(),
		    target.exists(), () -> list(destDir));
	    if (name == null) {
		done += size;
		continue;
	    }
	    target = new File(destDir, name);
	    info = src.getAbsolutePath();
	    // 替换时先删除类型不同或非文件夹的目标，两个文件夹则合并
	    if (target.exists() && !(target.isDirectory() && src.isDirectory())) {
		FileUtils.forceDelete(target);
	    }
	    // renameTo is only tried on a free target; when it fails, for example across file systems,
	    // the copy fallback runs instead.
	    if (!target.exists() && src.renameTo(target)) {
		done += size;
	    } else {
		copyTo(src, target);
		// The source is deleted only after the whole copy succeeded; a cancel throws first and
		// leaves it in place.
		FileUtils.forceDelete(src);
	    }
	}
    }
}
