/*
 * Carries a connection-tree entry of type window plus an optional grid layout, serialized under
 * the keys name, type and jsonGrid.
 */
package com.hh.frame.swingui.view.container.grid_split.tree;

import com.hh.frame.json.JsonObject;
import com.hh.frame.swingui.view.connMgr.base.AbsConnMsg;

public class GridMsg extends AbsConnMsg {
    private JsonObject jsonGrid;

    public GridMsg() {
        this.type = "window";
    }

    public JsonObject getJsonGrid() {
        return jsonGrid;
    }

    public void setJsonGrid(JsonObject jsonGrid) {
        this.jsonGrid = jsonGrid;
    }

    @Override
    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.add("name", connName);
        json.add("type", type);
        // The jsonGrid key is written only when a grid is set.
        if (jsonGrid != null) {
            json.add("jsonGrid", jsonGrid);
        }
        return json;
    }

    @Override
    public void setJson(JsonObject json) {
        connName = json.getString("name");
        // The stored type replaces the window default set by the constructor.
        type = json.getString("type");
        jsonGrid = (JsonObject) json.get("jsonGrid");
    }
}
