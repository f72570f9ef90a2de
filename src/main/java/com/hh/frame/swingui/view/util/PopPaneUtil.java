/*
 * Wraps JOptionPane for modal message, error, confirm and input dialogs, taking their titles from
 * UIManager strings. The forms without a parent pass null, and JOptionPane then uses its shared
 * root frame.
 */
package com.hh.frame.swingui.view.util;

import java.awt.Window;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * 模态提示框：消息、错误、确认、输入。都是 JOptionPane 对话框，关闭（或按下按钮）后才返回。
 */
public class PopPaneUtil {

	public static void info(String msg) {
		info(null, msg);
	}

	public static void info(Window parent, String msg) {
		JOptionPane.showMessageDialog(parent, msg, UIManager.getString("OptionPane.messageDialogTitle"), JOptionPane.INFORMATION_MESSAGE);
	}

	public static void error(String msg) {
		error(null, msg);
	}

	public static void error(Throwable e) {
		error(null, e);
	}

	public static void error(Window parent, String msg) {
		JOptionPane.showMessageDialog(parent, msg, UIManager.getString("OptionPane.messageDialogTitle"), JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * 显示异常信息（没有信息时显示异常类名）
	 */
	public static void error(Window parent, Throwable e) {
		// A Throwable with no message shows its toString, which is then just the class name, e.g.
		// "java.lang.NullPointerException".
		error(parent, e.getMessage() == null ? e.toString() : e.getMessage());
	}

	/**
	 * 显示完整的异常堆栈
	 */
	public static void errorFull(Throwable e) {
		StringWriter sw = new StringWriter();
		e.printStackTrace(new PrintWriter(sw));
		// The trace goes into a read-only area of 15 rows and 60 columns inside a scroll pane;
		// caret 0 keeps the view at the top of the trace.
		JTextArea area = new JTextArea(sw.toString(), 15, 60);
		area.setEditable(false);
		area.setCaretPosition(0);
		JOptionPane.showMessageDialog(null, new JScrollPane(area), UIManager.getString("OptionPane.messageDialogTitle"), JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * @return 选择“是”时为 true
	 */
	public static boolean confirm(Window parent, String msg) {
		// Closing the dialog returns CLOSED_OPTION, which counts as No here.
		return JOptionPane.showConfirmDialog(parent, msg, UIManager.getString("OptionPane.titleText"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
	}

	/**
	 * @return 输入的文字，取消时为 null
	 */
	public static String input(String prompt) {
		// Closing the dialog also returns null, the same as Cancel.
		return JOptionPane.showInputDialog(null, prompt, UIManager.getString("OptionPane.inputDialogTitle"), JOptionPane.QUESTION_MESSAGE);
	}
}
