package com.hh.frame.swingui.view.textEditor.base;

/**
 * 编辑区主题：RSyntaxTextArea 自带的主题，default_none 是它的默认外观。每个常量对应 themes 目录下的
 * "名称.xml"（BaseTextArea.setTheme 读取），所以 toString() 保持与 name() 相同。
 */
public enum ThemesEnum {
	default_none, default_alt, dark, druid, eclipse, idea, monokai, vs
}
