/*
 * Keeps translated strings per domain, where a domain is the full name of a class, in static maps
 * that all threads share. loadMerge reads the properties file for the current language from the
 * class's package, merges its keys into the domain and records the class. setDefaultLang reloads
 * every recorded class in the new language, and getValue looks a key up. Keys are merged, never
 * cleared, so a key that is missing from the new file keeps its old-language text.
 */
package com.hh.frame.lang;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 多语言管理。每个域（类的全名）在类所在的包中有一个语言文件：类的简单名 + "_" + 语言后缀 + ".properties"，
 * 例如 TabFileUtil_zh.properties、TabFileUtil_en.properties，UTF-8 编码，按 Properties.load(Reader) 格式读取。
 */
public class LangMgr2 {
    private static volatile LangEnum defaultLang = LangEnum.ZH;
    /** 域 -> (键 -> 值) */
    private static final Map<String, Map<String, String>> DOMAINS = new ConcurrentHashMap<>();
    /** 已加载的类，切换语言时重新加载 */
    private static final Set<Class<?>> LOADED = ConcurrentHashMap.newKeySet();

    private LangMgr2() {
    }

    /**
     * 设置语言。已加载的域按新语言重新加载。
     */
    public static void setDefaultLang(LangEnum lang) {
        // A call with the current language is skipped, so the reload below runs only on a real
        // change.
        if (lang == null || lang == defaultLang) {
            return;
        }
        defaultLang = lang;
        for (Class<?> c : LOADED) {
            try {
                loadMerge(c);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 加载类 c 对应的语言文件，合并到域 c.getName() 中。可重复调用。
     *
     * @throws IOException 语言文件不存在或读取失败
     */
    public static void loadMerge(Class<?> c) throws IOException {
        // For a class TabFileUtil under EN this gives TabFileUtil_en.properties; Locale.ROOT keeps
        // the lower-casing independent of the platform locale.
        String file = c.getSimpleName() + "_" + defaultLang.name().toLowerCase(Locale.ROOT) + ".properties";
        Properties props = new Properties();
        try (InputStream in = c.getResourceAsStream(file)) {
            if (in == null) {
                throw new IOException("language file not found: " + c.getPackage().getName() + "/" + file);
            }
            try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                props.load(reader);
            }
        }
        Map<String, String> values = DOMAINS.computeIfAbsent(c.getName(), k -> new ConcurrentHashMap<>());
        for (String key : props.stringPropertyNames()) {
            values.put(key, props.getProperty(key));
        }
        LOADED.add(c);
    }

    /**
     * @return 域 domain 中键 key 的值；未找到时返回 key 本身
     */
    public static String getValue(String domain, String key) {
        Map<String, String> values = DOMAINS.get(domain);
        String v = values == null || key == null ? null : values.get(key);
        // An unknown domain, a null key or a missing key all return the key itself, so an
        // untranslated key shows as its own name.
        return v == null ? key : v;
    }
}
