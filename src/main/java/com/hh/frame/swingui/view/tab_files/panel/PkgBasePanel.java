/*
 * Base for panels that show a directory's entries in a FileTable. Subclasses call newTab to create
 * the table, then setLastComp to place it under a header inside panel. refresh runs refreshData
 * and then refreshStatus. The table's own refresh and double-click are routed back to this panel,
 * and any exception they raise becomes an error popup on the host window. fileCount is kept up to
 * date by subclasses.
 */
package com.hh.frame.swingui.view.tab_files.panel;

import com.hh.frame.file_client.IFile;
import com.hh.frame.swingui.view.container.HPanel;
import com.hh.frame.swingui.view.container.LastPanel;
import com.hh.frame.swingui.view.tab.HTabRowBean;
import com.hh.frame.swingui.view.tab_files.TabFileRequires;
import com.hh.frame.swingui.view.tab_files.common.FileTable;
import com.hh.frame.swingui.view.tab_files.common.FileTableUtil;
import com.hh.frame.swingui.view.tab_files.common.FileTablebHeader;
import com.hh.frame.swingui.view.util.PopPaneUtil;

abstract class PkgBasePanel {
	protected FileTable tab;
	protected HPanel panel = new HPanel();
	protected IFile dir;
	protected TabFileRequires requires;

	PkgBasePanel(IFile dir, TabFileRequires requires) {
		this.dir = dir;
		this.requires = requires;
	}

	public HPanel getPanel() {
		return panel;
	}

	public IFile getDir() {
		return dir;
	}

	protected abstract void refreshData(String path) throws Exception;

	/**
	 * 完成刷新后的状态更新
	 */
	protected abstract void refreshStatus();

	/**
	 * 刷新（加载、更新）
	 */
	public void refresh(String path) throws Exception {
		// Data is loaded before refreshStatus runs, so the status can rely on the new rows and
		// fileCount.
		refreshData(path);
		refreshStatus();
	}

	/**
	 * 双击行
	 * 
	 * @param rowBean
	 */
	protected abstract void onTabDClick(HTabRowBean rowBean) throws Exception;

	// 文件数量
	protected int fileCount = 0;

	protected void newTab() {
		tab = new FileTable(dir, requires) {
			@Override
			public void refresh() {
				try {
					// The table reloads from dir's current path, so it stays in the directory most
					// recently entered with cd.
					PkgBasePanel.this.refresh(dir.getPath());
					refreshStatus();
				} catch (Exception e) {
					PopPaneUtil.error(requires.getWindow().getWindow(), e);
				}
			}

			protected void onDClick(HTabRowBean rowBean) {
				try {
					PkgBasePanel.this.onTabDClick(rowBean);
				} catch (Exception e) {
					PopPaneUtil.error(requires.getWindow().getWindow(), e);
				}
			}
		};
		// Turns on the table's double-click handling, which reaches onTabDClick through onDClick.
		tab.setDClick(true);

		// The name column is added here, so columns that subclasses add after newTab come after
		// it.
		FileTableUtil.addColsByHeader(tab, FileTablebHeader.fileName);

	}

	/**
	 * 成员变量tab加入最后模块 头为传入的容器组件
	 * 
	 * @param btnPanel
	 */
	protected void setLastComp(HPanel btnPanel) {
		LastPanel l = new LastPanel();
		l.setHead(btnPanel.getComp());
		// The table goes into a scroll area under the given header component.
		l.setWithScroll(tab.getComp());
		panel.setLastPanel(l);
	}

}
