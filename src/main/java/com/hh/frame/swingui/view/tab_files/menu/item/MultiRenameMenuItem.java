/*
 * Opens a batch-rename panel for the selected rows of a local file table. It is visible only with
 * a local source, a current directory other than the root, and at least one selected row. The
 * action builds a java.io.File for each row from a new IFile copy, which is moved to the row's
 * filePath when the table has that column. It loads these into an HRenamePanel in an 800-wide
 * dialog and refreshes the table after the panel refreshes.
 */
package com.hh.frame.swingui.view.tab_files.menu.item;

import com.hh.frame.file_client.FileTypeEnum;
import com.hh.frame.file_client.HHFileUtil;
import com.hh.frame.file_client.IFile;
import com.hh.frame.swingui.view.container.HDialog;
import com.hh.frame.swingui.view.renamePanel.HRenamePanel;
import com.hh.frame.swingui.view.tab.HTabRowBean;
import com.hh.frame.swingui.view.tab_files.common.FileTable;
import com.hh.frame.swingui.view.tab_files.common.FileTableUtil;
import com.hh.frame.swingui.view.tab_files.common.FileTablebHeader;
import com.hh.frame.swingui.view.tab_files.utils.TabFileUtil;
import com.hh.frame.swingui.view.util.PopPaneUtil;
import com.hh.frame.swingui.view.util.WindowUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class MultiRenameMenuItem extends FmPopMenuItem {
	private FileTable table;

	public MultiRenameMenuItem(FileTable table) {
		super(TabFileUtil.getLang("multiRename"), TabFileUtil.getImage("rename_16.png"));
		this.table = table;
	}

	@Override
	public MenuItemState getStateWhenPop() {
		// This is checked first, so remote sources never reach the root test.
		if (table.getIFile().getType() != FileTypeEnum.local) {
			return MenuItemState.invisible;
		}
		boolean isRoot = false;
		// Root means the path equals the separator with no parent path; exceptions count as not
		// root.
		try {
			isRoot = table.getIFile().getPath().equals(File.separator) && table.getIFile().getParentPath() == null;
		} catch (Exception e) {
			isRoot = false;
		}
		if (isRoot) {
			return MenuItemState.invisible;
		}
		if (table.getComp().getSelectedRowCount() >= 1) {
			return MenuItemState.enable;
		} else {
			return MenuItemState.invisible;
		}
	}

	@Override
	protected void onAction() {
		try {
			HDialog dialog = new HDialog(table.getRequires().getWindow(), 800);
			dialog.setWindowTitle(TabFileUtil.getLang("multiRename"));
			dialog.setIconImage(WindowUtil.getImageFromWindow(table.getRequires().getWindow()));
			HRenamePanel renamePanel = new HRenamePanel(false) {
				protected void doAfterRefresh() {
					table.refresh();
				}
			};
			List<HTabRowBean> beans = table.getSelectedRowBeans();
			List<File> files = new ArrayList<>();
			for (HTabRowBean bean : beans) {
				String name = FileTableUtil.getFileName(bean);
				// A new IFile for each row keeps cd from moving the table's own IFile.
				IFile ifile = HHFileUtil.newIFile(table.getIFile());// 因为搜索出来的文件是个虚拟列表，需要完整路径，所以新创建个刷新下
				if (table.getColumn(FileTablebHeader.filePath.name()) != null) {
					String path = FileTableUtil.getColValue(bean, FileTablebHeader.filePath);
					// A blank path leaves the copy at the table's current directory.
					if (StringUtils.isBlank(path) == false) {
						ifile.cd(path);
					}
				}
				// Only getPath is called on the copy after it is closed.
				ifile.close();
				// For example, a path of /home/a and a name of b.txt give /home/a/b.txt.
				File file = new File(ifile.getPath(), name);
				files.add(file);
			}
			renamePanel.loadData(files);
			dialog.setRootPanel(renamePanel);
			dialog.show();
		} catch (Exception e) {
			PopPaneUtil.error(table.getRequires().getWindow().getWindow(), e);
		}
	}
}
