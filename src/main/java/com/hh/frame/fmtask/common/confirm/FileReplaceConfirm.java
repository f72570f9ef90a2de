/*
 * Asks the user what to do when extraction hits an existing file, through the shared
 * SameNameConfirm dialog offered with only replace, skip and cancel. It then maps the answer and
 * the for-all checkbox onto UnCompressTool's reply values. Callers construct it, call show, then
 * read getReply.
 */
package com.hh.frame.fmtask.common.confirm;

import com.hh.frame.common.util.compress.UnCompressTool;
import com.hh.frame.fmtask.common.confirm.SameNameConfirm.Reply;
import com.hh.frame.swingui.view.container.HWindow;

import java.io.File;

/**
 * 解压时文件已存在的替换确认：替换、跳过、取消，可勾选应用于全部
 */
public class FileReplaceConfirm {

    private final HWindow parent;
    private final File file;
    private final String entryName;
    /**
     * Stays CANCEL until show runs, so reading the reply before show reports cancel.
     */
    private UnCompressTool.Reply reply = UnCompressTool.Reply.CANCEL;

    public FileReplaceConfirm(HWindow parent, File file, String entryName) {
	this.parent = parent;
	this.file = file;
	this.entryName = entryName;
    }

    /**
     * 弹出模态对话框，阻塞到回答
     */
    public void show() {
	// A one-element array lets ask pass the checkbox state back out.
	boolean[] forAll = new boolean[1];
	Reply r = SameNameConfirm.ask(parent, "解压 " + entryName + " 时文件已存在：" + file.getAbsolutePath(), forAll,
		Reply.REPLACE, Reply.SKIP, Reply.CANCEL);
	if (r == Reply.REPLACE) {
	    reply = forAll[0] ? UnCompressTool.Reply.REPLACE_ALL : UnCompressTool.Reply.REPLACE;
	} else if (r == Reply.SKIP) {
	    reply = forAll[0] ? UnCompressTool.Reply.SKIP_ALL : UnCompressTool.Reply.SKIP;
	} else {
	    // Cancel ignores the for-all box; closing the window also lands here, because ask then
	    // returns CANCEL.
	    reply = UnCompressTool.Reply.CANCEL;
	}
    }

    public UnCompressTool.Reply getReply() {
	return reply;
    }
}
