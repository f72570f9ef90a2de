package com.hh.frame.swingui.view.container.tab_panel;

import com.hh.frame.swingui.view.tab.HTable;
import com.hh.frame.swingui.view.tab.col.DataCol;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ListSelectionModel;

/**
 * HSplitTabPanel的快速切换列表：每行是一个选项卡{"id","name"}，按搜索框文字过滤，选中一行即切换到该选项卡。
 */
class PkgTable extends HTable {
    private final HSplitTabPanel panel;

    PkgTable(HSplitTabPanel panel) {
        this.panel = panel;
        setCellEditable(false);
        addCols(new DataCol("name", "名称"));
        getComp().getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        getComp().getSelectionModel().addListSelectionListener(e -> {
            int row = getComp().getSelectedRow();
            if (!e.getValueIsAdjusting() && row >= 0) {
                panel.selectPanel(getRowBean(row).getOldRow().get("id"));
            }
        });
    }

    /**
     * The list mirrors the tabs, so the Delete key does not remove rows from it.
     */
    @Override
    protected void addDelKeyListener() {
    }

    /**
     * Reloads the rows from panel.maps, keeping those whose name contains the search text
     * (ignoring case). maps is read on every call, because HSplitTabPanel.reset replaces it.
     */
    void pkg_Reload() {
        String text = panel.searchInput.getValue();
        text = text == null ? "" : text.trim().toLowerCase();
        List<Map<String, String>> shown = new ArrayList<>();
        for (Map<String, String> map : panel.maps) {
            String name = map.get("name");
            if (text.isEmpty() || (name != null && name.toLowerCase().contains(text))) {
                shown.add(map);
            }
        }
        load(shown, 1);
    }

    /**
     * The same map goes into maps and idMap, so removing a tab by its idMap entry also removes it
     * from maps.
     */
    void addTableData(String id, String title) {
        // HTabPanel ignores a second tab with the same id, so the list does too. The tab's id is
        // checked, not idMap, which keeps the ids of closed tabs.
        if (panel.getIds().contains(id)) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("name", title);
        panel.maps.add(map);
        panel.idMap.put(id, map);
        pkg_Reload();
    }
}
