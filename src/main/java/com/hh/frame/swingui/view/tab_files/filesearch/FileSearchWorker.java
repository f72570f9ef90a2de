/*
 * Runs one file search off the event thread and streams its hits to a FileSearchPanel.
 * doInBackground starts the FileSearch on its own thread. Every 100 ms it drains the result queue
 * through publish, so process hands batches to loadNewData on the event thread, and it fires a
 * property change that the listener turns into a progress message. Once the search reports DONE or
 * an error, done() either lets the panel finish or shows the error.
 */
package com.hh.frame.swingui.view.tab_files.filesearch;

import com.hh.frame.common.base.JobStatus;
import com.hh.frame.common.util.SleepUtil;
import com.hh.frame.file_client.BaseFile;
import com.hh.frame.file_client.IFile;
import com.hh.frame.file_client.fileSearch.FileSearch;
import com.hh.frame.swingui.view.tab_files.utils.TabFileUtil;
import com.hh.frame.swingui.view.util.PopPaneUtil;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import javax.swing.SwingWorker;

import org.apache.commons.lang3.StringUtils;

public class FileSearchWorker extends SwingWorker<Boolean, BaseFile> {
	public FileSearch search;
	private FileSearchPanel searchPanel;
	private String searchText;
	/**
	 * Property name of the periodic progress tick. Its new value is the current time, so each tick
	 * differs from the old value and is delivered.
	 */
	private static String PARAM_TIME = "paramTime";

	public FileSearchWorker(FileSearchPanel searchPanel, IFile f, String searchText, boolean caseSensitive,
			boolean isContainsHideFiles, int size) {
		this.search = FileSearch.getSearchTool(f, searchText, caseSensitive, isContainsHideFiles, size);
		this.searchPanel = searchPanel;
		this.searchText = searchText;
		this.addPropertyChangeListener(new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				if (evt.getPropertyName().equals(PARAM_TIME)) {
					String searchInfo = search.getCurrentSearchDesc();
					if (!StringUtils.isBlank(searchInfo)) {
						// Long descriptions keep only their last 50 characters behind "...", so
						// the end of a path stays visible.
						if (searchInfo.length() > 50) {
							searchInfo = "..." + searchInfo.substring(searchInfo.length() - 50);
						}
						searchPanel.setSearchInfo(TabFileUtil.getLang("searching") + "：" + searchInfo);
					}
				}
			}
		});
	}

	public void stopSearch() {
		search.stopSearch();
	}

	@Override
	protected Boolean doInBackground() throws Exception {
		searchPanel.setSearch(searchText);
		// A blank query finishes at once as a success, without starting the search thread.
		if (StringUtils.isBlank(searchText)) {
			return true;
		}
		Thread thread = new Thread(search);
		thread.start();
		while (search.getJobStatus() != JobStatus.DONE && !this.isCancelled()) {
			// Any recorded error ends the loop with false, which done() reports in an error
			// dialog.
			if (!StringUtils.isBlank(search.getLogBean().getLastErrMsg())) {
				return false;
			}
			firePropertyChange(PARAM_TIME, "", System.currentTimeMillis());
			publishBaseFile();
			SleepUtil.sleep(100);
		}
		// A final drain catches results queued between the last poll and the DONE status.
		publishBaseFile();
		return true;
	}

	@Override
	protected void process(List<BaseFile> chunks) {
		searchPanel.loadNewData(chunks);
	}

	@Override
	protected void done() {
		try {
			if (get()) {
				searchPanel.done();
				super.done();
			} else {
				PopPaneUtil.error(searchPanel.win.getWindow(), search.getLogBean().getLastErrMsg());
			}
		} catch (Exception e) {
			PopPaneUtil.error(searchPanel.win.getWindow(), e);
		}
	}

	private void publishBaseFile() {
		LinkedBlockingQueue<BaseFile> bfs = search.getSearchResult();
		// Drains everything queued so far. poll removes each entry, so no file is published twice.
		while (!bfs.isEmpty()) {
			BaseFile bf = bfs.poll();
			if (bf != null) {
				publish(bf);
			}
		}
	}
}
