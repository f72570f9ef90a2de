/*
 * Static editor helpers: linear scans over ConstantsEnum and LineSeparatorEnum that fall back to
 * SYNTAX_STYLE_NONE or the system separator, plus charset detection and image loading relative to
 * this package.
 */
package com.hh.frame.swingui.view.textEditor.base;

import com.hh.frame.chardet.ChardetUtil;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.swing.ImageIcon;

/**
 * 编辑器用到的语法、换行符、编码和图片工具方法。
 */
public class TextAreaUtil {

	/** 编码菜单中的编码，包含字符集检测可能给出的常见结果 */
	private static final List<String> FILE_CODINGS = Arrays.asList("UTF-8", "GBK", "GB18030", "GB2312", "BIG5", "UTF-16BE",
			"UTF-16LE", "ISO-8859-1", "WINDOWS-1252", "SHIFT_JIS", "EUC-JP", "EUC-KR");

	/**
	 * 语法常量名对应的显示名称，例如 SYNTAX_STYLE_JAVA 为 "Java"。
	 */
	public static String getSyntaxName(String constantName) {
		// valueOf throws IllegalArgumentException for a name that is not a constant, so only
		// ConstantsEnum names belong here.
		return ConstantsEnum.valueOf(constantName).label;
	}

	/**
	 * 样式字符串（如 "text/java"）对应的常量，未知样式为 SYNTAX_STYLE_NONE。
	 */
	public static ConstantsEnum toConstantsEnum(String syntaxStyle) {
		for (ConstantsEnum constant : ConstantsEnum.values()) {
			if (constant.contenType.equals(syntaxStyle)) {
				return constant;
			}
		}
		return ConstantsEnum.SYNTAX_STYLE_NONE;
	}

	/**
	 * 按文件扩展名（没有扩展名时按整个文件名，如 Makefile）选语法，不认识的为 SYNTAX_STYLE_NONE。
	 */
	public static ConstantsEnum getContantsEnum(String fileName) {
		// Locale.ROOT makes the lowercasing independent of the user's locale. For example,
		// "Main.JAVA" gives "java", "Makefile" has no dot so the whole name "makefile" is used,
		// and "a.tar.gz" gives "gz".
		String name = fileName.toLowerCase(Locale.ROOT);
		String ext = name.substring(name.lastIndexOf('.') + 1);
		for (ConstantsEnum constant : ConstantsEnum.values()) {
			if (constant.exts.contains(ext)) {
				return constant;
			}
		}
		return ConstantsEnum.SYNTAX_STYLE_NONE;
	}

	/**
	 * 系统的换行符，也是未读过文件的文本保存时使用的换行符。
	 */
	public static LineSeparatorEnum getDefaultLineSeparator() {
		// LF is used if the system separator matches no constant.
		LineSeparatorEnum separator = toLineSeparator(System.lineSeparator());
		return separator == null ? LineSeparatorEnum.LF : separator;
	}

	/**
	 * 换行字符 sep 对应的换行符，没有对应的为 null。
	 */
	static LineSeparatorEnum toLineSeparator(Object sep) {
		for (LineSeparatorEnum separator : LineSeparatorEnum.values()) {
			// Calling equals on the enum's string means a null or non-String sep simply gives no
			// match.
			if (separator.sep.equals(sep)) {
				return separator;
			}
		}
		return null;
	}

	/**
	 * 检测文件编码，识别不出时返回 null。
	 */
	public static String getFileCode(File file) throws Exception {
		return ChardetUtil.detectCharset(file);
	}

	public static List<String> getFileCodings() {
		return FILE_CODINGS;
	}

	/**
	 * imgs 目录下的图片，例如 back_16.png、hex_16.png。
	 */
	public static ImageIcon getImage(String name) {
		return new ImageIcon(TextAreaUtil.class.getResource("imgs/" + name));
	}
}
