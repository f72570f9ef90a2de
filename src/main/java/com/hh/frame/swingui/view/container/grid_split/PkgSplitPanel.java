/*
 * Models one node of a recursive split layout that can be saved to JSON and rebuilt from it. Each
 * node owns an HSplitPanel whose two sides hold either a child node (subOne/subTwo) or a
 * PkgMgrPanel (mgrOne/mgrTwo). getJson walks the tree depth-first, and setJson rebuilds it,
 * recursing into each child before attaching that child's split panel. In run mode, setJson
 * replaces manager panels with panels loaded through the shared PkgGridSplitPanel and shows an
 * error label on any side that fails. The constructor only stores the grid panel, so init or
 * setJson must run before setPanelOne, setPanelTwo, the load methods or getJson, because all of
 * them use splitPanel.
 */
package com.hh.frame.swingui.view.container.grid_split;

import com.hh.frame.json.JsonObject;
import com.hh.frame.swingui.view.container.HBasePanel;
import com.hh.frame.swingui.view.container.HPanel;
import com.hh.frame.swingui.view.container.HSplitPanel;
import com.hh.frame.swingui.view.input.LabelInput;

class PkgSplitPanel {
    /**
     * Recreated by init and by every setJson call, so a reference fetched before a later setJson
     * points to the discarded panel; callers must read it through getHSplitPanel afterwards.
     */
    private HSplitPanel splitPanel = null;
    private PkgSplitPanel subOne = null;
    private PkgSplitPanel subTwo = null;

    private PkgMgrPanel mgrOne = null;
    private PkgMgrPanel mgrTwo = null;

    PkgGridSplitPanel gridsplitPanel;
    Boolean isHorizontal;

    /**
     * Splits an existing manager panel in two. marOne keeps side one, and a new manager on side
     * two starts as a copy of its JSON. Each side gets half the space (weight 0.5).
     */
    void init(Boolean isHorizontal, PkgMgrPanel marOne) {
        this.isHorizontal = isHorizontal;
        splitPanel = new HSplitPanel(isHorizontal);
        splitPanel.setSplitWeight(0.5);

        mgrOne = marOne;
        // gridsplitPanel comes from the constructor, so the node must be constructed with it
        // before init runs.
        mgrTwo = new PkgMgrPanel(gridsplitPanel, this, false);
        mgrTwo.setJson(mgrOne.getJson());

        splitPanel.setPanelOne(mgrOne.getPanel());
        splitPanel.setPanelTwo(mgrTwo.getPanel());
    }

    public PkgSplitPanel(PkgGridSplitPanel gridsplitPanel) {
        this.gridsplitPanel = gridsplitPanel;
    }

    void setPanelOne(PkgSplitPanel subOne) {
        this.subOne = subOne;
        splitPanel.setPanelOne(subOne.getHSplitPanel());
    }

    void setPanelTwo(PkgSplitPanel subTwo) {
        this.subTwo = subTwo;
        splitPanel.setPanelTwo(subTwo.getHSplitPanel());
    }

    /**
     * Replaces side one with a panel the grid panel builds from className and loadConf. A null
     * result leaves the side unchanged, and loader exceptions propagate to the caller.
     */
    void loadPanelOne(String className, JsonObject loadConf) throws Exception {
        HBasePanel hBasePanel = gridsplitPanel.loadPanel(className, loadConf);
        if (hBasePanel != null) {
            splitPanel.setPanelOne(hBasePanel);
        }
    }

    void loadPanelTwo(String className, JsonObject loadConf) throws Exception {
        HBasePanel hBasePanel = gridsplitPanel.loadPanel(className, loadConf);
        if (hBasePanel != null) {
            splitPanel.setPanelTwo(hBasePanel);
        }
    }

    HSplitPanel getHSplitPanel() {
        return splitPanel;
    }

