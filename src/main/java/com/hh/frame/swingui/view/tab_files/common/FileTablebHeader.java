package com.hh.frame.swingui.view.tab_files.common;

/**
 * 文件表头
 */
public enum FileTablebHeader {
    /**
     * Each name() is used as a column name and as a row map key.
     */
    fileName,//文件名
    fileSize,//文件大小
    fileType,//文件类型
    createTime,//创建时间
    modifyTime,//修改时间
    filePath,//路径
}
