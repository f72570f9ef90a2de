/*
 * Helpers that read file data back out of table rows and build the standard file columns. Each
 * reader uses the row's current values when they contain the needed key, and otherwise its old
 * values, then parses the fileName cell's JSON for the name and directory flag. getFileAbsPath
 * joins a row's own filePath cell, or else the table's directory, with the name, using
 * java.io.File for local sources.
 */
package com.hh.frame.swingui.view.tab_files.common;

import com.hh.frame.file_client.FileTypeEnum;
import com.hh.frame.file_client.IFile;
import com.hh.frame.fmtask.common.PosPathUtil;
import com.hh.frame.json.Json;
import com.hh.frame.swingui.view.tab.HTabRowBean;
import com.hh.frame.swingui.view.tab.col.DataCol;
import com.hh.frame.swingui.view.tab.col.abs.AbsCol;
import com.hh.frame.swingui.view.tab.menu.sort.FileSizePopMenu;
import com.hh.frame.swingui.view.tab_files.col.ByteCol;
import com.hh.frame.swingui.view.tab_files.col.FileCol;
import com.hh.frame.swingui.view.tab_files.utils.TabFileUtil;

import java.io.File;
import java.util.Map;

/**
 * 表格的一些工具方法
 */
public class FileTableUtil {

    /**
     * 获取某行某列的cell值
     */
    public static String getColValue(HTabRowBean b, FileTablebHeader header){
        String value=null;
        Map<String,String> map = null;
        // Only this header's key is checked in the current row. If it is absent there, the old row
        // is read, and a missing value there yields null.
        if(b.getCurrRow() != null && b.getCurrRow().get(header.name()) != null){
            map = b.getCurrRow();
        } else {
            map = b.getOldRow();
        }

        if(map.get(header.name()) != null) {
            value=map.get(header.name()).toString();
        }
        return value;
    }

    /**
     * 获取文件名
     */
    public static String getFileName(HTabRowBean b){
        Map<String,String> map = null;
        // The fallback here tests the fileName key, and the returned name is the JSON's text
        // field.
        if(b.getCurrRow() != null && b.getCurrRow().get(FileTablebHeader.fileName.name()) != null){
             map = b.getCurrRow();
        } else {
            map = b.getOldRow();
        }
      return Json.parse (map.get(FileTablebHeader.fileName.name())).asObject().getString(FileCol.__TEXT);
    }

    /**
     * 根据行获取其所在路径的绝对路径
     * @param parentIfile 当前的目录
     */
    public static String getFileAbsPath(HTabRowBean selectBean,IFile parentIfile) throws Exception {
        Map<String,String> map = null;
        if(selectBean.getCurrRow() != null && selectBean.getCurrRow().get(FileTablebHeader.fileName.name()) != null){
            map = selectBean.getCurrRow();
        } else {
            map = selectBean.getOldRow();
        }
        String fileName = Json.parse (map.get(FileTablebHeader.fileName.name())).asObject().getString(FileCol.__TEXT);
        // Rows carrying a filePath value keep their own parent; others use the current directory.
        // Example: on a Unix-like system, local parent /home/u and name a.txt give /home/u/a.txt.
        String parent = map.getOrDefault(FileTablebHeader.filePath.name(),parentIfile.getPath());
        if(parentIfile.getType()== FileTypeEnum.local) {
           return new File(parent, fileName).getAbsolutePath();
        }else{
           return  PosPathUtil.getPath(parent, fileName);
        }
    }

    public static boolean getIsDir(HTabRowBean b){
        Map<String,String> map = null;
        if(b.getCurrRow() != null && b.getCurrRow().get(FileTablebHeader.fileName.name()) != null){
            map = b.getCurrRow();
        } else {
            map = b.getOldRow();
        }
        return Json.parse (map.get(FileTablebHeader.fileName.name())).asObject().getBoolean(FileCol.__IS_DIR);
    }

    /**
     * 根据列通过类型批量添加附加列
     */
    public static void addColsByHeader(FileTable table,FileTablebHeader... header){
        // Columns are built and passed to addCols in argument order.
        for(FileTablebHeader head:header){
            AbsCol col = newCol(table,head);
            table.addCols(col);
        }
    }

    /**
     * Each header gets a column labelled through TabFileUtil.getLang. Only fileName produces a
     * FileCol tied to the table's source, and every other column is set not editable.
     */
    private static AbsCol newCol(FileTable table,FileTablebHeader header) {
        switch(header){
        case fileType:
            DataCol fileType = new DataCol(header.name(), TabFileUtil.getLang("file_type"));
            fileType.setCellEditable(false);
            return fileType;
        case fileName:
            return new FileCol(table.getIFile(),header.name(),TabFileUtil.getLang("file_name"));
        case fileSize:
            // The size column also gets FileSizePopMenu as its sort menu.
            ByteCol size = new ByteCol(header.name(), TabFileUtil.getLang("file_size"));
            size.setSortPopMenu(new FileSizePopMenu());
            size.setCellEditable(false);
            return size;
        case createTime:
            DataCol cDate= new DataCol(header.name(), TabFileUtil.getLang("create_time"));
            cDate.setCellEditable(false);
            return cDate;
        case modifyTime:
            DataCol mDate= new DataCol(header.name(), TabFileUtil.getLang("update_time"));
            mDate.setCellEditable(false);
            return mDate;
        case filePath:
            DataCol path= new DataCol(header.name(), TabFileUtil.getLang("path"));
            path.setCellEditable(false);
            return path;
            default:
                return null;
        }
    }



}
