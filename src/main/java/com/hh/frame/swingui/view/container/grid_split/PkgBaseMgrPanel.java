/*
 * Provides the form that configures one cell of the layout: a direction selector with a split
 * button, and a selector of LoadInf classes with a parameter form below it. Picking a class
 * instantiates it by reflection only to read getPar, then swaps in a PkgParPanel for those
 * parameters. getJson and setJson turn the chosen class and parameter values into JSON and back,
 * which is how a cell's settings are saved and copied on a split. Subclasses decide what a split
 * does in onSplitClick.
 */
package com.hh.frame.swingui.view.container.grid_split;

import com.hh.frame.json.JsonObject;
import com.hh.frame.swingui.view.container.HBarPanel;
import com.hh.frame.swingui.view.container.HPanel;
import com.hh.frame.swingui.view.ctrl.HButton;
import com.hh.frame.swingui.view.input.SelectBox;

import java.awt.event.ItemEvent;
import java.util.Map;

/**
 * 拆分面板组件
 *
 */
abstract class PkgBaseMgrPanel {

    private final HPanel panel = new HPanel();

    HPanel lPanel = new HPanel();

    PkgParPanel parPanel;

    /**
     * Option values are the strings "true" and "false"; the listener reads okBtn, which field
     * initialization creates before the constructor adds any option.
     */
    protected SelectBox horizonSelect = new SelectBox(){
        @Override
        protected void onItemChange(ItemEvent e) {
            super.onItemChange(e);
            okBtn.setIcon(GridSplitPanel.getIcon(Boolean.parseBoolean(getValue())?"horizontal":"vertical"));
        }
    };

    protected Map<String, String> loadClassMap;
    protected SelectBox classNameSelect = new SelectBox();

    private final HButton okBtn = new HButton(GridSplitPanel.getLang("split")) {
        @Override
        protected void onClick() {
            onSplitClick();
        }
    };

    abstract protected void onSplitClick();

    PkgBaseMgrPanel(Map<String, String> loadClassMap) {
        this.loadClassMap = loadClassMap;
        HPanel sPanel = new HPanel();
        sPanel.setTitle(GridSplitPanel.getLang("splitConfiguration"));
        horizonSelect.addOption(GridSplitPanel.getLang("horizontalSplit"), Boolean.TRUE.toString());
        horizonSelect.addOption(GridSplitPanel.getLang("verticalSplit"), Boolean.FALSE.toString());
        HBarPanel sToolBar = new HBarPanel();
        sToolBar.setLastHComp(horizonSelect);
        sToolBar.add(okBtn);
        sPanel.add(sToolBar);

        lPanel.setTitle(GridSplitPanel.getLang("loadConfiguration"));
        // Options follow loadClassMap's order, shown by label with the class name as value.
        for (String key : loadClassMap.keySet()) {
            String label = loadClassMap.get(key);
            classNameSelect.addOption(label, key);
        }
        classNameSelect.getComp().addActionListener(e -> {
            //加载类名
            String className = classNameSelect.getValue();
            try {
                // This instance only supplies getPar's default parameters; the panel that is
                // finally shown comes from a separate instance made by
                // PkgGridSplitPanel.loadPanel.
                LoadInf load = (LoadInf) Class.forName(className).newInstance();
                Map<String, String> map = load.getPar();
                if (parPanel != null) {
                    lPanel.remove(parPanel.getPanel());
                    parPanel = null;
                }
                // A null map leaves the cell with no parameter form.
                if (map != null) {
                    parPanel = new PkgParPanel(map);
                    lPanel.add(parPanel.getPanel());
                }
                lPanel.updateUI();
            } catch (Exception e1) {
                e1.printStackTrace();
            }

        });
        lPanel.add(classNameSelect);
        panel.add(sPanel, lPanel);

    }

    /**
     * 获取面板的配置Json
     *
     * @return 面板的配置Json
     */
    JsonObject getJson() {
        // For example {"className":"a.B","parPanel":{"k":"v"}}; parPanel is left out when the
        // class has no parameter form.
        JsonObject json = new JsonObject();
        json.add("className", classNameSelect.getValue());
        if (parPanel != null) {
            json.add("parPanel", parPanel.getJson());
        }
        return json;
    }

    void setJson(JsonObject json) {
        if (json == null) {
            return;
        }

        String className = json.getString("className");
        classNameSelect.setValue(className);
        if (json.get("parPanel") != null) {
            JsonObject parJson = (JsonObject) json.get("parPanel");
            try {
                LoadInf load = (LoadInf) Class.forName(className).newInstance();
                Map<String, String> map = load.getPar();
                // Keys come from the class's current getPar, each value replaced by the saved one
                // with the same key, so saved keys the class no longer lists are dropped.
                map.replaceAll((k, v) -> parJson.getString(k));
                if (parPanel != null) {
                    lPanel.remove(parPanel.getPanel());
                }
                parPanel = new PkgParPanel(map);
                lPanel.add(parPanel.getPanel());
                lPanel.updateUI();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    HPanel getPanel() {
        return panel;
    }
}
