/*
 * Small image helpers: a grayed copy of an icon, and an image lookup relative to a class.
 */
package com.hh.frame.swingui.view.util;

import java.net.URL;

import javax.swing.GrayFilter;
import javax.swing.ImageIcon;

public class ImgUtil {

	/**
	 * 图标的灰色（不可用样式）副本，如隐藏文件的图标
	 */
	public static ImageIcon toInactiveIcon(ImageIcon icon) {
		if (icon == null) {
			return null;
		}
		return new ImageIcon(GrayFilter.createDisabledImage(icon.getImage()));
	}

	/**
	 * 读取与 anchor 同一包下（或按 anchor.getResource 规则）的图片，不存在时为 null
	 */
	public static ImageIcon readImgIcon(Class<?> anchor, String name) {
		// Class.getResource resolves a plain name in anchor's package and a name starting with "/"
		// from the classpath root.
		URL url = anchor.getResource(name);
		return url == null ? null : new ImageIcon(url);
	}
}
