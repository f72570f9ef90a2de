package com.hh.frame.swingui.view.input;

import com.hh.frame.swingui.view.abs.AbsHComp;
import com.hh.frame.swingui.view.abs.AbsInput;
import com.hh.frame.swingui.view.container.HPanel;

/**
 * 标签 + 输入控件，按给定面板的布局排在一行
 */
public class WithLabelInput extends AbsHComp {

	public WithLabelInput(HPanel panel, String label, AbsInput input) {
		panel.add(new LabelInput(label), input);
		comp = panel.getComp();
	}
}
