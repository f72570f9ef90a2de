package com.hh.frame.swingui.view.input;

import com.hh.frame.swingui.view.abs.AbsInput;

import javax.swing.JProgressBar;

/**
 * 进度条，值为当前进度
 */
public class ProgressBarInput extends AbsInput {

	public ProgressBarInput() {
		JProgressBar bar = new JProgressBar();
		bar.setStringPainted(true);
		comp = bar;
	}

	@Override
	public JProgressBar getComp() {
		return (JProgressBar) comp;
	}

	public void setMaximum(int max) {
		getComp().setMaximum(max);
	}

	public void setValue(int value) {
		getComp().setValue(value);
	}

	@Override
	public void setValue(String value) {
		setValue(Integer.parseInt(value.trim()));
	}

	@Override
	public String getValue() {
		return String.valueOf(getComp().getValue());
	}
}
