/*
 * Three line endings. TextAreaUtil.toLineSeparator finds a constant by exact equality with sep, so
 * only these three strings map back.
 */
package com.hh.frame.swingui.view.textEditor.base;

/**
 * 换行符。type 是菜单和状态栏上显示的名称，sep 是写文件时用的换行字符。
 */
public enum LineSeparatorEnum {
	LF("Unix (LF)", "\n"), CRLF("Windows (CRLF)", "\r\n"), CR("Mac (CR)", "\r");

	private final String type;
	final String sep;

	LineSeparatorEnum(String type, String sep) {
		this.type = type;
		this.sep = sep;
	}

	public String getType() {
		return type;
	}
}
