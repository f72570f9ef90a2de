/*
 * Assembles a file browser panel: a DirPanel supplies the directory and file views, placed in the
 * two sides of a split panel above a status bar. getPanel creates that DirPanel and routes its
 * open and reset callbacks back to this class. resetHeight places the split divider from the
 * directory and file counts. getCurrentDir and refresh delegate to the DirPanel, so they need
 * getPanel to have run first.
 */
package com.hh.frame.swingui.view.tab_files;

import com.hh.frame.file_client.IFile;
import com.hh.frame.swingui.view.container.HBarPanel;
import com.hh.frame.swingui.view.container.HPanel;
import com.hh.frame.swingui.view.container.HSplitPanel;
import com.hh.frame.swingui.view.container.LastPanel;
import com.hh.frame.swingui.view.tab_files.menu.DirPopMenu;
import com.hh.frame.swingui.view.tab_files.menu.FilePopMenu;
import com.hh.frame.swingui.view.tab_files.panel.DirPanel;

public class TabFileComp {
    private DirPanel dirPanel;
    /**
     * Created once and reused across getPanel calls; each call swaps in a fresh inner status bar
     * that is handed to the new DirPanel.
     */
    private HBarPanel status;
    private final IFile f;

    private FilePopMenu fileMenu;
    /**
     * False by default, so double-click opens are dropped until setFileOpenOnDbClick(true).
     */
    private boolean isFileOpenOnDbClick;

    private DirPopMenu dirMenu;
    private HSplitPanel split;

    public TabFileComp(IFile f) {
        this.f = f;
    }

    public TabFileComp(IFile f, DirPopMenu dirMenu,
                       FilePopMenu fileMenu) {
        this.f = f;
        this.dirMenu = dirMenu;
        this.fileMenu = fileMenu;
    }

    public HPanel getPanel( TabFileRequires requires) {
        if (status == null) {
            status = new HBarPanel();
        }
        HBarPanel innerStatus = new HBarPanel();
        status.setLastHComp(innerStatus);
        LastPanel lp = new LastPanel();
        split = new HSplitPanel(false);
        // File opens reach openFile only while double-click opening is enabled, and reset
        // recomputes the divider.
        this.dirPanel = new DirPanel(innerStatus, f,requires) {
            @Override
            protected void openFile(String name) {
                if (TabFileComp.this.isFileOpenOnDbClick) {
                    TabFileComp.this.openFile(name);
                }
            }

            @Override
            public void reset() {
                TabFileComp.this.resetHeight();
            }
        };
        // Menus are enabled only when supplied through the three-argument constructor.
        if (dirMenu != null)
            dirPanel.enableDirPopMenu(dirMenu);
        if (fileMenu != null)
            dirPanel.enableFilePopMenu(fileMenu);
        split.setPanelOne(dirPanel.getPanel());
        split.setPanelTwo(dirPanel.getFilePanel());
        lp.set(split.getComp());
        lp.setFoot(status.getComp());
        // If the split has no usable size yet, resetHeight falls back to 800.
        resetHeight();
        HPanel panel = new HPanel();
        panel.setLastPanel(lp);
        return panel;
    }

    public String getCurrentDir() throws Exception {
        // Throws NullPointerException if getPanel has not run, since dirPanel is still null.
        return dirPanel.getDir().getPath();
    }

    public void refresh() throws Exception {
        dirPanel.refresh(getCurrentDir());
    }

    public boolean isFileOpenOnDbClick() {
        return isFileOpenOnDbClick;
    }

    public void setFileOpenOnDbClick(boolean isFileOpenOnDbClick) {
        this.isFileOpenOnDbClick = isFileOpenOnDbClick;
    }

    /**
     * Empty hook; subclasses override it to handle files opened by double-click.
     */
    protected void openFile(String fileName) {
    }

    private void resetHeight() {
        if (dirPanel == null)
            return;
        int dirSize = dirPanel.getDirCount();
        int fileSize = dirPanel.getFileCount();
        // Heights under 100 are replaced by 800 before the divider is computed.
        int splitHeight = split.getHeight() < 100 ? 800 : split.getHeight();
        int halfSplitHeight = splitHeight / 2;
        int rowHeight = dirPanel.getRowHeight();
        int dirHeight = halfSplitHeight;
        // Example with split height 600 and row height 20: no directories gives 120, no files
        // gives 480, and 3 directories with 10 files gives 3*20+120 = 180 because 60 is under half
        // the height, 300.
        if (dirSize == 0) {
            dirHeight = 120;
        } else if (fileSize == 0) {
            dirHeight = splitHeight - 120;
        } else {
            // In either branch the directory side keeps half the height once its rows fill that
            // half.
            if (dirSize >= fileSize) {
                if (dirSize * rowHeight < halfSplitHeight)
                    dirHeight = dirSize * rowHeight + 120;
            } else {
                if (dirSize * rowHeight < halfSplitHeight)
                    dirHeight = dirSize * rowHeight + 120;
            }
        }
        // The divider never goes past the split height.
        split.setDividerLocation(Math.min(splitHeight, dirHeight));
    }
}
