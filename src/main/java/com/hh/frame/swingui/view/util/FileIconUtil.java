/*
 * Supplies file and folder icons as ImageIcon, either from the look and feel's generic icons or
 * from the operating system. A system icon for a file name comes from an empty temporary file with
 * the same extension, shown to FileSystemView and then deleted. The result is cached per
 * lower-cased extension, so each extension costs one temporary file.
 */
package com.hh.frame.swingui.view.util;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.UIManager;
import javax.swing.filechooser.FileSystemView;

import org.apache.commons.io.FilenameUtils;

/**
 * 文件与文件夹图标：外观（look and feel）的通用图标，以及操作系统按文件给出的图标
 */
public class FileIconUtil {
	/**
	 * 扩展名 → 系统图标
	 */
	private static final Map<String, ImageIcon> SYS_ICONS = new ConcurrentHashMap<>();

	public static ImageIcon getDirIcon() {
		return toImageIcon(UIManager.getIcon("FileView.directoryIcon"));
	}

	/**
	 * 按文件名取图标：有该扩展名的系统图标时用它，否则用通用文件图标（"file" 即通用文件图标）
	 */
	public static ImageIcon getIcon(String name) {
		ImageIcon icon = getSysIcon(name);
		return icon != null ? icon : toImageIcon(UIManager.getIcon("FileView.fileIcon"));
	}

	/**
	 * 操作系统给这个文件的图标
	 */
	public static ImageIcon getSysIcon(File file) {
		return toImageIcon(FileSystemView.getFileSystemView().getSystemIcon(file));
	}

	/**
	 * 操作系统给这种扩展名的文件的图标（用一个同扩展名的临时文件取得），取不到时为 null
	 */
	public static ImageIcon getSysIcon(String fileName) {
		// For example "Report.PDF" gives the key "pdf" and "a.tar.gz" gives "gz"; a name without
		// an extension gives "", whose temporary file has no suffix.
		String ext = FilenameUtils.getExtension(fileName).toLowerCase();
		ImageIcon icon = SYS_ICONS.get(ext);
		if (icon == null) {
			try {
				File tmp = File.createTempFile("icon", ext.isEmpty() ? "" : "." + ext);
				try {
					icon = getSysIcon(tmp);
				} finally {
					tmp.delete();
				}
			} catch (Exception e) {
				// A failure returns null without caching, so the next call for that extension
				// tries again.
				return null;
			}
			if (icon != null) {
				SYS_ICONS.put(ext, icon);
			}
		}
		return icon;
	}

	private static ImageIcon toImageIcon(Icon icon) {
		if (icon == null || icon instanceof ImageIcon) {
			return (ImageIcon) icon;
		}
		// Icons that are not ImageIcon are painted into an ARGB image; a width or height of zero
		// or less is raised to 1, because BufferedImage needs positive sizes.
		BufferedImage img = new BufferedImage(Math.max(1, icon.getIconWidth()), Math.max(1, icon.getIconHeight()), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		icon.paintIcon(new JLabel(), g, 0, 0);
		g.dispose();
		return new ImageIcon(img);
	}
}
