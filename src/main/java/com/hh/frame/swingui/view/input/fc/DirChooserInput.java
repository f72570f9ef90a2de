package com.hh.frame.swingui.view.input.fc;

import javax.swing.JFileChooser;

/**
 * 路径输入框 + 浏览按钮，只能选择文件夹
 */
public class DirChooserInput extends FileChooserInput {

	public DirChooserInput() {
		super(JFileChooser.DIRECTORIES_ONLY);
	}
}
