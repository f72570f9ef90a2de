package com.hh.frame.swingui.view.example;

import com.hh.frame.file_client.FtpFile;
import com.hh.frame.file_client.HHFileUtil;
import com.hh.frame.file_client.IFile;
import com.hh.frame.file_client.SFtpFile;
import com.hh.frame.file_client.openWay.OpenMgrTool;
import com.hh.frame.json.JsonObject;
import com.hh.frame.swingui.view.connMgr.ConnMgrTool;
import com.hh.frame.swingui.view.connMgr.base.AbsConnMsg;
import com.hh.frame.swingui.view.connMgr.base.ConnMgrUtil;
import com.hh.frame.swingui.view.connMgr.base.ConnTreeNode;
import com.hh.frame.swingui.view.container.HBasePanel;
import com.hh.frame.swingui.view.container.HFrame;
import com.hh.frame.swingui.view.container.HPanel;
import com.hh.frame.swingui.view.container.LastPanel;
import com.hh.frame.swingui.view.container.grid_split.GridSplitPanel;
import com.hh.frame.swingui.view.container.grid_split.LoadInf;
import com.hh.frame.swingui.view.container.grid_split.tree.GridTreeTool;
import com.hh.frame.swingui.view.container.tab_panel.HSplitTabPanel;
import com.hh.frame.swingui.view.container.tab_panel.HeaderConfig;
import com.hh.frame.swingui.view.ctrl.HButton;
import com.hh.frame.swingui.view.diffPanel.HTextDiffPanel;
import com.hh.frame.swingui.view.hmenu.HMenuItem;
import com.hh.frame.swingui.view.input.LabelInput;
import com.hh.frame.swingui.view.tab_files.TabFileComp;
import com.hh.frame.swingui.view.tab_files.TabFileRequires;
import com.hh.frame.swingui.view.tab_files.menu.DirPopMenu;
import com.hh.frame.swingui.view.tab_files.menu.FilePopMenu;
import com.hh.frame.swingui.view.textEditor.HTextArea;
import com.hh.frame.swingui.view.textEditor.HTextEditor;
import com.hh.frame.swingui.view.textEditor.base.ConstantsEnum;
import com.hh.frame.swingui.view.ui.HHSwingUi;
import com.hh.frame.swingui.view.ui.other.BottomStatusBar;
import com.hh.frame.swingui.view.util.PopPaneUtil;

