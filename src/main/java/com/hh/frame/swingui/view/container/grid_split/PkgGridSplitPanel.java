/*
 * Holds the root of one layout tree and shows it in hPanel through the LastPanel last. The content
 * of last is either a management panel for an unsplit layout, the PkgSplitPanel the root was split
 * into, or, in run mode, the panel built by a LoadInf. setJson rebuilds the tree from JSON, with
 * isrun choosing editing or running, and every LoadInf created while running is kept in infs so
 * close can release them.
 */
package com.hh.frame.swingui.view.container.grid_split;

import com.hh.frame.json.JsonObject;
import com.hh.frame.swingui.view.container.HBasePanel;
import com.hh.frame.swingui.view.container.HPanel;
import com.hh.frame.swingui.view.container.LastPanel;
import com.hh.frame.swingui.view.input.LabelInput;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 网格布局分割面板
 *
 */
class PkgGridSplitPanel {
    private HPanel hPanel = null;
    private LastPanel last = new LastPanel();

    PkgSplitPanel subSP = null;
    PkgMgrPanel mgrPanel = null;

    Map<String, String> loadClassMap = new LinkedHashMap<>();

    /**
     * Filled only by loadPanel; close walks it without clearing it.
     */
    List<LoadInf> infs = new ArrayList<>();

    public PkgGridSplitPanel(LinkedHashMap<String, String> loadClassMap) {
        this.loadClassMap = loadClassMap;
        hPanel = new HPanel();
    }

    public HPanel getHPanel() {
        // Only the first call attaches last to hPanel; callers call this before setJson, because
        // setJson in edit mode sets mgrPanel and would make this skip the attach.
        if (mgrPanel != null) {
            return hPanel;
        }
        mgrPanel = new PkgMgrPanel(this, null, true);
        last.set(mgrPanel.getPanel().getComp());
        hPanel.setLastPanel(last);
        return hPanel;
    }

    public void close() {
        for (LoadInf inf : infs) {
            inf.close();
        }
    }

    /**
     * 获取面板的配置Json
     *
     * @return 配置Json
     */
    public JsonObject getJson() {
        JsonObject json = new JsonObject();
        // After a root split both keys are written, since mgrPanel still holds the original root
        // panel; setJson reads subSP first.
        if (subSP!=null){
            json.add("subSP",subSP.getJson());
        }
        if (mgrPanel!=null){
            json.add("mgrPanel",mgrPanel.getJson());
        }
        return json;
    }

    public void setJson(JsonObject json,boolean isrun) {
        if (json==null){
            return;
        }
        if (json.get("subSP")!=null) {
            subSP = new PkgSplitPanel(this);
            subSP.setJson((JsonObject) json.get("subSP"),isrun);
            setSplitPanel(subSP);
        }else if (isrun){
            //配置加载面板
            if (json.get("mgrPanel")!=null){
                JsonObject mgrJson = (JsonObject) json.get("mgrPanel");
                String className = mgrJson.getString("className");
                JsonObject loadConf = null;
                if (mgrJson.get("parPanel")!=null) {
                    loadConf = (JsonObject) mgrJson.get("parPanel");
                }
                try {
                    doLoadPanel(className,loadConf);
                } catch (Exception e) {
                    // A load failure shows an error label with the exception in place of the
                    // panel.
                    last.set(new LabelInput("面板加载错误！"+e).getComp());
                }
            }else{
                last.set(new LabelInput("面板不存在！").getComp());
            }
        }else{
            mgrPanel = new PkgMgrPanel(this, null, true);
            if (json.get("mgrPanel")!=null) {
                mgrPanel.setJson((JsonObject) json.get("mgrPanel"));
            }
            last.set(mgrPanel.getPanel().getComp());
        }
        hPanel.updateUI();
    }

    void setSplitPanel(PkgSplitPanel subSP) {
        this.subSP = subSP;
        last.set(subSP.getHSplitPanel().getComp());
    }

    void doLoadPanel(String className, JsonObject loadConf) throws Exception {
        HBasePanel hBasePanel = loadPanel(className,loadConf);
        if (hBasePanel != null) {
            last.set(hBasePanel.getComp());
        }
    }

    HBasePanel loadPanel(String className, JsonObject loadConf) throws Exception, IllegalAccessException, ClassNotFoundException {
        LoadInf load = (LoadInf) Class.forName(className).newInstance();
        // Registered before load runs, so close reaches it even when load throws.
        infs.add(load);
        return load.load(loadConf);
    }
}
