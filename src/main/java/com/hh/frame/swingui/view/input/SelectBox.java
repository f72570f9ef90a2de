package com.hh.frame.swingui.view.input;

import com.hh.frame.swingui.view.abs.AbsInput;

import java.awt.event.ItemEvent;

import javax.swing.JComboBox;

/**
 * 下拉框，每个选项有显示文字和值。选中项变化（用户选择、setValue 或第一个选项加入时）调用 onItemChange。
 */
public class SelectBox extends AbsInput {

	public SelectBox() {
		JComboBox<Option> box = new JComboBox<>();
		comp = box;
		box.addItemListener(this::onItemChange);
	}

	@Override
	@SuppressWarnings("unchecked")
	public JComboBox<Option> getComp() {
		return (JComboBox<Option>) comp;
	}

	public void addOption(String label, String value) {
		getComp().addItem(new Option(label, value));
	}

	/**
	 * 选中项的值，没有选中项时为 null
	 */
	@Override
	public String getValue() {
		Option o = (Option) getComp().getSelectedItem();
		return o == null ? null : o.value;
	}

	/**
	 * 选中值为 value 的选项
	 */
	@Override
	public void setValue(String value) {
		for (int i = 0; i < getComp().getItemCount(); i++) {
			if (getComp().getItemAt(i).value.equals(value)) {
				getComp().setSelectedIndex(i);
				return;
			}
		}
	}

	protected void onItemChange(ItemEvent e) {
	}

	/**
	 * 选项（按对象比较，显示文字可以重复）
	 */
	public static class Option {
		private final String label;
		private final String value;

		Option(String label, String value) {
			this.label = label;
			this.value = value;
		}

		@Override
		public String toString() {
			return label;
		}
	}
}
