/*
 * Opens the selected local files, each with the default tool for its name. The item is visible
 * only for a local source with 1 to 29 selected rows, none of them a directory and all with one
 * lowercase extension. The action finds each row's full path through a new IFile copy, switching
 * to its filePath for tables that have that column, and calls the default tool's openFile. The
 * first exception stops the loop and shows an error.
 */
package com.hh.frame.swingui.view.tab_files.menu.item;

import com.hh.frame.file_client.FileTypeEnum;
import com.hh.frame.file_client.HHFileUtil;
import com.hh.frame.file_client.IFile;
import com.hh.frame.file_client.openWay.OpenMgrTool;
import com.hh.frame.file_client.openWay.WayAbsTool;
import com.hh.frame.swingui.view.tab.HTabRowBean;
import com.hh.frame.swingui.view.tab_files.common.FileTable;
import com.hh.frame.swingui.view.tab_files.common.FileTableUtil;
import com.hh.frame.swingui.view.tab_files.common.FileTablebHeader;
import com.hh.frame.swingui.view.tab_files.utils.TabFileUtil;
import com.hh.frame.swingui.view.util.PopPaneUtil;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;

//打开-文件右键菜单
public class OpenMenuItem extends FmPopMenuItem {
	private FileTable table;
	private OpenMgrTool tool;

	public OpenMenuItem(FileTable table, OpenMgrTool tool) {
		super(TabFileUtil.getLang("open"), TabFileUtil.getImage("openFile_16.png"));
		this.table = table;
		this.tool = tool;
	}

	public MenuItemState getStateWhenPop() {
		try {
			if (table.getIFile().getType() == FileTypeEnum.local && table.getComp().getSelectedRowCount() >= 1) {
				Set<String> subffix = new HashSet<>();// 多于1种后缀的文件不能同时打开
				// With 30 or more rows selected, the item is hidden without scanning the rows.
				if (table.getComp().getSelectedRowCount() < 30) {
					List<HTabRowBean> beans = table.getSelectedRowBeans();
					for (HTabRowBean bean : beans) {
						// Extensions are compared in lowercase, so a.TXT and b.txt count as one.
						subffix.add(FilenameUtils.getExtension(FileTableUtil.getFileName(bean)).toLowerCase());
						// Each row is checked as it is added, so the first directory or the second
						// distinct extension ends the scan early.
						if (FileTableUtil.getIsDir(bean) == true) {
							return MenuItemState.invisible;
						} else if (subffix.size() > 1) {
							return MenuItemState.invisible;
						}
					}
					return MenuItemState.enable;
				} else {
					return MenuItemState.invisible;
				}
			} else {
				return MenuItemState.invisible;
			}

		} catch (Exception e) {
			return MenuItemState.invisible;
		}
	}

	protected void onAction() {
		try {
			List<HTabRowBean> beans = table.getSelectedRowBeans();
			for (HTabRowBean bean : beans) {
				String name = FileTableUtil.getFileName(bean);
				WayAbsTool def = tool.getDefToos(name);
				// A new IFile for each row keeps cd from moving the table's own IFile.
				IFile ifile = HHFileUtil.newIFile(table.getIFile());// 因为搜索出来的文件是个虚拟列表，需要完整路径，所以新创建个刷新下
				if (table.getColumn(FileTablebHeader.filePath.name()) != null) {
					String path = FileTableUtil.getColValue(bean, FileTablebHeader.filePath);
					if (StringUtils.isBlank(path) == false) {
						ifile.cd(path);
					}
				}
				// Only getPath is called on the copy after it is closed.
				ifile.close();
				File file = new File(ifile.getPath(), name);
				def.openFile(file);
			}
		} catch (Exception e) {
			e.printStackTrace();
			PopPaneUtil.error(table.getRequires().getWindow().getWindow(), e);
		}
	}
}
