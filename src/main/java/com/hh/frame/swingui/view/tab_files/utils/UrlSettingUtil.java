/*
 * Keeps saved paths per file type in a JSON file, url_setting.json, whose top-level keys are the
 * FileTypeEnum names. Each key holds a "default" path and a "common" array of name/path objects.
 * setConfigFileDir must be called first; every other public method throws until configFile is set.
 * Each method re-reads the whole file through loadSettingData, changes the in-memory JsonObject
 * and writes it all back as pretty JSON, so no parsed state is kept between calls.
 */
package com.hh.frame.swingui.view.tab_files.utils;

import com.hh.frame.file_client.FileTypeEnum;
import com.hh.frame.json.Json;
import com.hh.frame.json.JsonArray;
import com.hh.frame.json.JsonObject;
import com.hh.frame.json.JsonValue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.SystemUtils;

/**
 * 用户设置工具类
 */
public class UrlSettingUtil {


    /**
     * 配置项
     */
    private static final String FILENAME = "url_setting.json";
    private static final String COMMON = "common";
    private static final String DEFAULT= "default";
    /**
     * 配置名称
     */
    public static final String NAME="name";
    /**
     * 配置路径
     */
    public static final String PATH="path";
    /**
     * Set only by setConfigFileDir. A null value is what the "set configDir first" checks test.
     */
    private static  File configFile;


