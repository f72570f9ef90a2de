/*
 * Extends FlatLaf's SVG icon so that light or dark artwork follows the application's own skin, as
 * reported by HHSwingUi.isDarkSkin. update reloads the SVG diagram whenever that dark state
 * differs from the last load. getIconURL resolves the file, trying a _dark variant in dark mode,
 * and update falls back to the plain file when that variant is absent.
 */
package com.hh.frame.swingui.view.ui.other;

import com.formdev.flatlaf.extras.FlatSVGIcon;
import com.hh.frame.swingui.view.ui.HHSwingUi;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 处理 FlatSVGIcon 暗黑亮色主题
 *
 */
public class HFlatSVGIcon extends FlatSVGIcon {
	
	private static final long serialVersionUID = -3760729437379353457L;
	/**
	 * When set, resources are looked up relative to this class before the inherited class loader
	 * is tried.
	 */
	protected Class<?> classZz;
	
	public HFlatSVGIcon(String name) {
		super(name);
	}

	/**
	 * SVG 图标<br>
	 * 约定后缀为.svg,自动暗黑主题加_dark
	 * @param context 文件夹
	 * @param name 文件名称，不加图片后缀
	 */
	public HFlatSVGIcon(String context,String name) {
		// A classpath name takes '/' on every system: context "icons" and name "save" give "icons/save.svg".
		super(String.format("%s/%s.svg",context,name));
	}
	
	public HFlatSVGIcon(String name,Class<?> classZz) {
		super(name);
		this.classZz = classZz;
	}

	public HFlatSVGIcon(String name, int width, int height) {
		super(name, width, height);
	}

	public HFlatSVGIcon(String name, int width, int height, ClassLoader classLoader) {
		super(name, width, height, classLoader);
	}

	public HFlatSVGIcon(String name, float scale) {
		super(name, scale);
	}

	public HFlatSVGIcon(String name, float scale, ClassLoader classLoader) {
		super(name, scale, classLoader);
	}

	protected HFlatSVGIcon(String name, int width, int height, float scale, boolean disabled,
			ClassLoader classLoader) {
		super(name, width, height, scale, disabled, classLoader);
	}

	/**
	 * 按当前皮肤是否为暗黑主题更新并返回 darkLaf
	 */
	public static boolean isDarkLaf() {
		// Recomputed on every call, so a skin switch is picked up the next time an icon updates.
		darkLaf = HHSwingUi.isDarkSkin();
		return darkLaf;
	}


	protected void update() {
		try {
			// Reloads only when the dark state flipped or nothing has loaded yet; a failed lookup
			// leaves diagram null, so the next call tries again.
			if (dark != isDarkLaf() || diagram == null) {
				dark = isDarkLaf();

				URL url = getIconURL(name, dark);
				// 未找到暗黑主题 SVG ，使用默认的
				if (url == null & dark) {
					url = getIconURL(name, false);
				}
				if(url != null) {
					diagram = svgUniverse.getDiagram(url.toURI());
				}else {
					System.out.println(String.format("%s不存在", name));
				}
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	protected URL getIconURL(String name, boolean dark) {
		if (dark) {
			int dotIndex = name.lastIndexOf('.');
			// Inserts _dark before the last dot, so icons/save.svg becomes icons/save_dark.svg.
			name = name.substring(0, dotIndex) + "_dark" + name.substring(dotIndex);
		}

		URL iconUrl = null;

		// classZz takes precedence over the class loader; Class.getResource resolves a name
		// without a leading slash against that class's package.
		if(classZz != null) {
			iconUrl = classZz.getResource(name);
		}else if(classLoader != null){
			iconUrl = classLoader.getResource(name);
		}
		if(iconUrl != null) {
			return iconUrl;
		}
		
		// As a last resort the name is treated as a file path, relative to the working directory
		// when not absolute.
		File file = new File(name);
		if(file.exists()) {
			try {
				return file.toURI().toURL();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}
		
		return null;
	}

}
