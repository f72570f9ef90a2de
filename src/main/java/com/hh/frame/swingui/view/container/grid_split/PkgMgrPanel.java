/*
 * Edits one unsplit cell; splitting replaces it in the tree with a new PkgSplitPanel whose first
 * child copies this cell's class and parameters. A null parentPanel marks the root cell, whose
 * replacement goes to the root PkgGridSplitPanel; otherwise panelOne picks the parent's slot.
 */
package com.hh.frame.swingui.view.container.grid_split;

/**
 * 管理面板
 *
 */
class PkgMgrPanel  extends PkgBaseMgrPanel{

    private PkgSplitPanel parentPanel;
    private PkgGridSplitPanel rooSplitPanel;

    /**
     * 面板是父拆分面板中的第一个面板还是第二个面板
     */
    private boolean panelOne = true;

    public PkgMgrPanel(PkgGridSplitPanel rooSplitPanel, PkgSplitPanel parentPanel,boolean panelOne) {
        super(rooSplitPanel.loadClassMap);
        this.rooSplitPanel = rooSplitPanel;
        this.panelOne = panelOne;
        this.parentPanel = parentPanel;
    }

    @Override
    protected void onSplitClick() {
        //拆分当前面板
        Boolean horizontal = Boolean.valueOf(horizonSelect.getValue());
        PkgSplitPanel splitPanel = new PkgSplitPanel(rooSplitPanel);
        PkgMgrPanel newMgr = new PkgMgrPanel(rooSplitPanel,splitPanel,true);
        // The getJson/setJson round trip copies the chosen class and parameter values into the new
        // cell.
        newMgr.setJson(getJson());
        splitPanel.init(horizontal,newMgr);
        if (parentPanel==null){
            rooSplitPanel.setSplitPanel(splitPanel);
        }else {
            if (panelOne){
                parentPanel.setPanelOne(splitPanel);
            }else{
                parentPanel.setPanelTwo(splitPanel);
            }
        }
    }
}
