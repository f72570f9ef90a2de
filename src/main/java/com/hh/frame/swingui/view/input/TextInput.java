package com.hh.frame.swingui.view.input;

import com.hh.frame.swingui.view.abs.AbsInput;

import java.awt.event.ActionEvent;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * 单行文本框。每次文字变化（输入或 setValue）都会调用 doChange；回车调用 doAction，
 * 但只在 setActionPerformedEnabled(true) 之后。
 */
public class TextInput extends AbsInput {
	private boolean actionEnabled = false;

	public TextInput() {
		JTextField field = new JTextField();
		comp = field;
		field.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void insertUpdate(DocumentEvent e) {
				doChange();
			}

			@Override
			public void removeUpdate(DocumentEvent e) {
				doChange();
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				doChange();
			}
		});
		field.addActionListener(e -> {
			if (actionEnabled) {
				doAction(e);
			}
		});
	}

	public TextInput(String id, String value) {
		this();
		setId(id);
		setValue(value);
	}

	@Override
	public JTextField getComp() {
		return (JTextField) comp;
	}

	@Override
	public String getValue() {
		return getComp().getText();
	}

	@Override
	public void setValue(String value) {
		getComp().setText(value);
	}

	/**
	 * 是否响应回车（doAction）
	 */
	public void setActionPerformedEnabled(boolean enabled) {
		this.actionEnabled = enabled;
	}

	/**
	 * 文字变化时调用
	 */
	protected void doChange() {
	}

	/**
	 * 回车时调用
	 */
	protected void doAction(ActionEvent e) {
	}
}
