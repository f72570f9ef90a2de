package com.hh.frame.swingui.view.input;

import com.hh.frame.common.base.AlignEnum;
import com.hh.frame.swingui.view.abs.AbsInput;

import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * 文本标签，值即标签文字
 */
public class LabelInput extends AbsInput {

	public LabelInput() {
		this("");
	}

	public LabelInput(String text) {
		comp = new JLabel(text);
	}

	public LabelInput(String text, AlignEnum align) {
		this(text);
		setAlign(align);
	}

	@Override
	public JLabel getComp() {
		return (JLabel) comp;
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
	 * 水平对齐
	 */
	public void setAlign(AlignEnum align) {
		switch (align) {
		case RIGHT:
			getComp().setHorizontalAlignment(SwingConstants.RIGHT);
			break;
		case CENTER:
			getComp().setHorizontalAlignment(SwingConstants.CENTER);
			break;
		default:
			getComp().setHorizontalAlignment(SwingConstants.LEFT);
			break;
		}
	}

	/**
	 * 文字颜色
	 */
	public void setColor(Color color) {
		getComp().setForeground(color);
	}
}
