/*
 * Lets the user rename the single selected entry of a file table through a dialog. The menu item
 * is shown only for a one-row selection, never on a local root and never for an FtpFile with
 * isNmdl set. On action it passes the selected name to a dialog built once in the constructor and
 * reused. The dialog's confirm button builds old and new paths in the table's current directory,
 * asks the IFile to rename, then refreshes the table. A blank name or a failed rename shows an
 * error popup, and the dialog stays open.
 */
package com.hh.frame.swingui.view.tab_files.menu.item;

import com.hh.frame.common.base.AlignEnum;
import com.hh.frame.file_client.FileTypeEnum;
import com.hh.frame.file_client.FtpFile;
import com.hh.frame.swingui.view.container.HBarPanel;
import com.hh.frame.swingui.view.container.HDialog;
import com.hh.frame.swingui.view.container.HPanel;
import com.hh.frame.swingui.view.container.LastPanel;
import com.hh.frame.swingui.view.ctrl.HButton;
import com.hh.frame.swingui.view.input.LabelInput;
import com.hh.frame.swingui.view.layout.HDivLayout;
import com.hh.frame.swingui.view.layout.bar.HBarLayout;
import com.hh.frame.swingui.view.tab_files.common.FileTable;
import com.hh.frame.swingui.view.tab_files.utils.TabFileUtil;
import com.hh.frame.swingui.view.util.PopPaneUtil;
import com.hh.frame.swingui.view.util.WindowUtil;

import java.io.File;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.apache.commons.lang3.StringUtils;

public class RenameMenuItem extends FmPopMenuItem {
    /**
     * Built once and reused for every rename in this table, and refilled with the current name
     * before each show.
     */
    private ReNameFileDialog dialog;

    private FileTable table;

    public RenameMenuItem(FileTable table) {
        super(TabFileUtil.getLang("rename"), TabFileUtil.getImage("rename_16.png"));
        this.dialog = new ReNameFileDialog(table);
        this.table = table;
    }

    @Override
    public MenuItemState getStateWhenPop() {
        boolean isRoot = false;

        if (table.getIFile().getType() == FileTypeEnum.local) {
            try {
                // A local directory counts as root only when its path is exactly the separator and
                // it has no parent, e.g. "/" on Unix; an error while reading the parent is treated
                // as not root.
                isRoot = table.getIFile().getPath().equals(File.separator) && table.getIFile().getParentPath() == null;
            } catch (Exception e) {
                isRoot = false;
            }
        }
        if (table.getIFile() instanceof FtpFile && ((FtpFile) table.getIFile()).isNmdl()) {
            return MenuItemState.invisible;
        }
        if (isRoot) {
            return MenuItemState.invisible;
        }
        // Zero or several selected rows hide the item, which lets onAction take element 0 of the
        // selected names.
        if (table.getComp().getSelectedRowCount() == 1) {
            return MenuItemState.enable;
        }
        return MenuItemState.invisible;
    }

    @Override
    protected void onAction() {
        try {
            // Errors here, such as an empty selection list, appear as an error popup on the
            // table's window.
            String fileName = table.getSelectedFileNames().get(0);
            dialog.setInitName(fileName);
            dialog.show();
        } catch (Exception e) {
            PopPaneUtil.error(table.getRequires().getWindow().getWindow(), e);
        }
    }

    class ReNameFileDialog extends HDialog {

        private JTextArea nameInput;

        /**
         * Holds the entry's current name: rename takes it as the old name, and show copies it into
         * the text area.
         */
        private String initName;

        private FileTable table;

        ReNameFileDialog(FileTable table) {
            super(table.getRequires().getWindow(), 400, 200, true);
            setIconImage(WindowUtil.getImageFromWindow(table.getRequires().getWindow()));
            this.table = table;
            setWindowTitle(TabFileUtil.getLang("rename"));
            initName = "";
            HDivLayout l = new HDivLayout(0, 10);
            l.setTopHeight(15);
            l.setLeftWidth(15);
            l.setRightWidth(15);
            HPanel panel = new HPanel(l);
            LabelInput input = new LabelInput(TabFileUtil.getLang("renameTip"));
            input.setAlign(AlignEnum.LEFT);
            nameInput = new JTextArea();
            nameInput.setLineWrap(true);
            JScrollPane scroll = new JScrollPane(nameInput);
            LastPanel last = new LastPanel();
            last.set(scroll);
            HBarLayout barLayout = new HBarLayout();
            barLayout.setTopHeight(10);
            barLayout.setBottomHeight(10);
            HBarPanel barPanel = new HBarPanel(barLayout);
            HButton button = new HButton(TabFileUtil.getLang("sure")) {
                @Override
                protected void onClick() {
                    // The typed name is trimmed, so leading or trailing spaces never reach the
                    // rename.
                    rename(initName, nameInput.getText().trim());
                }
            };
            barPanel.add(button);
            button.setIcon(TabFileUtil.getImage("submit_16.png"));
            HButton cancelBtn = new HButton(TabFileUtil.getLang("cancel")) {
                @Override
                protected void onClick() {
                    cancel();
                }
            };
            cancelBtn.setIcon(TabFileUtil.getImage("cancel_16.png"));
            barPanel.add(cancelBtn);
            panel.add(input);
            last.setFoot(barPanel.getComp());
            panel.setLastPanel(last);
            setRootPanel(panel);
        }

        void setTable(FileTable table) {
            this.table = table;
        }

        @Override
        protected void closeEvent() {
            super.closeEvent();
            dispose();
        }

        protected void rename(String oldName, String value) {
            try {
                if (StringUtils.isBlank(value)) {
                    throw new Exception(TabFileUtil.getLang("inputNameTip"));
                }
                boolean success = false;

                // An unchanged name counts as success without touching files; renaming a.txt to
                // a.txt just closes the dialog.
                if (StringUtils.equals(oldName, value)) {
                    success = true;
                } else {
                    // Both paths come from the same directory path and file type, one with the old
                    // name and one with the new.
                    String initPath = TabFileUtil.getPath(this.table.getIFile().getType(), this.table.getIFile().getPath(),
                            oldName);
                    String newPath = TabFileUtil.getPath(this.table.getIFile().getType(), this.table.getIFile().getPath(),
                            value);
                    success = this.table.getIFile().renameByPath(initPath, newPath);
                }
                // A false result is turned into an exception so it reaches the same error popup as
                // blank input.
                if (!success) {
                    throw new Exception(TabFileUtil.getLang("renameFailed"));
                }
                // Dispose runs only on success, so after an error the dialog stays open for the
                // name to be corrected.
                this.dispose();
            } catch (Exception e) {
                PopPaneUtil.error(this.getWindow(), e);
            }
            // The table is refreshed whether or not the rename succeeded.
            table.refresh();
        }

        protected void cancel() {
            // Any cell edit still active in the table is ended before the dialog closes.
            if (table.getComp().getCellEditor() != null) {
                table.getComp().getCellEditor().stopCellEditing();
            }
            dispose();
        }

        protected void setInitName(String initName) {
            this.initName = initName;
        }

        @Override
        public void show() {
            // The text is filled here rather than in setInitName, so each show starts from the
            // name set most recently.
            nameInput.setText(initName);
            super.show();
        }
    }
}
