/*
 * Reads, writes and clears the system clipboard through static calls that each fetch the clipboard
 * afresh from the default Toolkit. Emptiness is judged by the number of offered flavors, so the
 * flavorless content that clear() installs counts as empty, just like no content at all.
 */
package com.hh.frame.swingui.view.util;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.Collection;
import java.util.EnumSet;

/**
 * 系统剪贴板。本 JVM 放进去的内容（如文件管理器自己的 JVM 内 flavor）在本 JVM 内原样取回。
 */
public class ClipboardUtil {

	/**
	 * 剪贴板内容的种类
	 */
	public enum ContentType {
		FILE_LIST
	}

	private static Clipboard getClipboard() {
		return Toolkit.getDefaultToolkit().getSystemClipboard();
	}

	/**
	 * 剪贴板中没有任何数据
	 */
	public static boolean isEmpty() {
		Transferable t = getContent();
		return t == null || t.getTransferDataFlavors().length == 0;
	}

	/**
	 * 剪贴板当前的内容，没有时为 null
	 */
	public static Transferable getContent() {
		return getClipboard().getContents(null);
	}

	/**
	 * 当前内容可以按哪几种方式读取
	 */
	public static Collection<ContentType> getSupportType() {
		// Only FILE_LIST is checked, so the set holds at most that one value and is empty when no
		// file list is offered.
		Collection<ContentType> types = EnumSet.noneOf(ContentType.class);
		Transferable t = getContent();
		if (t != null) {
			if (t.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
				types.add(ContentType.FILE_LIST);
			}
		}
		return types;
	}

	/**
	 * 清空剪贴板（放入一个没有任何 flavor 的内容）
	 */
	public static void clear() {
		// With a null owner, this code gets no notice when another program replaces the content.
		getClipboard().setContents(new Transferable() {
			@Override
			public DataFlavor[] getTransferDataFlavors() {
				return new DataFlavor[0];
			}

			@Override
			public boolean isDataFlavorSupported(DataFlavor flavor) {
				return false;
			}

			@Override
			public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
				throw new UnsupportedFlavorException(flavor);
			}
		}, null);
	}

	public static void putText(String text) {
		StringSelection selection = new StringSelection(text);
		// The StringSelection is also passed as the owner, since it implements ClipboardOwner.
		getClipboard().setContents(selection, selection);
	}

	/**
	 * 剪贴板中的文字
	 */
	public static String getText() throws UnsupportedFlavorException, IOException {
		// Throws UnsupportedFlavorException when the content offers no text, for example after
		// clear().
		return (String) getClipboard().getData(DataFlavor.stringFlavor);
	}
}
