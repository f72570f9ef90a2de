/*
 * Holds the state of one editor tab: its id, name, text area, code, backing file, modification
 * time and flags. Only setTabName and setHasUpdate notify listeners, firing under the two
 * property-name constants so a tab strip can retitle itself or mark unsaved changes; the other
 * setters just store values.
 */
package com.hh.frame.swingui.view.textEditor.base;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;

public class TabTextAreaBean {

	/**
	 * Property names that listeners can subscribe to one at a time through the two-argument
	 * addPropertyChangeListener.
	 */
	public static final String TEXT_CHANGE_PROPERTY = "__textChange";
	public static final String NAME_CHANGE_PROPERTY = "__tabNameChange";
	/** 属性改变监听 以便更新界面 */
	private final PropertyChangeSupport pcs = new PropertyChangeSupport(this);

	/** 标记 */
	private String tabId;
	/** tab名称 */
	private String tabName;
	/** textArea */
	private BaseTextArea area;
	/** 内容 */
	private String code;
	/** 最后修改时间 */
	private long lastModifyTime;
	/** 源码修改标记 */
	private boolean hasUpdate;
	/** 是否以二进制方式查看 */
	private boolean isBinaryView;
	/** 主题 */
	private ThemesEnum themes;
	/** 对应的文件 */
	private File file;

	public BaseTextArea getArea() {
		return area;
	}

	public void setArea(BaseTextArea area) {
		this.area = area;
	}

	/**
	 * Registers for every property this bean fires, i.e. both name and update changes.
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		pcs.addPropertyChangeListener(listener);
	}

	public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
		pcs.addPropertyChangeListener(propertyName, listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		pcs.removePropertyChangeListener(listener);
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public File getFile() {
		return file;
	}

	/**
	 * Records the file and takes its last-modified time from it: 0 when the file is null, and
	 * java.io.File also reports 0 for a file that does not exist.
	 */
	public void setFile(File file) {
		this.file = file;
		if (file==null) {
			lastModifyTime = 0;
		}else {
			lastModifyTime = file.lastModified();
		}
	}

	public void setTabName(String tabName) {
		String oldValue = this.tabName;
		this.tabName = tabName;
		// PropertyChangeSupport skips the event when the old and new names are equal and non-null,
		// so setting the same name twice notifies once.
		pcs.firePropertyChange(NAME_CHANGE_PROPERTY, oldValue, tabName);
	}

	public String getTabName() {
		return tabName;
	}

	public ThemesEnum getThemes() {
		return themes;
	}

	public void setThemes(ThemesEnum themes) {
		this.themes = themes;
	}

	public boolean isHasUpdate() {
		return hasUpdate;
	}

	public void setHasUpdate(boolean hasUpdate) {
		boolean oldValue = this.hasUpdate;
		this.hasUpdate = hasUpdate;
		// As with the name, an unchanged flag fires nothing, e.g. setHasUpdate(true) on a tab
		// already marked as modified is silent.
		pcs.firePropertyChange(TEXT_CHANGE_PROPERTY, oldValue, hasUpdate);
	}

	public long getLastModifyTime() {
		return lastModifyTime;
	}

	/**
	 * Overrides the time that setFile took from the file and fires no event.
	 */
	public void setLastModifyTime(long lastModifyTime) {
		this.lastModifyTime = lastModifyTime;
	}

	public String getTabId() {
		return tabId;
	}

	public void setTabId(String tabId) {
		this.tabId = tabId;
	}

	public boolean isBinaryView() {
		return isBinaryView;
	}

	public void setBinaryView(boolean isBinaryView) {
		this.isBinaryView = isBinaryView;
	}

}
