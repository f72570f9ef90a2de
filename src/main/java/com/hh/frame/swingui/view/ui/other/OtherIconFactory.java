/*
 * Supplies the small icons used across the UI from two sources. Bundled PNGs under the imgs
 * directory go through the inherited raw cache via getImage, keyed by a path relative to this
 * class. Skin-dependent icons come from initOtherIcon, which builds one resource name per icon
 * from a skin name and stores the resulting URLs in UIManager under the public key constants. The
 * remaining getters read those URLs back and wrap each in a new ImageIcon, so initOtherIcon must
 * have run for the chosen skin before they are called.
 */
package com.hh.frame.swingui.view.ui.other;

import com.hh.frame.swingui.view.ui.common.AbsRawCache;

import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.UIManager;

import org.apache.commons.lang3.StringUtils;

public class OtherIconFactory extends AbsRawCache<ImageIcon> {

	/* 皮肤图标 URL */
	public static final String HHSKIN_ICON_URL = "HHSkin.IconUrl";

	/* LOGO 图标 URL */
	public static final String HHLOGO_ICON_URL = "HHLogo.IconUrl";

	/* HTableHeader 升序图标 URL */
	public static final String HTABLE_HEADER_ASC_ICON_URL = "HTableHeader.AscIconUrl";

	/* HTableHeader 降序图标 URL */
	public static final String HTABLE_HEADER_DESC_ICON_URL = "HTableHeader.DescIconUrl";
	
	/* HTableHeader 过滤图标 URL */
	public static final String HTABLE_HEADER_FILTER_ICON_URL = "HTableHeader.FilterIconUrl";
	
	/* HTableHeader 平均值图标 URL */
	public static final String HTABLE_HEADER_AVG_ICON_URL = "HTableHeader.AvgIconUrl";
	
	/* HTableHeader 列合计图标 URL */
	public static final String HTABLE_HEADER_COL_TOTALS_ICON_URL = "HTableHeader.ColTotalsIconUrl";
	
	/* HTableHeader 复制图标 URL */
	public static final String HTABLE_HEADER_COPY_ICON_URL = "HTableHeader.CopyIconUrl";
	
	/* HTableHeader Count图标 URL */
	public static final String HTABLE_HEADER_COUNT_ICON_URL = "HTableHeader.CountIconUrl";
	
	/* HTableHeader 最大值图标 URL */
	public static final String HTABLE_HEADER_MAX_ICON_URL = "HTableHeader.MaxIconUrl";
	
	/* HTableHeader 最小值图标 URL */
	public static final String HTABLE_HEADER_MIN_ICON_URL = "HTableHeader.MinIconUrl";
	
	/* HTableHeader 总和图标 URL */
	public static final String HTABLE_HEADER_SUM_ICON_URL = "HTableHeader.SumIconUrl";
	
	/* HSwingUi 展开图标 URL */
	public static final String HSWING_UI_EXPAND_ICON_URL = "HSwingUi.expandIconUrl";
	
	/**
	 * Key names for table column colours; initOtherIcon does not fill these two keys.
	 */
	public static final String HTABLE_ABS_COLUMN_BACKGROUND = "HTable.AbsColumnBackground";
	
	public static final String HTABLE_ABS_COLUMN_FOREGROUND = "HTable.AbsColumnForeground";

	/** 图片所在目录 **/
	public static final String IMGS_ROOT = "imgs";

	/**
	 * Created lazily on the first getInstance call and reused afterwards.
	 */
	private static OtherIconFactory instance = null;

	public static OtherIconFactory getInstance() {
		if (instance == null) {
			instance = new OtherIconFactory();
		}
		return instance;
	}

	@Override
	protected ImageIcon getResource(String key, Class<?> aClass) {
		// Class.getResource resolves key relative to aClass's package, so imgs/desc.png is looked
		// up in the folder of that class's package.
		return new ImageIcon(aClass.getResource(key));
	}

