/*
 * Checks that UrlSettingUtil keeps a named list of common paths and one default path per
 * FileTypeEnum in a JSON file under the directory given to setConfigFileDir, and reads that file
 * again on each such call. It also checks that TabFileUtil turns byte counts into size text and
 * back, and looks up labels in the current language. The last test scans the main sources for
 * language lookups and checks each key against the zh and en property files on the class path.
 * Each UrlSettingUtil test first points setConfigFileDir at its own temporary directory.
 */
package com.hh.frame.swingui.view.tab_files.utils;

import com.hh.frame.file_client.FileTypeEnum;
import com.hh.frame.json.JsonObject;
import com.hh.frame.lang.LangEnum;
import com.hh.frame.lang.LangMgr2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The common and default paths (stored as JSON), the size text and the language files.
 */
class TabFileUtilsTest {
    private static final FileTypeEnum LOCAL = FileTypeEnum.local;

    /**
     * Flattens the entries of one type into "name=path" strings, so a whole list can be compared
     * in stored order with one assertEquals.
     */
    private static List<String> common(FileTypeEnum type) throws Exception {
        List<String> list = new ArrayList<>();
        for (JsonObject o : UrlSettingUtil.getCommonUsedPath(type)) {
            list.add(o.getString(UrlSettingUtil.NAME) + "=" + o.getString(UrlSettingUtil.PATH));
        }
        return list;
    }

    @Test
    void commonAndDefaultPathsAreStoredAndReadBack(@TempDir File tmp) throws Exception {
        File cfg = new File(tmp, "cfg");
        String a = new File(tmp, "a").getPath();
        // b must really exist, because a default path that does not exist is replaced by a
        // non-empty fallback, as the next test shows; a stays only a name and is never created.
        File b = new File(tmp, "b");
        assertTrue(b.mkdir());
        UrlSettingUtil.setConfigFileDir(cfg);
        UrlSettingUtil.addCommonUsedPath(LOCAL, "a", a);
        // A blank name is stored under the path itself, which is why the list later reads b=b.
        UrlSettingUtil.addCommonUsedPath(LOCAL, " ", b.getPath());
        // A second entry under an existing name throws, and the list afterwards still holds only
        // the two entries.
        assertThrows(Exception.class, () -> UrlSettingUtil.addCommonUsedPath(LOCAL, "a", b.getPath()));
        UrlSettingUtil.setToDefaultPath(LOCAL, b.getPath());

        // a second program start reads the same file back
        UrlSettingUtil.setConfigFileDir(cfg);
        assertEquals(List.of("a=" + a, b + "=" + b), common(LOCAL));
        assertEquals(b.getPath(), UrlSettingUtil.getDefaultPath(LOCAL, ""));
        // A type that was never written reads back as an empty list.
        assertEquals(List.of(), common(FileTypeEnum.ftp));

        UrlSettingUtil.removeCommonUsedPath(LOCAL, "a");
        assertEquals(List.of(b + "=" + b), common(LOCAL));
        // the settings dialog saves by clearing and adding again
        UrlSettingUtil.removeAllCommonUsedPath(LOCAL);
        UrlSettingUtil.addCommonUsedPath(LOCAL, "a", a);
        assertEquals(List.of("a=" + a), common(LOCAL));
        // Clearing and re-adding the common paths does not touch the saved default path.
        assertEquals(b.getPath(), UrlSettingUtil.getDefaultPath(LOCAL, ""));
    }

    @Test
    void missingDefaultFallsBackAndBadFileIsEmptied(@TempDir File tmp) throws Exception {
        String gone = new File(tmp, "gone").getPath();
        File file = new File(tmp, "url_setting.json");
        UrlSettingUtil.setConfigFileDir(tmp);
        UrlSettingUtil.setToDefaultPath(LOCAL, gone);
        // With an empty fallback the stored default is returned even though that directory does
        // not exist.
        assertEquals(gone, UrlSettingUtil.getDefaultPath(LOCAL, ""));
        // With a non-empty fallback the missing default is replaced by the fallback, and the next
        // line shows that the replacement was saved.
        assertEquals(tmp.getPath(), UrlSettingUtil.getDefaultPath(LOCAL, tmp.getPath()));
        assertEquals(tmp.getPath(), UrlSettingUtil.getDefaultPath(LOCAL, ""));

        // a Windows drive path on this system counts as a broken file
        UrlSettingUtil.setToDefaultPath(LOCAL, "C:\\gone");
        UrlSettingUtil.addCommonUsedPath(LOCAL, "a", tmp.getPath());
        UrlSettingUtil.setConfigFileDir(tmp);
        // After the reread the file holds an empty string and the default reads as null for an
        // empty fallback.
        assertEquals("", FileUtils.readFileToString(file, StandardCharsets.UTF_8));
        assertNull(UrlSettingUtil.getDefaultPath(LOCAL, ""));

        // A truncated JSON document is also dropped on reread, leaving no common paths.
        FileUtils.writeStringToFile(file, "{\"local\":", StandardCharsets.UTF_8);
        UrlSettingUtil.setConfigFileDir(tmp);
        assertEquals(List.of(), common(LOCAL));
    }