import java.io.File;
import java.net.URI;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The library's example caller: one window with a file manager per folder given as argument
 * (a local path, ftp://user:password@host:port/path or sftp://user:password@host:port/path),
 * the grid-split designer, a connection tree, the diff panel, the text editor and a text area, over
 * a skin chooser at the foot.
 */
public class ExampleApp {

    public static void main(String[] args) throws Exception {
        HHSwingUi.init();
        File work = new File(System.getProperty("user.home"), ".hh-swingui-example");
        HFrame frame = new HFrame(1280, 800);
        frame.setWindowTitle("HH Swing UI example");
        TabFileRequires requires = new TabFileRequires(frame);
        requires.setConfigDir(work);

        HSplitTabPanel tabs = new HSplitTabPanel(frame);
        HTextEditor editor = new HTextEditor(frame);
        OpenMgrTool openTool = new OpenMgrTool();
        String[] folders = args.length > 0 ? args : new String[]{System.getProperty("user.home")};
        for (String folder : folders) {
            TabFileComp files = new TabFileComp(toIFile(folder), new DirPopMenu(), new FilePopMenu(openTool, new HashMap<>())) {
                @Override
                protected void openFile(String fileName) {
                    // A double-click on a local file opens it in the text editor.
                    try {
                        editor.openNewFile(new File(getCurrentDir(), fileName));
                        editor.show();
                    } catch (Exception e) {
                        PopPaneUtil.error(e);
                    }
                }
            };
            files.setFileOpenOnDbClick(true);
            // The tab shows the address without its password.
            String title = folder.replaceFirst("^(s?ftp://[^:@/]*):[^@/]*@", "$1@");
            tabs.addPanel("files:" + folder, files.getPanel(requires), new HeaderConfig(title).setFixTab(true));
        }

        GridSplitPanel grid = new GridSplitPanel(frame, new File(work, "grid").getPath());
        grid.putClass(NotePanel.class.getName(), "Note");
        tabs.addPanel("grid", grid.getSplitPanel(), new HeaderConfig("GridSplitPanel"));

        String connRoot = new File(work, "conn").getPath();
        ConnMgrTool conn = new GridTreeTool(connRoot, ExampleMsg.class.getName(), true) {
            @Override
            public void add(ConnTreeNode node) {
                // GridTreeTool hands in the selected root or folder; the entry is saved there.
                String name = PopPaneUtil.input("连接名称");
                if (name != null && !name.trim().isEmpty()) {
                    ExampleMsg msg = new ExampleMsg();
                    msg.setConnName(name.trim());
                    save(msg);
                }
            }
        };
        conn.setRequires(requires);
        HMenuItem exportItem = new HMenuItem("导出 xlsx") {
            @Override
            protected void onAction() {
                // One column for each value of ExampleMsg.toJson(), in its order.
                ConnMgrUtil.export(connRoot, requires, Arrays.asList("连接名称", "类型"), new LinkedHashMap<>(), new LinkedHashMap<>());
            }
        };
        conn.addRootItem(Arrays.asList(exportItem));
        tabs.addPanel("conn", conn.getTreePanel(), new HeaderConfig("ConnMgrTool"));

        tabs.addPanel("diff", new HTextDiffPanel(frame.getWindow()), new HeaderConfig("HTextDiffPanel"));

        LastPanel editorTab = new LastPanel();
        editorTab.setHead(new HButton("HTextEditor") {
            @Override
            protected void onClick() {
                editor.show();
            }
        }.getComp());
        HTextArea area = new HTextArea(true, true);
        area.setText("public class Note {\n    // HTextArea: Ctrl +/-/wheel zooms, Ctrl+G goes to a line\n}\n");
        area.setConstants(ConstantsEnum.SYNTAX_STYLE_JAVA);
        editorTab.set(area.getComp());
        tabs.addPanel("editor", editorTab, new HeaderConfig("HTextEditor"));

        LastPanel root = new LastPanel();
        root.set(tabs.getComp());
        root.setFoot(new BottomStatusBar(HHSwingUi.switchSkinListener, true).getComp());
        frame.setRootPanel(root);
        frame.show();
    }

    private static IFile toIFile(String folder) throws Exception {
        if (!folder.startsWith("ftp://") && !folder.startsWith("sftp://")) {
            return HHFileUtil.newLocalFile(new File(folder).getAbsoluteFile());
        }
        URI uri = new URI(folder);
        String[] user = uri.getUserInfo() == null ? new String[]{"anonymous", ""} : uri.getUserInfo().split(":", 2);
        String pass = user.length > 1 ? user[1] : "";
        String path = uri.getPath() == null || uri.getPath().isEmpty() ? null : uri.getPath();
        if (folder.startsWith("ftp://")) {
            return new FtpFile(uri.getHost(), uri.getPort() < 0 ? 21 : uri.getPort(), user[0], pass, path);
        }
        return new SFtpFile(uri.getHost(), uri.getPort() < 0 ? 22 : uri.getPort(), user[0], pass, path);
    }

    /** The connection tree's entry of this example: a name alone. */
    public static class ExampleMsg extends AbsConnMsg {
        @Override
        public JsonObject toJson() {
            return new JsonObject().add("name", connName).add("type", type);
        }

        @Override
        public void setJson(JsonObject json) {
            connName = json.getString("name");
            type = json.getString("type");
        }
    }

    /** The panel class that the grid-split designer offers: a label showing its text parameter. */
    public static class NotePanel implements LoadInf {
        @Override
        public HBasePanel load(JsonObject loadConf) {
            HPanel panel = new HPanel();
            panel.add(new LabelInput(loadConf == null ? "" : String.valueOf(loadConf.getString("text"))));
            return panel;
        }

        @Override
        public void close() {
        }

        @Override
        public Map<String, String> getPar() {
            Map<String, String> par = new LinkedHashMap<>();
            par.put("text", "Note");
            return par;
        }
    }
}
