/*
 * Adds an extract entry to a file table's popup that unpacks one selected local archive. The item
 * is shown only when exactly one row is selected in a local directory and the name ends,
 * case-insensitively, in .zip, .tar.gz or .7z. On action the selected name becomes an absolute
 * local File, which goes to an UnComConfirmComp shown in a new dialog. The table refreshes when
 * that component calls done.
 */
package com.hh.frame.swingui.view.tab_files.menu.item;

import com.hh.frame.file_client.BaseFile;
import com.hh.frame.file_client.FileTypeEnum;
import com.hh.frame.swingui.view.container.HDialog;
import com.hh.frame.swingui.view.tab_files.common.FileTable;
import com.hh.frame.swingui.view.tab_files.compress.UnComConfirmComp;
import com.hh.frame.swingui.view.tab_files.utils.TabFileUtil;
import com.hh.frame.swingui.view.util.PopPaneUtil;
import com.hh.frame.swingui.view.util.WindowUtil;

import java.io.File;

public class UnCompressMenuItem extends FmPopMenuItem {
    private FileTable table;

    public UnCompressMenuItem(FileTable table) {
        super(TabFileUtil.getLang("extract"), TabFileUtil.getImage("uncompress_16.png"));
        this.table = table;
    }

    @Override
    public MenuItemState getStateWhenPop() {
        if (table.getSelectedRowBeans().size() == 1 && table.getIFile().getType() == FileTypeEnum.local) {
            String name = table.getSelectedFileNames().get(0);
            name = name.toLowerCase();
            // Example: "Report.TAR.GZ" is lowercased to "report.tar.gz" and matches, while
            // "data.gz" matches none of the three endings.
            if (name.endsWith(".zip") || name.endsWith(".tar.gz") || name.endsWith(".7z")) {
                return MenuItemState.enable;
            }
        }
        return MenuItemState.invisible;
    }

    @Override
    protected void onAction() {
        File file = null;
        try {
            // A failure to resolve the selected file is shown below as the error.
            file = getLocalSelectFile();
            // done is overridden so the listing reloads after extraction and shows the new files.
            UnComConfirmComp comfirm = new UnComConfirmComp(file, table.getRequires()) {
                @Override
                protected void done() {
                    table.refresh();
                }
            };
            HDialog dialog = new HDialog(table.getRequires().getWindow(), 500, 150);
            dialog.setIconImage(WindowUtil.getImageFromWindow(table.getRequires().getWindow()));
            comfirm.show(dialog);
        } catch (Exception e) {
            PopPaneUtil.error(table.getRequires().getWindow().getWindow(), e);
        }
    }

    private File getLocalSelectFile() throws Exception {
        // The selected name is resolved through the current directory's IFile to get its absolute
        // path.
        BaseFile bs = table.getIFile().getChildFile(table.getSelectedFileNames().get(0));
        return new File(bs.getAbsolutePath());
    }
}