    /**
     * Writes weight and orientation plus whichever children or managers are set. Since setPanelOne
     * does not clear mgrOne, a side may carry both a sub and a mgr key; setJson gives the sub key
     * precedence.
     */
    public JsonObject getJson() {
        JsonObject json = new JsonObject();

        json.add("weight", splitPanel.getSplitWeight());
        json.add("isHorizontal", isHorizontal);

        if (subOne != null) {
            json.add("subOne", subOne.getJson());
        }
        if (subTwo != null) {
            json.add("subTwo", subTwo.getJson());
        }

        if (mgrOne != null) {
            json.add("mgrOne", mgrOne.getJson());
        }
        if (mgrTwo != null) {
            json.add("mgrTwo", mgrTwo.getJson());
        }

        return json;
    }

    /**
     * Rebuilds this node from JSON written by getJson; a null json leaves the node untouched.
     * isrun chooses between loading real panels by className and recreating manager panels.
     */
    public void setJson(JsonObject json, boolean isrun) {
        if (json == null) {
            return;
        }
        isHorizontal = json.getBoolean("isHorizontal");
        double weight = json.getDouble("weight");
        // A new split panel is built here, so a parent can attach it only after this call returns.
        splitPanel = new HSplitPanel(isHorizontal);
        splitPanel.setSplitWeight(weight);

        if (json.get("subOne") != null) {
            // Children share the same grid panel and isrun flag, so the whole tree is rebuilt in
            // one mode.
            subOne = new PkgSplitPanel(gridsplitPanel);
            subOne.setJson((JsonObject) json.get("subOne"), isrun);
            splitPanel.setPanelOne(subOne.getHSplitPanel());
        } else {
            if (isrun) {
                HPanel errp = new HPanel();
                // mgrOne's className and optional parPanel feed loadPanelOne. Without a mgrOne
                // entry, the side shows a missing-panel label instead.
                if (json.get("mgrOne") != null) {
                    JsonObject mgrJson = (JsonObject) json.get("mgrOne");
                    String className = mgrJson.getString("className");
                    JsonObject loadConf = null;
                    if (mgrJson.get("parPanel") != null) {
                        loadConf = (JsonObject) mgrJson.get("parPanel");
                    }
                    try {
                        // If loadPanel returns null, no exception is thrown and side one is not
                        // set here.
                        loadPanelOne(className, loadConf);
                    } catch (Exception e) {
                        errp.add(new LabelInput("面板加载错误！" + e));
                        splitPanel.setPanelOne(errp);
                    }
                } else {
                    errp.add(new LabelInput("面板不存在！"));
                    splitPanel.setPanelOne(errp);
                }
            } else {
                // Outside run mode a manager panel is created even when there is no mgrOne entry,
                // so the side can be configured later.
                mgrOne = new PkgMgrPanel(gridsplitPanel, this, true);
                if (json.get("mgrOne") != null) {
                    mgrOne.setJson((JsonObject) json.get("mgrOne"));
                }
                splitPanel.setPanelOne(mgrOne.getPanel());
            }
        }

        // Side two mirrors side one, using the subTwo and mgrTwo keys.
        if (json.get("subTwo") != null) {
            subTwo = new PkgSplitPanel(gridsplitPanel);
            subTwo.setJson((JsonObject) json.get("subTwo"), isrun);
            splitPanel.setPanelTwo(subTwo.getHSplitPanel());
        } else {
            if (isrun) {
                HPanel errp = new HPanel();
                if (json.get("mgrTwo") != null) {
                    JsonObject mgrJson = (JsonObject) json.get("mgrTwo");
                    String className = mgrJson.getString("className");
                    JsonObject loadConf = null;
                    if (mgrJson.get("parPanel") != null) {
                        loadConf = (JsonObject) mgrJson.get("parPanel");
                    }
                    try {
                        loadPanelTwo(className, loadConf);
                    } catch (Exception e) {
                        errp.add(new LabelInput("面板加载错误！" + e));
                        splitPanel.setPanelTwo(errp);
                    }
                } else {
                    errp.add(new LabelInput("面板不存在！"));
                    splitPanel.setPanelTwo(errp);
                }
            } else {
                // Created with false, matching the second manager that init creates.
                mgrTwo = new PkgMgrPanel(gridsplitPanel, this, false);
                if (json.get("mgrTwo") != null) {
                    mgrTwo.setJson((JsonObject) json.get("mgrTwo"));
                }
                splitPanel.setPanelTwo(mgrTwo.getPanel());
            }
        }
    }
}
