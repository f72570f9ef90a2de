/*
 * Finds the icon image of an HWindow's window, walking up its chain of owners.
 */
package com.hh.frame.swingui.view.util;

import com.hh.frame.swingui.view.container.HWindow;

import java.awt.Image;
import java.awt.Window;
import java.util.List;

public class WindowUtil {

	/**
	 * 窗口的图标；窗口自己没有设图标时取其所有者的图标，都没有时为 null
	 */
	public static Image getImageFromWindow(HWindow hWindow) {
		// A null HWindow skips the loop; the first window that has any icon images gives its first
		// one.
		for (Window w = hWindow == null ? null : hWindow.getWindow(); w != null; w = w.getOwner()) {
			List<Image> images = w.getIconImages();
			if (!images.isEmpty()) {
				return images.get(0);
			}
		}
		return null;
	}
}
