/*
 * Table column for file names whose cells hold a small JSON text with the name, a directory flag
 * and a hidden flag. It hands out FileColEditor and FileColRender, which parse that text to draw
 * an icon and the name. For local sources it maps a shown name back to a File, first checking a
 * static map of filesystem root display names that is built once when the class loads.
 */
package com.hh.frame.swingui.view.tab_files.col;

import com.hh.frame.file_client.FileTypeEnum;
import com.hh.frame.file_client.IFile;
import com.hh.frame.swingui.view.tab.HTable;
import com.hh.frame.swingui.view.tab.col.abs.AbsCol;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.swing.filechooser.FileSystemView;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class FileCol extends AbsCol {
    public FileCol(IFile file,String name, String showName) {
        super(name, showName);
        this.popEnabled = false;
        this.file = file;
    }

    public final static String __TEXT = "t";
    public final static String __IS_DIR = "d";
    public final static String __IS_HIDDEN = "h";

    private IFile file;

    public IFile getIFile() {
        return file;
    }

    @Override
    public HTable getTab() {
        return htab;
    }

    /**
     * Only local sources resolve a File; other types give null. Example: with source path P and
     * the name "a.txt", which is not a root display name, the result is new File(P, "a.txt").
     */
    protected File getFile(String displayName) throws Exception {
        if(file.getType()== FileTypeEnum.local){
            return displyNameMap.getOrDefault(displayName,new File(file.getPath(),displayName));
        }
        return null;
    }

    private static final Map<String, File> displyNameMap= getDisplyNameMap();

    private static Map<String,File> getDisplyNameMap(){
        Map<String,File> maps= new HashMap<>();
        File[] fs = File.listRoots();
        for(File f :fs){
            String name=   FileSystemView.getFileSystemView().getSystemDisplayName(f);
            maps.put(name,f);
        }
        return maps;
    }



    @Override
    public String getCellValue(int rowIndex, Map<String, String> rowDataMap) {
        return rowDataMap.get(this.getName());
    }

    @Override
    public TableCellEditor newColEditor() {
        return new FileColEditor(this);
    }

    @Override
    public TableCellRenderer newColRender() {
        return new FileColRender(this);
    }


}
