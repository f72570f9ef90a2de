/*
 * Moves one tab out of an HTabPanel into its own frame, using the tab's panel as root, its title
 * as the window title and its window icon if one is set.
 */
package com.hh.frame.swingui.view.container.tab_panel;

import com.hh.frame.swingui.view.abs.AbsHComp;
import com.hh.frame.swingui.view.container.HBasePanel;
import com.hh.frame.swingui.view.container.HFrame;
import com.hh.frame.swingui.view.container.HSplitPanel;
import com.hh.frame.swingui.view.container.LastPanel;

/**
 * 分离窗口专用HFrame封装
 */
class PkgFrame extends HFrame {
    private HTabPanel tabPanel;
    private String id;

    /**
     * 带参构造器
     */
    public PkgFrame(HTabPanel tabPanel, int i) {
        this.tabPanel = tabPanel;
        // The panel, id and config are read before tabPanel.remove drops them from the lists.
        AbsHComp hComp = tabPanel.getHComps().get(i);
        this.id = tabPanel.getIds().get(i);
        HeaderConfig config = tabPanel.getConfig(i);
        tabPanel.remove(i);

        // Handles only the three panel kinds that HTabPanel accepts; any other AbsHComp leaves the
        // frame without a root panel.
        if (hComp instanceof HBasePanel) this.setRootPanel((HBasePanel) hComp);
        if (hComp instanceof HSplitPanel) this.setRootPanel((HSplitPanel) hComp);
        if (hComp instanceof LastPanel) this.setRootPanel((LastPanel) hComp);
        setCloseType(false);
        setWindowTitle(config.getTitle());
        if (config.getWinIcon() != null) this.setIconImage(config.getWinIcon());
    }

    @Override
    public void onAfterClose() {
        if (tabPanel.onConfirmClose(id)) {
            tabPanel.onClose(id);
        }
    }

}
