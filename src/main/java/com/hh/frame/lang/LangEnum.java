package com.hh.frame.lang;

/**
 * 界面语言。语言文件名的后缀取常量名的小写形式，例如 TabFileUtil_zh.properties。
 */
public enum LangEnum {
    /** 中文（默认） */
    ZH,
    /** 英文 */
    EN
}