	public ImageIcon getImage(String key) {
		// Uses the runtime class as the lookup anchor, which for the shared instance is
		// OtherIconFactory itself.
		return getRaw(key, getClass());
	}

	public ImageIcon getTableDescendingSortIcon() {
		// The table header sort icons come from the bundled imgs directory, not from the
		// skin-dependent UIManager keys that the menu sort icons below use.
		return getImage(IMGS_ROOT + "/desc.png");
	}
	public ImageIcon getTableAscendingSortIcon() {
		return getImage(IMGS_ROOT + "/asc.png");
	}
	
	public ImageIcon getMenuDescSortIcon() {
		// Reads the URL stored by initOtherIcon; each call builds a new ImageIcon rather than
		// going through the cache.
		return new ImageIcon((URL) UIManager.get(HTABLE_HEADER_DESC_ICON_URL));
	}

	public ImageIcon getMenuAscSortIcon() {
		return new ImageIcon((URL) UIManager.get(HTABLE_HEADER_ASC_ICON_URL));
	}
	
	public ImageIcon getCopyIcon() {
		return new ImageIcon((URL) UIManager.get(HTABLE_HEADER_COPY_ICON_URL));
	}
	
	public ImageIcon getFilterIcon() {
		return new ImageIcon((URL) UIManager.get(HTABLE_HEADER_FILTER_ICON_URL));
	}
	
	public ImageIcon getColTotalsIcon() {
		return new ImageIcon((URL) UIManager.get(HTABLE_HEADER_COL_TOTALS_ICON_URL));
	}
	
	public ImageIcon getAvgIcon() {
		return new ImageIcon((URL) UIManager.get(HTABLE_HEADER_AVG_ICON_URL));
	}
	
	public ImageIcon getCountIcon() {
		return new ImageIcon((URL) UIManager.get(HTABLE_HEADER_COUNT_ICON_URL));
	}
	
	public ImageIcon getMaxIcon() {
		return new ImageIcon((URL) UIManager.get(HTABLE_HEADER_MAX_ICON_URL));
	}
	
	public ImageIcon getMinIcon() {
		return new ImageIcon((URL) UIManager.get(HTABLE_HEADER_MIN_ICON_URL));
	}
	
	public ImageIcon getSumIcon() {
		return new ImageIcon((URL) UIManager.get(HTABLE_HEADER_SUM_ICON_URL));
	}
	
	public ImageIcon getExpandIcon() {
		return new ImageIcon((URL) UIManager.get(HSWING_UI_EXPAND_ICON_URL));
	}

	public ImageIcon getLogoIcon() {
		return new ImageIcon((URL) UIManager.get(HHLOGO_ICON_URL));
	}

	public ImageIcon getSkinIcon() {
		return new ImageIcon((URL) UIManager.get(HHSKIN_ICON_URL));
	}

	/**
	 * 树打开图标
	 * 
	 * @return
	 */
	public ImageIcon getTreeDefaultOpenIcon_16_16() {
		return getImage(IMGS_ROOT + "/treeDefaultOpen1.png");
	}

	/**
	 * 树关闭图标
	 * 
	 * @return
	 */
	public ImageIcon getTreeDefaultClosedIcon_16_16() {
		return getImage(IMGS_ROOT + "/treeDefaultClosed1.png");
	}

	/**
	 * 树叶图标
	 * 
	 * @return
	 */
	public ImageIcon getTreeDefaultLeafIcon_16_16() {
		return getImage(IMGS_ROOT + "/leaf1.png");
	}

	/**
	 * OptionPane 警告图标
	 * 
	 * @return
	 */
	public ImageIcon getOptionPaneWARNIcon() {
		return getImage(IMGS_ROOT + "/warn.png");
	}

	/**
	 * OptionPane 错误提示图标
	 * 
	 * @return
	 */
	public ImageIcon getOptionPaneERRORIcon() {
		return getImage(IMGS_ROOT + "/error.png");
	}

