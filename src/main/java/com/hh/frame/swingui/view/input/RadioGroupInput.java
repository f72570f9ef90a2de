package com.hh.frame.swingui.view.input;

import com.hh.frame.swingui.view.abs.AbsHComp;
import com.hh.frame.swingui.view.abs.AbsInput;
import com.hh.frame.swingui.view.container.HPanel;

import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * 单选组。每个单选按钮的 name 是它的值，getValue 返回选中按钮的 name（无选中时为空串）。
 * 给了容器面板时按钮放进该面板，否则竖排放在自己的面板里。
 */
public class RadioGroupInput extends AbsInput {
	private final ButtonGroup group = new ButtonGroup();
	private final List<JRadioButton> radios = new ArrayList<>();
	private final HPanel container;

	public RadioGroupInput(String id) {
		this(id, null);
	}

	public RadioGroupInput(String id, HPanel container) {
		setId(id);
		this.container = container;
		comp = container != null ? container.getComp() : new JPanel(new GridLayout(0, 1));
	}

	/**
	 * 添加单选按钮
	 *
	 * @param name  值（JRadioButton.getName()）
	 * @param label 显示文字
	 */
	public void add(String name, String label) {
		JRadioButton radio = new JRadioButton(label);
		radio.setName(name);
		radio.addItemListener(this::stateChange);
		group.add(radio);
		radios.add(radio);
		if (container != null) {
			container.add(new AbsHComp() {
				{
					comp = radio;
				}
			});
		} else {
			comp.add(radio);
		}
	}

	public void setSelected(String name) {
		for (JRadioButton radio : radios) {
			if (radio.getName().equals(name)) {
				radio.setSelected(true);
			}
		}
	}

	/**
	 * 监听器加到已添加的每个单选按钮上
	 */
	public void addItemListener(ItemListener listener) {
		for (JRadioButton radio : radios) {
			radio.addItemListener(listener);
		}
	}

	@Override
	public String getValue() {
		for (JRadioButton radio : radios) {
			if (radio.isSelected()) {
				return radio.getName();
			}
		}
		return "";
	}

	@Override
	public void setValue(String value) {
		setSelected(value);
	}

	/**
	 * 任一按钮选中或取消选中时调用
	 */
	protected void stateChange(ItemEvent e) {
	}
}
