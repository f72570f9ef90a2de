/*
 * Extends DirPopMenu with an optional OpenMgrTool and default tool icons. The no-argument
 * constructor leaves both null, which FilePopMenuUtil reads as "add no open entries".
 */
package com.hh.frame.swingui.view.tab_files.menu;

import com.hh.frame.file_client.openWay.OpenMgrTool;

import java.util.HashMap;

import javax.swing.ImageIcon;

public class FilePopMenu extends DirPopMenu{
    private OpenMgrTool tool;
    private HashMap<String, ImageIcon> defaultToolIcons;
    public FilePopMenu(){
        super();
    }

    public FilePopMenu(OpenMgrTool tool, HashMap<String, ImageIcon> defaultToolIcons) {
        super();
        this.tool = tool;
        this.defaultToolIcons = defaultToolIcons;
    }

    public OpenMgrTool getTool() {
        return tool;
    }

    public HashMap<String, ImageIcon> getDefaultToolIcons() {
        return defaultToolIcons;
    }
}
