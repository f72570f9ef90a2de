/*
 * Builds a Swing panel that searches files by name under a directory of a local, SFTP or FTP file
 * source and lists the hits in a table. A search starts from Enter in the text input or from the
 * search button. The path bar is applied first, searchPrepare locks the controls, and search()
 * passes the query, the case and hidden-file options and a row cap to a FileSearchWorker. The
 * worker feeds result batches back through loadNewData and ends with done(), which unlocks the
 * controls through stopPrepare. Subclasses supply enterDir, which the table's refresh and the
 * per-row enter button use to move to a directory.
 */
package com.hh.frame.swingui.view.tab_files.filesearch;

import com.hh.frame.common.base.AlignEnum;
import com.hh.frame.file_client.BaseFile;
import com.hh.frame.file_client.FileTypeEnum;
import com.hh.frame.file_client.FtpFile;
import com.hh.frame.file_client.HHFileUtil;
import com.hh.frame.file_client.IFile;
import com.hh.frame.file_client.SFtpFile;
import com.hh.frame.swingui.view.container.HBarPanel;
import com.hh.frame.swingui.view.container.HPanel;
import com.hh.frame.swingui.view.container.HWindow;
import com.hh.frame.swingui.view.container.LastPanel;
import com.hh.frame.swingui.view.ctrl.HButton;
import com.hh.frame.swingui.view.input.CheckBoxInput;
import com.hh.frame.swingui.view.input.LabelInput;
import com.hh.frame.swingui.view.input.TextInput;
import com.hh.frame.swingui.view.tab.HTabRowBean;
import com.hh.frame.swingui.view.tab.col.bar.BarCol;
import com.hh.frame.swingui.view.tab_files.TabFileRequires;
import com.hh.frame.swingui.view.tab_files.common.FileTable;
import com.hh.frame.swingui.view.tab_files.common.FileTableUtil;
import com.hh.frame.swingui.view.tab_files.common.FileTablebHeader;
import com.hh.frame.swingui.view.tab_files.menu.FilePopMenu;
import com.hh.frame.swingui.view.tab_files.utils.TabFileUtil;
import com.hh.frame.swingui.view.urlbar.UrlInput;
import com.hh.frame.swingui.view.urlbar.base.FtpFilePath;
import com.hh.frame.swingui.view.urlbar.base.LocalFilePath;
import com.hh.frame.swingui.view.urlbar.base.PathInterface;
import com.hh.frame.swingui.view.urlbar.base.SFtpFilePath;
import com.hh.frame.swingui.view.util.PopPaneUtil;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public abstract class FileSearchPanel {
	private TextInput input;
	private FileTable table;
	private HPanel panel;
	private UrlInput urlInput;
	private LabelInput resultInfo;
	private HButton button;
	private HButton stopBtn;
	private LabelInput footLabel;
	/**
	 * Key of the operation column. Each result row stores the file name under it, and the column
	 * shows the enter-directory button.
	 */
	private String opColName = "op";
	/**
	 * Directory source the search runs in. For local files it is what HHFileUtil.newIFile returns
	 * for the given file; remote files are used as passed.
	 */
	private IFile iFile;
	private CheckBoxInput checkBox;
	private CheckBoxInput hideBox;
	private CheckBoxInput sizeBox;
	/**
	 * Worker of the latest search. It is null until the first search and is checked to tell
	 * whether a search is still running.
	 */
	private FileSearchWorker worker;
	protected HWindow win;

	public FileSearchPanel(IFile f, TabFileRequires requires, FilePopMenu menu) {
		if (f.getType() == FileTypeEnum.local) {
			try {
				iFile = HHFileUtil.newIFile(f);
			} catch (Exception e) {
				PopPaneUtil.error(requires.getWindow().getWindow(), e);
			}
		} else {
			this.iFile = f;
		}
		win = requires.getWindow();
		panel = new HPanel();
		table = new FileTable(iFile, requires) {
			@Override
			public void refresh() {
				enterDir(iFile.getPath());
			}
		};
		input = new TextInput() {
			@Override
			protected void doAction(ActionEvent evt) {
				try {
					changePath();
					table.load(null, 1);
					searchPrepare();
					search();
				} catch (Exception e) {
					PopPaneUtil.error(win.getWindow(), e);
					input.setEnabled(true);
				}
			}
		};
		input.setActionPerformedEnabled(true);
		initUrlInput(iFile);
		HBarPanel barPanel = new HBarPanel();
		barPanel.setLastHComp(input);
		checkBox = new CheckBoxInput("check");
		checkBox.setText(TabFileUtil.getLang("caseSensitive"));
		checkBox.setValue(Boolean.FALSE.toString());
		hideBox = new CheckBoxInput("hide");
		hideBox.setText(TabFileUtil.getLang("containHideFile"));
		hideBox.setValue(Boolean.FALSE.toString());
		sizeBox = new CheckBoxInput("size");
		sizeBox.setText("最多显示前1000条");
		// Checked by default, which caps the worker at 1000 results; when unchecked, search()
		// passes Integer.MAX_VALUE instead.
		sizeBox.setValue(Boolean.TRUE.toString());
		button = new HButton(TabFileUtil.getLang("search")) {
			@Override
			protected void onClick() {
				try {
					changePath();
					table.load(null, 1);
					searchPrepare();
					search();
				} catch (Exception e) {
					PopPaneUtil.error(win.getWindow(), e);
				}
			}
		};
		button.setIcon(TabFileUtil.getImage("search_16.png"));
		stopBtn = new HButton(TabFileUtil.getLang("stop")) {
			@Override
			protected void onClick() {
				try {
					stopSearch();
					stopPrepare();
					setSearchInfo(TabFileUtil.getLang("endSearch"));
				} catch (Exception e) {
					PopPaneUtil.error(win.getWindow(), e);
				}
			}
		};
		stopBtn.setIcon(TabFileUtil.getImage("stop_16.png"));
		barPanel.add(checkBox, sizeBox, hideBox, button, stopBtn);
		// The path bar is editable only for local sources, and changePath and stopPrepare keep to
		// the same rule, so a remote search stays in the directory it was opened with.
		if (iFile.getType() != FileTypeEnum.local) {
			urlInput.setEnabled(false);
		}
		panel.add(urlInput);
		panel.add(barPanel);
		LabelInput tipInfo = new LabelInput();
		tipInfo.setValue(TabFileUtil.getLang("searchTip"));
		tipInfo.setAlign(AlignEnum.RIGHT);
		tipInfo.setColor(Color.LIGHT_GRAY);
		panel.add(tipInfo);
		resultInfo = new LabelInput();
		resultInfo.setAlign(AlignEnum.LEFT);
		panel.add(resultInfo);
		BarCol barCol = new BarCol(opColName, TabFileUtil.getLang("op"),
				new HButton(TabFileUtil.getLang("enterDir")) {
					@Override
					protected void onClick() {
						enterPath();
					}
				});
		FileTableUtil.addColsByHeader(table, FileTablebHeader.fileName, FileTablebHeader.filePath);
		// File name cells are read-only.
		table.getColumn(FileTablebHeader.fileName.name()).setCellEditable(false);
		table.addCols(barCol);
		if (menu != null) {
			table.setRowPopMenu(menu.getMenu());
		}
		LastPanel lastComp = new LastPanel();
		table.load(null, 1);
		lastComp.setWithScroll(table.getComp());
		footLabel = new LabelInput();
		footLabel.setAlign(AlignEnum.LEFT);
		lastComp.setFoot(footLabel.getComp());
		panel.setLastPanel(lastComp);
	}

	public void setSearch(String search) {
		input.setValue(search);
	}

	public boolean isCaseSensitive() {
		return Boolean.valueOf(checkBox.getValue());
	}

	public boolean isContainsHideFiles() {
		return Boolean.valueOf(hideBox.getValue());
	}

	public String getSearch() {
		return input.getValue();
	}

	public HPanel getPanel() {
		return panel;
	}

	public void setSearchInfo(String info) {
		resultInfo.setValue(info);
	}

	/**
	 * The worker calls this after a successful run. The end message is shown only for a non-blank
	 * query, because a blank query returns at once without searching.
	 */
	public void done() {
		if (!StringUtils.isBlank(input.getValue())) {
			setSearchInfo(TabFileUtil.getLang("endSearch"));
		}
		stopPrepare();
	}

	/**
	 * Runs on the event thread for each batch the worker publishes, and repeats searchPrepare so
	 * the controls stay locked while rows arrive. The foot label counts directories over all rows,
	 * not just this batch: 12 rows of which 3 are directories show 12, 3 and 9.
	 */
	public void loadNewData(List<BaseFile> bs) {
		searchPrepare();
		List<Map<String, String>> maps = toTableData(bs);
		table.add(maps);
		long count = table.getRowBeans(null).stream().filter(rowBean -> Boolean.TRUE.equals(FileTableUtil.getIsDir(rowBean)))
				.count();
		setFootLabelValue(table.getRowCount(), (int) count);
	}

	/**
	 * While a worker is still running, a call stops that worker and returns instead of starting a
	 * second one.
	 */
	public void search() {
		if (worker != null && !worker.isDone()) {
			worker.stopSearch();
			return;
		}
		int size = Integer.MAX_VALUE;
		if (Boolean.valueOf(sizeBox.getValue())) {
			size = 1000;
		}
		worker = new FileSearchWorker(this, iFile, getSearch(), isCaseSensitive(), isContainsHideFiles(), size);
		worker.execute();
	}

	public void stopSearch() {
		if (worker != null) {
			worker.stopSearch();
		}
	}

	/**
	 * Refuses while a search runs. Otherwise it takes the filePath cell of the selected row, which
	 * holds the parent directory from getParentPath, and passes it to enterDir.
	 */
	private void enterPath() {
		try {
			if (worker != null && !worker.isDone()) {
				throw new Exception(TabFileUtil.getLang("searchingWarning"));
			}
			int row = table.getComp().getSelectedRow();
			if (row == -1) {
				return;
			}
			HTabRowBean bean = table.getRowBean(row);
			enterDir(bean.getCurrRow().get(FileTablebHeader.filePath.name()));
		} catch (Exception e) {
			PopPaneUtil.error(win.getWindow(), e);
		}
	}

	protected abstract void enterDir(String dir);

	/**
	 * Reverse of searchPrepare: unlocks the inputs and disables the stop button.
	 */
	private void stopPrepare() {
		if (iFile.getType() == FileTypeEnum.local) {
			urlInput.setEnabled(true);
		}
		input.setEnabled(true);
		button.setEnabled(true);
		stopBtn.setEnabled(false);
		checkBox.setEnabled(true);
		hideBox.setEnabled(true);
		sizeBox.setEnabled(true);
	}

	/**
	 * The foundTip text is formatted with three numbers: total rows, directories, and files as the
	 * difference of the two.
	 */
	private void setFootLabelValue(int count, int dircount) {
		footLabel.setValue(String.format(TabFileUtil.getLang("foundTip"), count, dircount, (count - dircount)));
	}

	private void searchPrepare() {
		if (iFile.getType() == FileTypeEnum.local) {
			urlInput.setEnabled(false);
		}
		checkBox.setEnabled(false);
		hideBox.setEnabled(false);
		input.setEnabled(false);
		button.setEnabled(false);
		stopBtn.setEnabled(true);
		footLabel.setValue("");
		sizeBox.setEnabled(false);
	}

	/**
	 * Applies the path bar to iFile before a search, only when it differs from the current path
	 * and only for local files. A value ending in a colon, such as a drive letter, gets
	 * File.separator appended before cd.
	 */
	private void changePath() throws Exception {
		if (!iFile.getPath().equals(urlInput.getValue())) {
			String path = urlInput.getValue();
			if (iFile.getType() == FileTypeEnum.local && urlInput.getValue().endsWith(":")) {
				path += File.separator;
			}
			if (iFile.getType() == FileTypeEnum.local) {
				iFile.cd(path);
			}
		}
	}

	/**
	 * Builds one row map per result. The name cell holds the file's JSON form and the path cell
	 * its parent directory, plus its type and, under the op column, its name.
	 */
	private List<Map<String, String>> toTableData(List<BaseFile> bs) {
		List<Map<String, String>> maps = new ArrayList<Map<String, String>>();
		for (BaseFile bf : bs) {
			Map<String, String> map = new HashMap<String, String>();
			map.put(FileTablebHeader.fileName.name(), TabFileUtil.toJsonObject(bf).toString());
			map.put(FileTablebHeader.filePath.name(), getParentPath(bf.getAbsolutePath(), bf.getName()));
			map.put(FileTablebHeader.fileType.name(), bf.getType().name());
			map.put(opColName, bf.getName());
			maps.add(map);
		}
		return maps;
	}

	/**
	 * Creates the path bar for f. Entering or choosing a path runs cd on f and then
	 * table.load(null, 1), and a failed cd shows an error dialog. For local sources the dropdown
	 * lists the current path first, then the default URLs.
	 */
	private void initUrlInput(IFile f) {
		PathInterface pathUtil = getPathInterface(f);
		if (pathUtil != null) {
			urlInput = new UrlInput(pathUtil) {
				@Override
				public boolean onEnter(String input) {
					try {
						if (f.getType() == FileTypeEnum.local && input.endsWith(":")) {
							input += File.separator;
						}
						f.cd(input);
						table.load(null, 1);
					} catch (Exception e) {
						PopPaneUtil.error(win.getWindow(), e);
					}
					return true;
				}

				@Override
				public boolean onSelected(String input) {
					if (f.getType() == FileTypeEnum.local && input.endsWith(":")) {
						input += File.separator;
					}
					try {
						f.cd(input);
						table.load(null, 1);
					} catch (Exception e) {
						PopPaneUtil.error(win.getWindow(), e);
					}
					return true;
				}
			};
		}
		if (f.getType() == FileTypeEnum.local) {
			List<String> list = new ArrayList<String>();
			list.addAll(TabFileUtil.getDefaultsUrls());
			list.add(0, f.getPath());
			urlInput.addItem(list);
		}
		urlInput.setValue(f.getPath());
	}

	/**
	 * Picks the path helper by source type. The SFTP and FTP helpers reuse the connection of the
	 * given file, and any other type gets null.
	 */
	private PathInterface getPathInterface(IFile f) {
		PathInterface pathUtil = null;
		switch (f.getType()) {
		case local:
			pathUtil = new LocalFilePath();
			break;
		case sftp:
			pathUtil = new SFtpFilePath(((SFtpFile) f).getTool());
			break;
		case ftp:
			pathUtil = new FtpFilePath(((FtpFile) f).getFtpClient());
			break;
		default:
			break;
		}
		return pathUtil;
	}

	/**
	 * Cuts the file name and the separator before it off the absolute path: "/a/b/c.txt" with
	 * "c.txt" gives "/a/b", while "/c.txt" gives an empty string, which becomes "/". A blank path
	 * or "/" also yields "/".
	 */
	private String getParentPath(String path, String fileName) {
		String parentPath;
		if (StringUtils.isBlank(path) || path.equals("/")) {
			parentPath = "/";
		} else {
			parentPath = path.substring(0, path.lastIndexOf(fileName) - 1);
		}
		if (StringUtils.isBlank(parentPath)) {
			parentPath = "/";
		}
		return parentPath;
	}
}
