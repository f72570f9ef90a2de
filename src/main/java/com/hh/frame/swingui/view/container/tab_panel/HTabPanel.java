/*
 * Wraps a JTabbedPane and keeps three lists in step with its tabs: idList, panelList and
 * headerList share index i with tab i. Every add, set and remove therefore changes all three lists
 * together with the pane. Callers address tabs by string id, and each method finds the index by
 * searching idList. Subclasses react through the empty hooks onConfirmClose, onClose, onSelected
 * and onSubmitTitle.
 */
package com.hh.frame.swingui.view.container.tab_panel;

import com.hh.frame.swingui.view.abs.AbsHComp;
import com.hh.frame.swingui.view.container.HBasePanel;
import com.hh.frame.swingui.view.container.HSplitPanel;
import com.hh.frame.swingui.view.container.LastPanel;

import java.awt.Color;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JTabbedPane;

/**
 * TabPane业务封装，主要实现用法的业务化
 */
public class HTabPanel extends AbsHComp {
    // 选项卡面板
    protected final JTabbedPane tabPane = new JTabbedPane();
    // id清单
    protected final List<String> idList = new ArrayList<>();
    // 面板清单
    private final List<AbsHComp> panelList = new ArrayList<>();
    // 页头清单
    private final List<PkgHeader> headerList = new ArrayList<>();

    public HTabPanel() {
        comp = tabPane;
        tabPane.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
        // Reports selection changes by id. addHComp and remove update the lists before the pane,
        // so the index read here already matches idList.
        tabPane.addChangeListener(e -> {
            int index = ((JTabbedPane) e.getSource()).getSelectedIndex();
            // A negative index means no tab is selected, as after the last tab is removed.
            if (index < 0) return;
            onSelected(idList.get(index));
        });
    }

    public JTabbedPane getJTabbedPane() {
        return this.tabPane;
    }

    public void addPanel(String id, HBasePanel panel, HeaderConfig config) {
        addHComp(id, panel, config);
    }

    public void addPanel(String id, HSplitPanel panel, HeaderConfig config) {
        addHComp(id, panel, config);
    }

    public void addPanel(String id, LastPanel panel, HeaderConfig config) {
        addHComp(id, panel, config);
    }

    public void setPanel(String id, HBasePanel panel, HeaderConfig config) {
        setHComp(id, panel, config);
    }

    public void setPanel(String id, HSplitPanel panel, HeaderConfig config) {
        setHComp(id, panel, config);
    }

    public void setPanel(String id, LastPanel panel, HeaderConfig config) {
        setHComp(id, panel, config);
    }

    /**
     * A duplicate id is ignored, which keeps ids unique. Fixed tabs go to the front (with tabs [a,
     * b], a fixed c gives [c, a, b]), and other tabs are appended at the end.
     */
    private void addHComp(String id, AbsHComp panel, HeaderConfig config) {
        if (idList.contains(id)) {
            return;
        }
        if (config.isFixTab()) {
            idList.add(0, id);
            panelList.add(0, panel);
            PkgHeader header = new PkgHeader(id, this, config);
            headerList.add(0, header);

            // The id is passed as the tab's tooltip.
            tabPane.insertTab(config.getTitle(), null, panel.getComp(), id, 0);
            tabPane.setTabComponentAt(0, header.getPanel());
        } else {
            idList.add(id);
            panelList.add(panel);
            PkgHeader header = new PkgHeader(id, this, config);
            headerList.add(header);

            tabPane.addTab(config.getTitle(), panel.getComp());
            // The new tab is last, so its index is the list size minus one.
            tabPane.setTabComponentAt(idList.size() - 1, header.getPanel());
        }
    }

    /**
     * Replaces the content and header of the tab with the given id and selects that tab. An
     * unknown id does nothing.
     */
    private void setHComp(String id, AbsHComp panel, HeaderConfig config) {
        for (int i = 0; i < idList.size(); i++) {
            if (!idList.get(i).equals(id)) continue;
            PkgHeader header = new PkgHeader(id, this, config);
            tabPane.setTabComponentAt(i, header.getPanel());
            tabPane.setComponentAt(i, panel.getComp());
            tabPane.setSelectedIndex(i);
            panelList.set(i, panel);
            headerList.set(i, header);
            break;
        }
    }

    /**
     * Removes the tab only if onConfirmClose allows it, then calls onClose with the id. An unknown
     * id does nothing.
     */
    public void close(String id) {
        for (int i = 0; i < idList.size(); i++) {
            if (!idList.get(i).equals(id)) {
                continue;
            }
            if (onConfirmClose(id)) {
                remove(i);
                onClose(id);
            }
            break;
        }
    }

    public void selectPanel(String id) {
        for (int i = 0; i < idList.size(); i++) {
            if (idList.get(i).equals(id)) {
                tabPane.setSelectedIndex(i);
                break;
            }
        }
    }

    public String getSelectedId() {
        // Returns null when there are no tabs.
        if (idList.size() == 0) {
            return null;
        }
        return idList.get(tabPane.getSelectedIndex());
    }

    /**
     * Returns false when no tab has the id.
     */
    public boolean updateTabName(String id, String name) {
        for (int i = 0; i < idList.size(); i++) {
            if (idList.get(i).equals(id)) {
                PkgHeader header = headerList.get(i);
                header.setTitle(name);
                return true;
            }
        }
        return false;
    }

    public void setHeight(int height) {
        tabPane.setPreferredSize(new Dimension(0, height));
    }

    /**
     * 标签面板的边框颜色设置
     *
     * @param color 颜色
     */
    public void setBorderColor(Color color) {
        tabPane.setBorder(BorderFactory.createLineBorder(color));
    }

    /**
     * 标签关闭时确认，是否要关闭
     *
     * @param id 标签ID
     */
    protected boolean onConfirmClose(String id) {
        return true;
    }

    protected void onClose(String id) {
    }

    protected void onSelected(String id) {
    }

    protected void onSubmitTitle(String id, String title) {
    }

    /**
     * Drops a tab without running the close hooks. The lists shrink before the pane, so the change
     * listener reads matching indices when the selection moves.
     */
    void remove(int i) {
        idList.remove(i);
        panelList.remove(i);
        headerList.remove(i);

        tabPane.remove(i);
    }

    HeaderConfig getConfig(int i) {
        return headerList.get(i).getConfig();
    }

    /**
     * Returns the live list, not a copy, so a caller's changes alter this panel's state.
     */
    List<AbsHComp> getHComps() {
        return this.panelList;
    }

    List<String> getIds() {
        return this.idList;
    }

    List<PkgHeader> getHeaders() {
        return this.headerList;
    }

}