	/**
	 * OptionPane 提示图标
	 * 
	 * @return
	 */
	public ImageIcon getOptionPaneINFOIcon() {
		return getImage(IMGS_ROOT + "/info.png");
	}

	/**
	 * OptionPane 问题图标
	 * 
	 * @return
	 */
	public ImageIcon getOptionPaneQUESTIONIcon() {
		return getImage(IMGS_ROOT + "/question.png");
	}

	

	/**
	 * 获取皮肤路径
	 * 
	 */
	public static URL getResource(Class<?> aClass,String skinName, String path,String name,int size,String resourceSuffix) {
		// Joins path, name, an underscore, an optional skin prefix, the size and the suffix. With
		// path icons/, name skin, skin blue, size 16 and .png, this gives icons/skin_blue_16.png;
		// a blank skin name gives icons/skin_16.png.
		String url = String.format("%s%s_%s%s%s", path,name,StringUtils.isBlank(skinName)?"": skinName+"_",size,resourceSuffix);
		// Resolved against aClass, so the relative path lies in aClass's package; the result is
		// null when no such resource exists.
		return aClass.getResource(url);
	}

	/**
	 * Must run before the UIManager-backed getters. The keys written here are the same strings as
	 * the public constants, so renaming a key means changing both places.
	 */
	public static void initOtherIcon(Class<?> aClass,String skinName) {
		/* 皮肤图标 */
		UIManager.put("HHSkin.IconUrl", getResource(aClass,skinName,"icons/", "skin", 16, ".png"));
		/* LOGO 图标 URL */
		UIManager.put("HHLogo.IconUrl", getResource(aClass,skinName,"icons/", "hh_logo", 16, ".png"));
		/* HTableHeader 排序图标 URL */
		UIManager.put("HTableHeader.AscIconUrl", getResource(aClass,skinName,"icons/", "asc", 16, ".png"));
		// The size is part of the file name: these icons use 16, while average, count, max and min
		// use 22, for example icons/avg_22.png when the skin name is blank.
		UIManager.put("HTableHeader.DescIconUrl", getResource(aClass,skinName,"icons/", "desc", 16, ".png"));
		/* HTableHeader 过虑 */
		UIManager.put("HTableHeader.FilterIconUrl", getResource(aClass,skinName,"icons/", "filter", 16, ".png"));
		/* HTableHeader 列合计 */
		UIManager.put("HTableHeader.ColTotalsIconUrl", getResource(aClass,skinName,"icons/", "colTotals", 16, ".png"));
		/* HTableHeader 复制 */
		UIManager.put("HTableHeader.CopyIconUrl", getResource(aClass,skinName,"icons/", "copy", 16, ".png"));
		/* HTableHeader 平均值 */
		UIManager.put("HTableHeader.AvgIconUrl", getResource(aClass,skinName,"icons/", "avg", 22, ".png"));
		/* HTableHeader 个数 */
		UIManager.put("HTableHeader.CountIconUrl", getResource(aClass,skinName,"icons/", "count", 22, ".png"));
		/* HTableHeader 最大值 */
		UIManager.put("HTableHeader.MaxIconUrl", getResource(aClass,skinName,"icons/", "max", 22, ".png"));
		/* HTableHeader 最小值 */
		UIManager.put("HTableHeader.MinIconUrl", getResource(aClass,skinName,"icons/", "min", 22, ".png"));
		/* HTableHeader 总和 */
		UIManager.put("HTableHeader.SumIconUrl", getResource(aClass,skinName,"icons/", "sum", 16, ".png"));
		// Stored under the key held by HSWING_UI_EXPAND_ICON_URL, which getExpandIcon reads.
		UIManager.put("HSwingUi.expandIconUrl", getResource(aClass,skinName,"icons/", "expand", 16, ".png"));
	}

}
