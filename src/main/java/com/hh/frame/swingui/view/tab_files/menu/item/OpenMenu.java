/*
 * Builds an "open with" submenu for a single selected row that is not a directory. The submenu is
 * rebuilt each time the popup asks for its state. It gets one item for each tool that getToosList
 * returns for the file name, each with an icon from defaultToolIcons or a default icon. A
 * separator and an item that opens SelectOpenTypeDialog follow. Each item resolves the file's
 * absolute path only when it is clicked.
 */
package com.hh.frame.swingui.view.tab_files.menu.item;

import com.hh.frame.file_client.openWay.OpenMgrTool;
import com.hh.frame.file_client.openWay.WayAbsTool;
import com.hh.frame.swingui.view.hmenu.HMenuItem;
import com.hh.frame.swingui.view.tab.HTabRowBean;
import com.hh.frame.swingui.view.tab_files.common.FileTable;
import com.hh.frame.swingui.view.tab_files.common.FileTableUtil;
import com.hh.frame.swingui.view.tab_files.common.SelectOpenTypeDialog;
import com.hh.frame.swingui.view.tab_files.utils.TabFileUtil;
import com.hh.frame.swingui.view.util.PopPaneUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import javax.swing.ImageIcon;

public class OpenMenu extends FmPopMenu {
	private FileTable table;
	private OpenMgrTool tool;
	/**
	 * Icons are keyed by tool app name; names that are missing fall back to default_16.png.
	 */
	private HashMap<String, ImageIcon> defaultToolIcons;

	public OpenMenu(FileTable table, OpenMgrTool tool, HashMap<String, ImageIcon> defaultToolIcons) {
		super(TabFileUtil.getLang("openWay"), TabFileUtil.getImage("way_16.png"));
		this.table = table;
		this.tool = tool;
		this.defaultToolIcons = defaultToolIcons;
	}

	@Override
	public MenuItemState getStateWhenPop() {
		if (table.getComp().getSelectedRowCount() == 1 && FileTableUtil.getIsDir(table.getSelectedRowBeans().get(0)) == false) {
			// Rebuilt here because the submenu's children depend on the current selection, and the
			// popup asks for the state before it shows the menu.
			refresh();
			return MenuItemState.enable;
		} else {
			return MenuItemState.invisible;
		}
	}

	private void refresh() {
		// Clearing removes the items left over from an earlier selection.
		this.clear();
		// The row is captured once here, and every item built below acts on this row when clicked.
		HTabRowBean bean = table.getSelectedRowBeans().get(0);
		List<WayAbsTool> tools = tool.getToosList(FileTableUtil.getFileName(bean));
		// Inside this loop, tool is the WayAbsTool, which hides the OpenMgrTool field; the elseWay
		// item below uses the field again.
		for (WayAbsTool tool : tools) {
			HMenuItem menu = new HMenuItem(tool.getAppName()) {
				@Override
				protected void onAction() {
					try {
						File file = new File(FileTableUtil.getFileAbsPath(bean, table.getIFile()));
						tool.openFile(file);
					} catch (Exception e) {
						PopPaneUtil.error(table.getRequires().getWindow().getWindow(), e);
					}
				}
			};
			menu.setIcon(defaultToolIcons.getOrDefault(tool.getAppName(), TabFileUtil.getImage("default_16.png")));
			menu.setId(tool.getAppName());
			this.addItem(menu);
		}
		this.addSeparator();
		this.addItem(new HMenuItem(TabFileUtil.getLang("elseWay")) {
			@Override
			protected void onAction() {
				try {
					File file = new File(FileTableUtil.getFileAbsPath(bean, table.getIFile()));
					SelectOpenTypeDialog dialog = new SelectOpenTypeDialog(table.getRequires().getWindow(), tool,
							file);
					dialog.show();
				} catch (Exception e) {
					PopPaneUtil.error(table.getRequires().getWindow().getWindow(), e);
				}
			}
		});// 设置其他方式
	}
}
