/*
 * Lists the plain files of one directory in a searchable table. The constructor creates the table
 * through the base class and adds type, size, creation and modification time columns after the
 * name column. It also puts a search bar above the table and lets drops insert rows. refreshData
 * moves the directory to the given path, skips subdirectories, turns each file into a row map
 * keyed by column name and counts it in fileCount. It then loads the rows into the table.
 */
package com.hh.frame.swingui.view.tab_files.panel;

import com.hh.frame.common.util.DateUtil;
import com.hh.frame.file_client.BaseFile;
import com.hh.frame.file_client.IFile;
import com.hh.frame.swingui.view.container.HPanel;
import com.hh.frame.swingui.view.tab.SearchToolBar;
import com.hh.frame.swingui.view.tab_files.TabFileRequires;
import com.hh.frame.swingui.view.tab_files.common.FileTableUtil;
import com.hh.frame.swingui.view.tab_files.common.FileTablebHeader;
import com.hh.frame.swingui.view.tab_files.utils.TabFileUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.DropMode;

import org.apache.commons.io.FilenameUtils;

public abstract class FilePanel extends PkgBasePanel {

    public FilePanel(IFile dir, TabFileRequires requires) {
        super(dir, requires);

        // newTab must run first, since it creates tab and its name column, and the next columns
        // and the search bar use tab.
        newTab();

        FileTableUtil.addColsByHeader(tab,
                FileTablebHeader.fileType,
                FileTablebHeader.fileSize,
                FileTablebHeader.createTime,
                FileTablebHeader.modifyTime
        );

        HPanel panel = new HPanel();

        panel.add(new SearchToolBar(tab));
        setLastComp(panel);

        tab.getComp().setDropMode(DropMode.INSERT_ROWS);
    }

    /**
     * 刷新，加载table数据
     */
    @Override
    protected void refreshData(String path) throws Exception {
        List<Map<String, String>> tabData = new ArrayList<>();
        fileCount = 0;
        // cd changes the shared dir object, so later reads of dir.getPath(), such as the table's
        // own refresh, use this path.
        dir.cd(path);
        List<BaseFile> fs = dir.ls();
        for (BaseFile f : fs) {
            if (f.isDir()) {
                continue;
            }
            Map<String, String> row = new HashMap<>();
            // The name cell holds the whole file serialized as a JSON string, not just the bare
            // name.
            row.put(FileTablebHeader.fileName.name(), TabFileUtil.toJsonObject(f).toString());
            row.put(FileTablebHeader.fileSize.name(),
                    String.valueOf(f.getSize()));
            // The extension has no dot, e.g. "notes.txt" gives "txt", and a name without a dot
            // gives an empty string.
            row.put(FileTablebHeader.fileType.name(), FilenameUtils.getExtension(f.getName()));
            row.put(FileTablebHeader.createTime.name(), DateUtil.dateToStr(new Date(f.getCreateTime()), false));

            // The modifyTime column is filled from the modification time.
            row.put(FileTablebHeader.modifyTime.name(), DateUtil.dateToStr(new Date(f.getModifyTime()), false));

            tabData.add(row);
            fileCount++;
        }
        tab.load(tabData, 1);
    }
}
