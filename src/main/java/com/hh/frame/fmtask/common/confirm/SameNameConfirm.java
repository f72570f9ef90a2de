/*
 * Shows a modal conflict dialog when a target name already exists and returns the chosen Reply.
 * confirm is the entry point for tasks, while the static ask builds the dialog and is also used by
 * FileReplaceConfirm. confirm is synchronized, so tasks sharing one instance queue up and all see
 * a remembered for-all answer; subclasses can react around each dialog through the two hook
 * methods. ask runs the dialog on the Swing event thread and blocks the caller until the user
 * answers.
 */
package com.hh.frame.fmtask.common.confirm;

import com.hh.frame.swingui.view.container.HWindow;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Window;
import java.lang.reflect.InvocationTargetException;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * 同名确认：复制、移动、上传、下载时目标已存在同名文件，由任务线程调用confirm弹出模态对话框，
 * 可选择替换、跳过、保留两者、取消，勾选"全部"后其余冲突不再询问。
 * 弹出前后调用onDialogShow/onDialogHide。
 */
public class SameNameConfirm {

    /**
     * 同名确认的回复
     */
    public enum Reply {
	REPLACE("替换"), SKIP("跳过"), KEEP_BOTH("保留两者"), CANCEL("取消");

	private final String text;

	private Reply(String text) {
	    this.text = text;
	}

	public String getText() {
	    return text;
	}
    }

    private final HWindow parent;
    // 勾选"全部"后记住的回复
    private Reply allReply;

    public SameNameConfirm(HWindow parent) {
	this.parent = parent;
    }

    protected void onDialogShow() {
    }

    protected void onDialogHide() {
    }

    /**
     * 询问同名冲突如何处理，阻塞到用户回答；关闭窗口视为取消
     * 
     * @param path  已存在的目标路径
     * @param isDir 是否为文件夹
     */
    public synchronized Reply confirm(String path, boolean isDir) {
	// Once a for-all answer is stored, later conflicts return it at once, with no dialog and no
	// hook calls.
	if (allReply != null) {
	    return allReply;
	}
	// Hooks run only when a dialog is actually shown; the finally guarantees onDialogHide even if
	// ask throws.
	onDialogShow();
	try {
	    boolean[] forAll = new boolean[1];
	    Reply reply = ask(parent, (isDir ? "目标位置已存在同名文件夹：" : "目标位置已存在同名文件：") + path, forAll, Reply.values());
	    // A cancel with the box ticked is not remembered, so the next call still asks.
	    if (forAll[0] && reply != Reply.CANCEL) {
		allReply = reply;
	    }
	    return reply;
	} finally {
	    onDialogHide();
	}
    }

    /**
     * 弹出模态对话框，每个回复一个按钮(按钮名为回复的name())，带"全部"复选框(名为forAll)。
     * 可从任意线程调用，阻塞到回答。
     */
    static Reply ask(HWindow parent, String msg, boolean[] forAll, Reply... replies) {
	// The CANCEL default covers the window being closed without a button press, since nothing then
	// overwrites it.
	Reply[] result = { Reply.CANCEL };
	Runnable show = () -> {
	    Window owner = parent == null ? null : parent.getWindow();
	    // Application-modal, so setVisible below blocks until dispose and result is filled before
	    // show returns.
	    JDialog dialog = new JDialog(owner, "文件已存在", Dialog.ModalityType.APPLICATION_MODAL);
	    dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
	    JPanel msgPanel = new JPanel();
	    msgPanel.setLayout(new BoxLayout(msgPanel, BoxLayout.Y_AXIS));
	    msgPanel.setBorder(BorderFactory.createEmptyBorder(15, 15, 5, 15));
	    msgPanel.add(new JLabel(msg));
	    JCheckBox allBox = new JCheckBox("为之后所有冲突执行此操作");
	    allBox.setName("forAll");
	    msgPanel.add(allBox);
	    JPanel butPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
	    for (Reply r : replies) {
		JButton but = new JButton(r.getText());
		but.setName(r.name());
		but.addActionListener(e -> {
		    result[0] = r;
		    forAll[0] = allBox.isSelected();
		    dialog.dispose();
		});
		butPanel.add(but);
	    }
	    dialog.getContentPane().add(msgPanel, BorderLayout.CENTER);
	    dialog.getContentPane().add(butPanel, BorderLayout.SOUTH);
	    dialog.pack();
	    dialog.setLocationRelativeTo(owner);
	    dialog.setVisible(true);
	};
	// On the event thread the dialog runs directly, because invokeAndWait cannot be called from
	// that thread.
	if (SwingUtilities.isEventDispatchThread()) {
	    show.run();
	} else {
	    try {
		SwingUtilities.invokeAndWait(show);
	    } catch (InterruptedException | InvocationTargetException e) {
		// An interrupt, or an exception thrown while building or showing the dialog, counts as
		// cancel.
		return Reply.CANCEL;
	    }
	}
	return result[0];
    }
}
