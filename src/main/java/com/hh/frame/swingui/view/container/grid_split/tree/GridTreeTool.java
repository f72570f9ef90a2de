/*
 * Adds one template-creation menu item to both the root and folder context menus of a connection
 * tree. Choosing it passes the selected node to the abstract add, which subclasses implement.
 */
package com.hh.frame.swingui.view.container.grid_split.tree;

import com.hh.frame.swingui.view.connMgr.ConnMgrTool;
import com.hh.frame.swingui.view.connMgr.base.ConnTreeNode;
import com.hh.frame.swingui.view.hmenu.HMenuItem;

import java.util.Collections;

public abstract class GridTreeTool extends ConnMgrTool {
    public GridTreeTool(String rootDir, String clazz, boolean drag) {
        super(rootDir, clazz, drag);
        HMenuItem addItem = new HMenuItem("新增模板") {
            @Override
            protected void onAction() {
                GridTreeTool.this.add();
            }
        };
        // The same item instance is registered in both menus.
        addRootItem(Collections.singletonList(addItem));
        addFolderItem(Collections.singletonList(addItem));
    }

    void add() {
        add(super.getSelectNode());
    }

    public abstract void add(ConnTreeNode node);
}
