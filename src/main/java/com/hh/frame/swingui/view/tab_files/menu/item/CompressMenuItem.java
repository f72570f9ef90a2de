/*
 * Offers zip compression of the selected rows. The item is shown only for a local file source with
 * at least one selected row. The action turns each selected row into a java.io.File from its
 * absolute path and passes them to a ComConfirmComp set to zip, in a 500x200 dialog. The table
 * refreshes when that component calls done, and errors go to an error popup.
 */
package com.hh.frame.swingui.view.tab_files.menu.item;

import com.hh.frame.file_client.FileTypeEnum;
import com.hh.frame.swingui.view.container.HDialog;
import com.hh.frame.swingui.view.tab.HTabRowBean;
import com.hh.frame.swingui.view.tab_files.common.FileTable;
import com.hh.frame.swingui.view.tab_files.common.FileTableUtil;
import com.hh.frame.swingui.view.tab_files.compress.ComConfirmComp;
import com.hh.frame.swingui.view.tab_files.compress.ComFormatType;
import com.hh.frame.swingui.view.tab_files.utils.TabFileUtil;
import com.hh.frame.swingui.view.util.PopPaneUtil;
import com.hh.frame.swingui.view.util.WindowUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CompressMenuItem extends FmPopMenuItem {
	private FileTable table;

	public CompressMenuItem(FileTable table) {
		super(TabFileUtil.getLang("compress"), TabFileUtil.getImage("compress_16.png"));
		this.table = table;
	}

	public MenuItemState getStateWhenPop() {
		// Non-local sources hide the item, because the selection has to map to java.io.File paths.
		if (table.getComp().getSelectedRowCount() >= 1 && table.getIFile().getType() == FileTypeEnum.local) {
			return MenuItemState.enable;
		} else {
			return MenuItemState.invisible;
		}
	}

	protected void onAction() {
		try {
			ComConfirmComp comfirm = new ComConfirmComp(ComFormatType.zip, table.getRequires(), getLocalSelectFile()) {
				// Overridden so that the table reloads after the confirm component finishes.
				protected void done() {
					table.refresh();
				}
			};
			HDialog dialog = new HDialog(table.getRequires().getWindow(), 500, 200);
			dialog.setIconImage(WindowUtil.getImageFromWindow(table.getRequires().getWindow()));
			comfirm.show(dialog);
		} catch (Exception e) {
			PopPaneUtil.error(table.getRequires().getWindow().getWindow(), e);
		}
	}

	/**
	 * Builds the File array in selection order from each row's absolute path under the table's
	 * IFile. If resolving any row throws, the method returns null instead of a partial array.
	 */
	private File[] getLocalSelectFile() {
		try {
			List<HTabRowBean> beans = table.getSelectedRowBeans();
			List<File> fs = new ArrayList<>();
			for (HTabRowBean bean : beans) {
				fs.add(new File(FileTableUtil.getFileAbsPath(bean, table.getIFile())));
			}
			return fs.toArray(new File[fs.size()]);
		} catch (Exception e) {
			return null;
		}
	}
}
