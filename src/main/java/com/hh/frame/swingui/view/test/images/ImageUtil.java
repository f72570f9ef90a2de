/*
 * Looks up icons by name through ImgUtil, with this class as the lookup anchor, and can unwrap one
 * to a plain Image.
 */
package com.hh.frame.swingui.view.test.images;

import com.hh.frame.swingui.view.util.ImgUtil;

import java.awt.Image;

import javax.swing.ImageIcon;

public class ImageUtil {

	public static Image getImage(String imgeName) {
		return ImgUtil.readImgIcon(ImageUtil.class, imgeName).getImage();
	}

	public static ImageIcon getImageIcon(String imgeName) {
		return ImgUtil.readImgIcon(ImageUtil.class, imgeName);
	}

}
