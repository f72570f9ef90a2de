/*
 * Holds one tab's header settings: the fix-tab, title-editable and detach flags, a title, a
 * tooltip and two icons. The getters apply fallbacks for the tooltip and window icon.
 */
package com.hh.frame.swingui.view.container.tab_panel;

import javax.swing.ImageIcon;

public class HeaderConfig {
    // 是否固定tab
    private boolean fixTab = false;
    // 页头文字，同窗口title
    private String title = "";
    // 页头tab是否可编辑新增关闭
    private boolean titleEditable = true;
    // 页头tab是否可编辑分离
    private boolean detachEnabled = true;
    // 页头悬浮注释（默认同title）
    private String toolTip;
    // 窗口ICON（默认同tabIcon）
    private ImageIcon winIcon = null;
    // tab页头的ICON
    private ImageIcon tabIcon = null;

    public HeaderConfig(String title) {
        this.title = title;
    }

    public boolean isFixTab() {
        return fixTab;
    }

    /**
     * Returns this so it can be chained after the constructor, as in new
     * HeaderConfig(title).setFixTab(true); the other setters return nothing.
     */
    public HeaderConfig setFixTab(boolean fixTab) {
        this.fixTab = fixTab;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ImageIcon getWinIcon() {
        // Falls back to the tab icon when no window icon is set; if both are null, the result is
        // null.
        if (winIcon != null) return winIcon;
        return tabIcon;
    }

    public void setWinIcon(ImageIcon winIcon) {
        this.winIcon = winIcon;
    }

    public boolean isTitleEditable() {
        return titleEditable;
    }

    public void setTitleEditable(boolean titleEditable) {
        this.titleEditable = titleEditable;
    }

    public boolean isDetachEnabled() {
        return detachEnabled;
    }

    public void setDetachEnabled(boolean detachEnabled) {
        this.detachEnabled = detachEnabled;
    }

    public String getToolTip() {
        // Without an explicit tooltip, the current title is returned, so new HeaderConfig("A")
        // reports A until setToolTip is called.
        if (toolTip != null) return toolTip;
        return title;
    }

    public void setToolTip(String toolTip) {
        this.toolTip = toolTip;
    }

    public ImageIcon getTabIcon() {
        return tabIcon;
    }

    public void setTabIcon(ImageIcon tabIcon) {
        this.tabIcon = tabIcon;
    }
}
