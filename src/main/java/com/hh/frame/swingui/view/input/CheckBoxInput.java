package com.hh.frame.swingui.view.input;

import com.hh.frame.swingui.view.abs.AbsInput;

import java.awt.event.ActionEvent;

import javax.swing.JCheckBox;

/**
 * 复选框，值为 "true"/"false"
 */
public class CheckBoxInput extends AbsInput {

	public CheckBoxInput(String id) {
		this(id, "");
	}

	public CheckBoxInput(String id, String text) {
		setId(id);
		comp = new JCheckBox(text);
		// 只有用户点击会触发 ActionEvent，setValue 不会
		getComp().addActionListener(this::onClick);
	}

	@Override
	public JCheckBox getComp() {
		return (JCheckBox) comp;
	}

	public void setText(String text) {
		getComp().setText(text);
	}

	public boolean isChecked() {
		return getComp().isSelected();
	}

	@Override
	public String getValue() {
		return String.valueOf(isChecked());
	}

	@Override
	public void setValue(String value) {
		getComp().setSelected(Boolean.parseBoolean(value));
	}

	/**
	 * 用户点击后调用
	 */
	protected void onClick(ActionEvent e) {
	}
}
