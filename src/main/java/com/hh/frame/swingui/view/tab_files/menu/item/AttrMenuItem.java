/*
 * Opens a properties dialog for the selected table rows. Each row becomes a BaseFile: through its
 * filePath column when the table has one, or as a child of the table's current directory
 * otherwise. One file gets an AttrComp in a 500x450 dialog, and several get a MultAttrComp in a
 * 550x350 dialog; both refresh the table when done. Any exception is shown in an error popup on
 * the owning window.
 */
package com.hh.frame.swingui.view.tab_files.menu.item;

import com.hh.frame.file_client.BaseFile;
import com.hh.frame.swingui.view.container.HDialog;
import com.hh.frame.swingui.view.tab.HTabRowBean;
import com.hh.frame.swingui.view.tab_files.common.FileTable;
import com.hh.frame.swingui.view.tab_files.common.FileTableUtil;
import com.hh.frame.swingui.view.tab_files.common.FileTablebHeader;
import com.hh.frame.swingui.view.tab_files.menu.AttrComp;
import com.hh.frame.swingui.view.tab_files.menu.MultAttrComp;
import com.hh.frame.swingui.view.tab_files.utils.TabFileUtil;
import com.hh.frame.swingui.view.util.PopPaneUtil;
import com.hh.frame.swingui.view.util.WindowUtil;

import java.util.ArrayList;
import java.util.List;

//属性-文件右键菜单
public class AttrMenuItem extends FmPopMenuItem {
    private FileTable table;
    //是否是从搜索列表进来
    private boolean fromSearch;

    public AttrMenuItem(FileTable table) {
        super(TabFileUtil.getLang("attributes"), TabFileUtil.getImage("attr_16.png"));
        // Whether a filePath column exists decides, for the whole life of this item, how rows are
        // turned into files.
        fromSearch = table.getColumn(FileTablebHeader.filePath.name()) != null;
        this.table = table;
    }

    /**
     * The item is hidden, not disabled, when no row is selected.
     */
    public MenuItemState getStateWhenPop() {
        if (table.getComp().getSelectedRowCount() > 0) {
            return MenuItemState.enable;
        } else {
            return MenuItemState.invisible;
        }
    }


    protected void onAction() {
        try {
            if (table.getComp().getSelectedRowCount() < 1) return;
            BaseFile fs = null;
            List<BaseFile> list = new ArrayList<>();
            for (HTabRowBean bean : table.getSelectedRowBeans()) {
                // Rows with a filePath column may come from different directories, so the row's
                // own path is used instead of the current directory.
                if (fromSearch) {
                    String path = FileTableUtil.getColValue(bean, FileTablebHeader.filePath);
                    fs = table.getIFile().getFile(path, FileTableUtil.getFileName(bean));
                } else {
                    fs = table.getIFile().getChildFile(FileTableUtil.getFileName(bean));
                }
                list.add(fs);
            }
            // The selection count is read again here: with exactly 1 the list holds one file for
            // the single-file form, and with more the whole list goes to the multi-file form.
            if (table.getComp().getSelectedRowCount() == 1) {
                AttrComp comp = new AttrComp(list.get(0)) {
                    // The base done runs first, and then the table is refreshed so that changed
                    // attributes show in it.
                    protected void done() throws Exception {
                        super.done();
                        table.refresh();
                    }
                };

                HDialog dialog = new HDialog(table.getRequires().getWindow(), 500, 450);
                dialog.setIconImage(WindowUtil.getImageFromWindow(table.getRequires().getWindow()));
                comp.show(dialog);
            } else if (table.getComp().getSelectedRowCount() > 1) {
                MultAttrComp comp = new MultAttrComp(list) {
                    protected void done() throws Exception {
                        super.done();
                        table.refresh();
                    }
                };
                HDialog dialog = new HDialog(table.getRequires().getWindow(), 550, 350);
                dialog.setIconImage(WindowUtil.getImageFromWindow(table.getRequires().getWindow()));
                comp.show(dialog);
            }
        } catch (Exception e) {
            PopPaneUtil.error(table.getRequires().getWindow().getWindow(), e);
        }
    }
}
