package com.hh.frame.swingui.view.input.fc;

import com.hh.frame.swingui.view.abs.AbsInput;

import java.awt.BorderLayout;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * 路径输入框 + 浏览按钮，按钮弹出文件选择框，选中的绝对路径填入输入框
 */
public class FileChooserInput extends AbsInput {
	private final JTextField field = new JTextField();
	private final JFileChooser chooser = new JFileChooser();

	public FileChooserInput() {
		this(JFileChooser.FILES_ONLY);
	}

	/**
	 * @param mode JFileChooser 的选择模式
	 */
	protected FileChooserInput(int mode) {
		chooser.setFileSelectionMode(mode);
		JButton button = new JButton("...");
		button.addActionListener(e -> choose());
		JPanel panel = new JPanel(new BorderLayout(5, 0));
		panel.add(field, BorderLayout.CENTER);
		panel.add(button, BorderLayout.EAST);
		comp = panel;
	}

	/**
	 * 添加并选用一个按扩展名过滤的文件过滤器
	 */
	public void addFilter(String description, String... extensions) {
		FileNameExtensionFilter filter = new FileNameExtensionFilter(description, extensions);
		chooser.addChoosableFileFilter(filter);
		chooser.setFileFilter(filter);
	}

	private void choose() {
		// 从输入框中的路径开始浏览
		File cur = new File(field.getText().trim());
		if (!field.getText().trim().isEmpty() && cur.exists()) {
			chooser.setCurrentDirectory(cur.isDirectory() ? cur : cur.getParentFile());
		}
		if (chooser.showOpenDialog(SwingUtilities.getWindowAncestor(comp)) == JFileChooser.APPROVE_OPTION) {
			field.setText(chooser.getSelectedFile().getAbsolutePath());
		}
	}

	/**
	 * 输入框中的路径，未选择时为空串
	 */
	@Override
	public String getValue() {
		return field.getText().trim();
	}

	@Override
	public void setValue(String value) {
		field.setText(value);
	}
}
