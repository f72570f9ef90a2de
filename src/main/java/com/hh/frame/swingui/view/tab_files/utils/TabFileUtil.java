/*
 * Shared helpers for the file tab. A static block merges this class's language resources into
 * LangMgr2 and sets up the size unit list. The other methods load icons from the class's images
 * folder, join paths by file type, turn a local File into a BaseFile with times read from the file
 * system, and build the JsonObject used for a table row. readableFileSize and strToByteSize
 * convert between byte counts and text like "1.5 KB" using the same unit list.
 */
package com.hh.frame.swingui.view.tab_files.utils;

import com.hh.frame.file_client.BaseFile;
import com.hh.frame.file_client.FileTypeEnum;
import com.hh.frame.fmtask.common.PosPathUtil;
import com.hh.frame.json.JsonObject;
import com.hh.frame.lang.LangMgr2;
import com.hh.frame.swingui.view.tab_files.col.FileCol;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.BasicFileAttributes;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import javax.swing.ImageIcon;
import javax.swing.filechooser.FileSystemView;

import org.apache.commons.lang3.StringUtils;

public class TabFileUtil {
    private static final String IMGS_ROOT="images";
    private static final   String DOMAIN_NAME=TabFileUtil.class.getName();
    public static final List<String> SIZE_UNITS;
    static{
        // A failed language load is only printed, so getLang may then return values that are
        // missing.
        try {
            LangMgr2.loadMerge(TabFileUtil.class);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Each unit's index is its power of 1024, which both size conversions rely on.
        SIZE_UNITS=Arrays.asList("B","KB","MB","GB","TB","PB","EB");
    }



    public static ImageIcon getImage(String name){
        // The path is resolved relative to this class's package. A missing image throws
        // NullPointerException instead of producing an empty icon.
        return new ImageIcon(Objects.requireNonNull(TabFileUtil.class.getResource(IMGS_ROOT+"/"+name)));
    }


    /**
     * Local paths are joined with the platform separator and made absolute; remote paths go
     * through PosPathUtil.
     */
    public static String getPath(FileTypeEnum type,String parent,String name){
        if(type==FileTypeEnum.local){
            return new File(parent,name).getAbsolutePath();
        }else{
            return PosPathUtil.getPath(parent,name);
        }
    }

    /**
     * The BaseFile is built with a null IFile. Size is File.length, and the access and creation
     * times come from BasicFileAttributes, which throws IOException if the file can't be read.
     */
    public static     BaseFile toBaseFile(File f) throws IOException {
        BaseFile bsf=new BaseFile(null);
        bsf.setName(f.getName());
        bsf.setDir(f.isDirectory());
        bsf.setSize(f.length());
        //绝对路径
        bsf.setAbsolutePath(f.getAbsolutePath());
        //时间
        Path path = Paths.get(f.getAbsolutePath());
        BasicFileAttributes attrs = Files.readAttributes(path, BasicFileAttributes.class);

        bsf.setAccessTime(attrs.lastAccessTime().toMillis()  );
        bsf.setCreateTime(attrs.creationTime().toMillis() );
        return bsf;
    }

    /**
     * Only name, directory flag and hidden flag go into the row, under FileCol's keys.
     */
    public static JsonObject toJsonObject(BaseFile f) {
        JsonObject obj=new JsonObject();
        obj.add(FileCol.__TEXT,f.getName());
        obj.add(FileCol.__IS_DIR,f.isDir());
        obj.add(FileCol.__IS_HIDDEN,f.isHidden());
        return obj;
    }



    public static String getLang(String key){
        return LangMgr2.getValue(DOMAIN_NAME,key);
    }

    public static  String readableFileSize(long size) {
        if(size <= 0) return "0";
        // The unit index is the floor of log base 1024. For 1536, log10(1536)/log10(1024) is about
        // 1.06, so the index is 1, 1536/1024 is 1.5, and the result is "1.5 KB".
        final int digitGroups = (int) (Math.log10(size)/Math.log10(1024));
        return new DecimalFormat("#.##").format(size / Math.pow(1024, digitGroups)) + " " + SIZE_UNITS.get(digitGroups);
    }

    /**
     * This reverses readableFileSize. "1.5 KB" splits into 1.5 and index 1, giving 1.5 × 1024 =
     * 1536. Blank text or "0" gives zero, and input without a space-separated unit fails on
     * split[1].
     */
    public static BigDecimal strToByteSize(String fileSize){
        if(StringUtils.isNoneBlank(fileSize)&&!"0".equals(fileSize.trim())){
            String[] split = fileSize.split(" ");
            int index = SIZE_UNITS.indexOf(split[1].trim());
            BigDecimal decimalSize=new BigDecimal(split[0].trim());
            BigDecimal decimal = BigDecimal.valueOf(Math.pow(1024, index));
            return decimalSize.multiply(decimal);
        }
        return BigDecimal.ZERO;
    }

    public static void main(String[] args) {
        System.out.println(strToByteSize("3.24 PB"));
    }

    /**
     * Lists the home directory first, then the default directory, as FileSystemView reports them.
     */
    public static List<String>    getDefaultsUrls(){
        List<String> urls=new ArrayList<>();
        urls.add(FileSystemView.getFileSystemView().getHomeDirectory().getAbsolutePath());
        urls.add(FileSystemView.getFileSystemView().getDefaultDirectory().getAbsolutePath());
        return urls;
    }
}