    /**
     * 设置配置文件目录
     * @param configDir 配置文件目录
     */
    public static  void setConfigFileDir(File  configDir){
        // Creates the folder and an empty file if needed. An existing file is checked by reading
        // it; any error there replaces it with an empty file, so bad settings are discarded.
        configFile= new File(configDir, FILENAME);
        if(!configFile.exists()){
            try {
                FileUtils.forceMkdir(configDir);
                configFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }else{
            //出问题则清空文件
            try {
                //默认路径文件文夹
                String defaultPath=getDefaultPath(FileTypeEnum.local,"");
                // getDefaultPath was passed a blank default, so it writes nothing here. On Linux
                // or Unix, a stored local default that doesn't exist and looks like a drive-letter
                // path such as "C:..." counts as an error.
                if (defaultPath != null &&!new File(defaultPath).exists()) {
                    if (SystemUtils.IS_OS_LINUX || SystemUtils.IS_OS_UNIX) {
                        if(defaultPath.matches("^[a-zA-Z]:.*$")){
                            //A-Za-z 目录去掉
                            throw new Exception("config File error");
                        }
                    }
                }
                //常用文件路径
                getCommonUsedPath(FileTypeEnum.local);
            } catch (Exception e) {
                // Parse errors from either read end up here as well, and the file is recreated
                // empty.
                configFile.delete();
                try {
                    configFile.createNewFile();
                } catch (IOException ioException) {
                    ioException.printStackTrace();
                }
            }
        }

    }

    /**
     * 读取配置数据
     * @return 配置数据
     * @throws Exception 异常
     */
    private static JsonObject loadSettingData() throws Exception {
        // A missing or blank file yields an empty object, so callers can treat "no settings" the
        // same as an empty config.
        if(configFile==null){
            throw new Exception("please set configDir first!");
        }
        String s=null;
        if(configFile.exists()){
            s=FileUtils.readFileToString(configFile, StandardCharsets.UTF_8);
        }
        JsonObject data;
        if (!StringUtils.isBlank(s)) {
            data = Json.parse(s).asObject();
        } else {
            data = new JsonObject();
        }
        return data;
    }

    /**
     * 移除所有常用路径
     * @param type 文件类型
     * @throws Exception 异常
     */
    public static void removeAllCommonUsedPath(FileTypeEnum type) throws Exception {
        // The common array is replaced only when the type already has an entry, but the file is
        // always rewritten.
        if(configFile==null){
            throw new Exception("please set configDir first!");
        }
        JsonObject settings = loadSettingData();
        if(settings.get(type.name())!=null){
            JsonObject typeSettings = settings.get(type.name()).asObject();
            //常用路径设置为空
            typeSettings.set(COMMON,new JsonArray());
        }
        FileUtils.writeStringToFile(configFile, settings.toPrettyString(), "utf-8");
    }

    /**
     * 移除一条常用路径
     *
     * @param name 名称
     */
    public static void removeCommonUsedPath(FileTypeEnum type, String name) throws Exception {
        // Removes the first entry whose name matches exactly. If none matches, the method returns
        // before writing anything.
        if(configFile==null){
            throw new Exception("please set configDir first!");
        }
        JsonObject settings = loadSettingData();
        if(settings.get(type.name())!=null){
            JsonObject typeSettings = settings.get(type.name()).asObject();
            if(typeSettings.contains(COMMON)){
                JsonArray arr = typeSettings.get(COMMON).asArray();
                boolean hasValue=false;
                int index=0;
                // Each entry must have a name string, or getString(NAME).equals fails.
                for (JsonValue value : arr) {
                    if (value.asObject().getString(NAME).equals(name)) {
                        hasValue=true;
                        break;
                    }
                    index++;
                }
                //不存在
                if(!hasValue){
                    return;
                }else{
                    //删除
                    arr.remove(index);
                }
                typeSettings.set(COMMON,arr);
            }

        }
        FileUtils.writeStringToFile(configFile, settings.toPrettyString(), "utf-8");
    }

    /**
     * 获取常用路径
     * @param type       文件类型
     * @return 常用路径集合
     * @throws Exception 异常
     */
    public static List<JsonObject> getCommonUsedPath(FileTypeEnum type) throws Exception {
        // Returns an empty list when the type or its common array is absent. The returned objects
        // are the parsed entries themselves.
        if(configFile==null){
            throw new Exception("please set configDir first!");
        }
        List<JsonObject> paths=new ArrayList<>();
        JsonObject settings = loadSettingData();

        if(settings.get(type.name())!=null){
            JsonObject typeSettings = settings.get(type.name()).asObject();
            if(typeSettings.contains(COMMON)){
                JsonArray arr = typeSettings.get(COMMON).asArray();
                for (JsonValue value : arr) {
                    paths.add(value.asObject());
                }
            }
        }
        return paths;
    }

    /**
     * 获取默认路径
     * @param   type 文件类型
     * @param   defaultPath 默认路径
     * @return 返回默认路径(考虑到存在性和空值)
     * @throws  Exception 异常
     */
    public static String getDefaultPath(FileTypeEnum type,String defaultPath) throws Exception {
        // A stored default that is null or no longer exists is replaced by a non-blank
        // defaultPath, which is saved and returned. With a blank defaultPath the stored value is
        // returned as is, even if the path is gone.
        if(configFile==null){
            throw new Exception("please set configDir first!");
        }
        JsonObject settings = loadSettingData();
        if(settings.get(type.name())!=null){
            JsonObject typeSettings = settings.get(type.name()).asObject();
            if(typeSettings.contains(DEFAULT)){
                JsonValue value = typeSettings.get(DEFAULT);
                //已配置路径为空或不存在
               if(value.isNull()||!new File(value.asString()).exists()){
                   if(StringUtils.isBlank(defaultPath)){
                       //考虑默认路径不存在情况
                       return   value.asString();
                   }else{
                       //若已配置路径不可用，则设置传入的默认路径
                       setToDefaultPath(type,defaultPath);
                       return   defaultPath;
                   }

               }else{
                   return  value.asString();
               }
            }

        }
        // No stored default: a non-blank defaultPath is saved and returned; otherwise the result
        // is null.
        if(!StringUtils.isBlank(defaultPath)){
            setToDefaultPath(type,defaultPath);
            return defaultPath;
        }

        return null;
    }

    /**
     * 添加一条常用路径
     *
     * @param name 名称
     * @param path 路径
     */
    public static void addCommonUsedPath(FileTypeEnum type, String name, String path) throws Exception {
        // A blank name falls back to the path. A name already in the type's common array throws
        // instead of adding a duplicate.
        if(configFile==null){
            throw new Exception("please set configDir first!");
        }
        if(StringUtils.isBlank(name)){
            name=path;
        }
        JsonObject settings = loadSettingData();
        if(settings.get(type.name())==null){
            JsonObject typeSettings=new JsonObject();
            settings.set(type.name(),typeSettings);
        }
        // This check always passes, since the block above creates the type entry when it is
        // missing.
        if(settings.get(type.name())!=null){
            JsonObject typeSettings = settings.get(type.name()).asObject();
                JsonArray arr=new JsonArray();
                if(typeSettings.contains(COMMON)){
                    arr = typeSettings.get(COMMON).asArray();
                    for (JsonValue value : arr) {
                        if (value.asObject().getString(NAME).equals(name)) {
                            throw new Exception("已存在名称为"+name+"路径");
                        }
                    }
                }
                // New entries go at the end of the array, so the list keeps insertion order.
                JsonObject newObj=new JsonObject();
                newObj.add(NAME,name);
                newObj.add(PATH,path);
                arr.add(newObj);
                typeSettings.set(COMMON,arr);
                settings.set(type.name(),typeSettings);
        }
        FileUtils.writeStringToFile(configFile, settings.toPrettyString(), "utf-8");
    }

    /**
     * 设置默认路径
     *
     * @param path 路径
     */
    public static void setToDefaultPath(FileTypeEnum type, String path) throws Exception {
        // Creates the type entry if needed. If the stored default already equals path, it returns
        // early and the file is not written.
        if(configFile==null){
            throw new Exception("please set configDir first!");
        }
        JsonObject settings = loadSettingData();

        if(settings.get(type.name())!=null){
            JsonObject typeSettings = settings.get(type.name()).asObject();
            if (typeSettings.contains(DEFAULT)&&!typeSettings.get(DEFAULT).isNull()) {
                String defaultPath = typeSettings.get(DEFAULT).asString();
                if (defaultPath.equals(path)) {
                    return;
                } else {
                    typeSettings.set(DEFAULT, path);
                }
            } else {
                typeSettings.set(DEFAULT, path);
            }
            settings.set(type.name(), typeSettings);
        }else{
            //压根不存在
            JsonObject typeSettings=new JsonObject();
            typeSettings.set(DEFAULT, path);
            settings.set(type.name(), typeSettings);
        }


        System.out.println(settings.toPrettyString());
        FileUtils.writeStringToFile(configFile, settings.toPrettyString(), "utf-8");
    }



    public static void main(String[] args) {
        try {
            FileUtils.cleanDirectory(new File("D:\\test"));
            setConfigFileDir(new File("D:\\test"));
            addCommonUsedPath(FileTypeEnum.local,"test","d:\\test2");
            addCommonUsedPath(FileTypeEnum.local,"test3","d:\\test3");
            removeCommonUsedPath(FileTypeEnum.local,"test3");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
