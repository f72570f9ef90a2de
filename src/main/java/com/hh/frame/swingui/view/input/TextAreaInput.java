package com.hh.frame.swingui.view.input;

import com.hh.frame.swingui.view.abs.AbsInput;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * 多行文本框（带滚动条）
 */
public class TextAreaInput extends AbsInput {
	private final JTextArea textArea;

	/**
	 * @param text 初始文字
	 */
	public TextAreaInput(String text) {
		textArea = new JTextArea(text);
		comp = new JScrollPane(textArea);
	}

	public JTextArea getTextArea() {
		return textArea;
	}

	public void setRows(int rows) {
		textArea.setRows(rows);
	}

	public void setLineWrap(boolean wrap) {
		textArea.setLineWrap(wrap);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		textArea.setEnabled(enabled);
	}

	@Override
	public String getValue() {
		return textArea.getText();
	}

	@Override
	public void setValue(String value) {
		textArea.setText(value);
	}
}
