package com.hh.frame.swingui.view.input;

import com.hh.frame.swingui.view.abs.AbsInput;

import javax.swing.JPasswordField;

/**
 * 密码框
 */
public class PasswordInput extends AbsInput {

	public PasswordInput() {
		comp = new JPasswordField();
	}

	@Override
	public JPasswordField getComp() {
		return (JPasswordField) comp;
	}

	@Override
	public String getValue() {
		return new String(getComp().getPassword());
	}

	@Override
	public void setValue(String value) {
		getComp().setText(value);
	}
}