    /** A remote tab's fallback default is saved under its own type; local's default stays. */
    @Test
    void fallbackDefaultIsSavedUnderItsType(@TempDir File tmp) throws Exception {
        UrlSettingUtil.setConfigFileDir(tmp);
        UrlSettingUtil.setToDefaultPath(LOCAL, tmp.getPath());
        // The sftp default points at a missing path, so the first call with "/start" replaces it
        // and saves it under sftp only; ftp had no default and saves "/ftp".
        UrlSettingUtil.setToDefaultPath(FileTypeEnum.sftp, new File(tmp, "gone").getPath());
        assertEquals("/start", UrlSettingUtil.getDefaultPath(FileTypeEnum.sftp, "/start"));
        assertEquals("/ftp", UrlSettingUtil.getDefaultPath(FileTypeEnum.ftp, "/ftp"));
        // Later calls with an empty fallback return what each type saved, while local keeps its
        // own existing default.
        assertEquals("/start", UrlSettingUtil.getDefaultPath(FileTypeEnum.sftp, ""));
        assertEquals("/ftp", UrlSettingUtil.getDefaultPath(FileTypeEnum.ftp, ""));
        assertEquals(tmp.getPath(), UrlSettingUtil.getDefaultPath(LOCAL, ""));
    }

    @Test
    void sizeTextConvertsBothWays() {
        // Each size is turned into text and parsed back; compareTo ignores BigDecimal scale, so
        // 1536 and 1536.0 count as equal. 5L << 30 is 5 × 2^30 = 5368709120 bytes.
        for (long size : new long[]{0, 1023, 1536, 5L << 30}) {
            assertEquals(0, BigDecimal.valueOf(size).compareTo(TabFileUtil.strToByteSize(TabFileUtil.readableFileSize(size))), "size " + size);
        }
        // 1536 is 1.5 × 1024 and shows in KB with one decimal; 1023 stays below 1024 and so stays
        // in bytes.
        assertEquals("1.5 KB", TabFileUtil.readableFileSize(1536));
        assertEquals("1023 B", TabFileUtil.readableFileSize(1023));

        // System.out is redirected into a buffer to capture what main prints, and restored in
        // finally so later output is unaffected even if main throws.
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true));
        try {
            TabFileUtil.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        // The printed number must equal 3.24 × 2^50 = 3.24 × 1125899906842624; trim drops the
        // trailing line separator.
        BigDecimal expected = new BigDecimal("3.24").multiply(BigDecimal.valueOf(1L << 50));
        assertEquals(0, expected.compareTo(new BigDecimal(buf.toString().trim())));
    }

    @Test
    void labelsFollowTheLanguage() {
        // Before the switch the lookup yields the Chinese text; finally puts ZH back so later
        // lookups, including the check after the block, see the starting language.
        try {
            assertEquals("确定要删除文件“a.txt”吗？", String.format(TabFileUtil.getLang("deleteFileConfirm"), "a.txt"));
            LangMgr2.setDefaultLang(LangEnum.EN);
            assertEquals("Delete the file \"a.txt\"?", String.format(TabFileUtil.getLang("deleteFileConfirm"), "a.txt"));
        } finally {
            LangMgr2.setDefaultLang(LangEnum.ZH);
        }
        assertEquals("确定要删除文件“a.txt”吗？", String.format(TabFileUtil.getLang("deleteFileConfirm"), "a.txt"));
    }

    /**
     * Group 1 takes the class named in a DOMAIN_NAME or domain assignment, group 2 the class in a
     * getValue(X.class.getName() call; only the first match in a file is used.
     */
    private static final Pattern DOMAIN = Pattern.compile("(?:DOMAIN_NAME|domain)\\s*=\\s*(\\w+)\\.class\\.getName\\(\\)|getValue\\((\\w+)\\.class\\.getName\\(\\)");
    /**
     * Group 1 is an optional qualifying class, group 2 a getLang key, group 3 a getValue(domain,
     * ...) key and group 4 an item(...) key.
     */
    private static final Pattern LOOKUP = Pattern.compile("(?:(\\w+)\\.)?getLang\\(\"([^\"]+)\"\\)|getValue\\(domain, \"([^\"]+)\"\\)|\\bitem\\(\"([^\"]+)\"");
    private static final Pattern FORMAT = Pattern.compile("%[sd]");

    /** Every key the code asks for has a value in both languages, with the same placeholders. */
    @Test
    void everyKeyInTheCodeHasBothLanguages() throws IOException {
        // A relative path, resolved against the working directory, so the test expects to run from
        // the project directory.
        Path root = Paths.get("src/main/java");
        Map<String, Path> classes = new HashMap<>();
        try (Stream<Path> s = Files.walk(root)) {
            // Maps each simple class name to its file; a later file with the same simple name
            // overwrites the earlier one.
            s.filter(p -> p.toString().endsWith(".java")).forEach(p -> classes.put(p.getFileName().toString().replace(".java", ""), p));
        }
        List<String> missing = new ArrayList<>();
        int count = 0;
        for (Path file : classes.values()) {
            String src = Files.readString(file);
            Matcher d = DOMAIN.matcher(src);
            String own = d.find() ? (d.group(1) != null ? d.group(1) : d.group(2)) : null;
            // ConnMgrTool's lookups are checked against ConnMgrUtil's property files.
            if (file.endsWith("ConnMgrTool.java")) own = "ConnMgrUtil";
            Matcher m = LOOKUP.matcher(src);
            while (m.find()) {
                // A qualified call such as TabFileUtil.getLang("x") uses the qualifier as domain;
                // an unqualified one uses the file's own domain.
                String domain = m.group(1) != null ? m.group(1) : own;
                String key = m.group(2) != null ? m.group(2) : m.group(3) != null ? m.group(3) : m.group(4);
                // item("...") keys only count in files whose domain is ConnMgrUtil.
                if (m.group(4) != null && !"ConnMgrUtil".equals(own)) continue;
                count++;
                Properties zh = lang(classes, domain, "zh"), en = lang(classes, domain, "en");
                if (zh.getProperty(key) == null || en.getProperty(key) == null) missing.add(file.getFileName() + ": " + domain + "." + key);
            }
        }
        // For these domains each zh value must carry the same placeholders in the same order as
        // its en value, e.g. "…%s…%d" gives "%s%d"; a missing en value is compared as "", so any
        // placeholder in zh flags it.
        for (String domain : List.of("TabFileUtil", "CompressUtil", "FmWorkerUtil", "ConnMgrUtil", "GridSplitPanel", "HTextEditor", "FindAndReplaceComp", "HTextDiffPanel")) {
            Properties zh = lang(classes, domain, "zh"), en = lang(classes, domain, "en");
            for (String key : zh.stringPropertyNames()) {
                if (!formats(zh.getProperty(key)).equals(formats(en.getProperty(key, "")))) missing.add(domain + "." + key + " placeholders");
            }
        }
        // The lower bound guards against the patterns silently matching nothing, which would leave
        // missing empty.
        assertTrue(count > 200, "lookups found: " + count);
        assertEquals(List.of(), missing);
    }

    /**
     * Loads domain_lang.properties next to the domain's source file, but through the class loader
     * as UTF-8; a resource that is not found yields empty Properties, so all its keys count as
     * missing.
     */
    private static Properties lang(Map<String, Path> classes, String domain, String lang) throws IOException {
        Properties p = new Properties();
        Path file = classes.get(domain).resolveSibling(domain + "_" + lang + ".properties");
        // read from the class path, where LangMgr2 finds it
        String res = Paths.get("src/main/java").relativize(file).toString().replace(File.separatorChar, '/');
        try (InputStream in = TabFileUtilsTest.class.getClassLoader().getResourceAsStream(res)) {
            if (in != null) p.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
        return p;
    }

    /**
     * Joins the %s and %d placeholders of a value in order, e.g. "%s of %d" gives "%s%d".
     */
    private static String formats(String value) {
        return FORMAT.matcher(value).results().map(r -> r.group()).collect(Collectors.joining());
    }
}
