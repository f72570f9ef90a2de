/*
 * Static helper that hands a whole file to juniversalchardet's UniversalDetector, which reads the
 * file's bytes and guesses their encoding; the private constructor keeps the class from being
 * instantiated.
 */
package com.hh.frame.chardet;

import java.io.File;
import java.io.IOException;

import org.mozilla.universalchardet.UniversalDetector;

/**
 * 文件字符集检测（juniversalchardet）
 */
public class ChardetUtil {
    private ChardetUtil() {
    }

    /**
     * @return 检测到的字符集名称（如 UTF-8、GB18030），无法判断时为 null
     */
    public static String detectCharset(File file) throws IOException {
        return UniversalDetector.detectCharset(file);
    }
}
