/*
 * Edits, stores and previews grid split layouts. A ConnMgrTool tree lists saved GridMsg templates
 * on the left. The right side shows a toolbar with the template name and the current
 * PkgGridSplitPanel editor, held in gsp. Selecting a leaf loads its JSON into a fresh editor,
 * selecting any other node resets to a blank one, and save writes the editor's JSON under the
 * typed name. The preview button and a double-click both render a layout in one static frame
 * shared by every instance, and preViewCloser makes sure the panels loaded for the previous
 * preview are closed before the next one is built.
 */
package com.hh.frame.swingui.view.container.grid_split;

import com.hh.frame.common.base.AlignEnum;
import com.hh.frame.lang.LangMgr2;
import com.hh.frame.swingui.view.connMgr.ConnMgrTool;
import com.hh.frame.swingui.view.connMgr.base.ConnMgrUtil;
import com.hh.frame.swingui.view.connMgr.base.ConnTreeNode;
import com.hh.frame.swingui.view.connMgr.base.NodeTypeEnum;
import com.hh.frame.swingui.view.container.HBarPanel;
import com.hh.frame.swingui.view.container.HFrame;
import com.hh.frame.swingui.view.container.HSplitPanel;
import com.hh.frame.swingui.view.container.HWindow;
import com.hh.frame.swingui.view.container.LastPanel;
import com.hh.frame.swingui.view.container.grid_split.tree.GridMsg;
import com.hh.frame.swingui.view.ctrl.HButton;
import com.hh.frame.swingui.view.input.LabelInput;
import com.hh.frame.swingui.view.input.TextInput;
import com.hh.frame.swingui.view.layout.bar.HBarLayout;
import com.hh.frame.swingui.view.tab_files.TabFileRequires;
import com.hh.frame.swingui.view.ui.other.HFlatSVGIcon;
import com.hh.frame.swingui.view.util.PopPaneUtil;

import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Objects;

import javax.swing.ImageIcon;

/**
 * 网格布局分割面板
 *
 */
public class GridSplitPanel{

    private static final String DOMAIN_NAME = GridSplitPanel.class.getName();
    private final HWindow window;

    private final HSplitPanel splitPanel = new HSplitPanel(true);
    private final LastPanel last = new LastPanel();

    /**
     * Class name to label of the LoadInf implementations offered in the class selector; every
     * editor created here is handed this same map.
     */
    private final LinkedHashMap<String, String> loadClassMap = new LinkedHashMap<>();

    /**
     * The editor on the right; select and reset replace it with a new instance rather than
     * clearing it.
     */
    private PkgGridSplitPanel gsp = new PkgGridSplitPanel(loadClassMap);
    private final ConnMgrTool treeTool;
    private final TextInput nameInput = new TextInput();

    /**
     * Static, so all instances open their previews in the one frame created when the class loads.
     */
    public static HFrame preViewFrame;

    /**
     * The close listener of the preview now shown, or null once it has run.
     */
    private static WindowAdapter preViewCloser;

    static {
        try {
            // Loads this class's text resources; a failure is only printed, and later getLang
            // lookups still run.
            LangMgr2.loadMerge(GridSplitPanel.class);
        } catch (IOException e) {
            e.printStackTrace();
        }
        preViewFrame = new HFrame(1024, HWindow.fromW2H(1024));
    }

    public GridSplitPanel(HWindow window, String rootDir) {
        this.window = window;
        splitPanel.setSplitWeight(0.2);

        //顶部工具条
        HBarLayout blayout = new HBarLayout();
        blayout.setAlign(AlignEnum.LEFT);
        HBarPanel sToolBar = new HBarPanel(blayout);

        sToolBar.add(new LabelInput(getLang("templateName")));

        nameInput.getComp().setPreferredSize(new Dimension(200, 30));
        sToolBar.add(nameInput);

        //工具按钮
        HButton preViewBtn = new HButton(getLang("preview")) {
            @Override
            protected void onClick() {
                run();
            }
        };
        preViewBtn.setIcon(getIcon("preview"));
        HButton saveBtn = new HButton(getLang("save")) {
            @Override
            protected void onClick() {
                save();
            }
        };
        saveBtn.setIcon(getIcon("save"));

        HButton resetBtn = new HButton(getLang("reset")) {
            @Override
            protected void onClick() {
                reset(sToolBar);
            }
        };
        resetBtn.setIcon(getIcon("reset"));

        sToolBar.add(preViewBtn, saveBtn, resetBtn);

        last.setHead(sToolBar.getComp());
        splitPanel.setLastComp4Two(last);

        treeTool = new ConnMgrTool(rootDir, GridMsg.class.getName(), true) {
            @Override
            public void select(ConnTreeNode node) {
                // A leaf holds a saved template; any other node clears the editor instead.
                if (node.getType().equals(NodeTypeEnum.leaf.name())){
                    selectMb((GridMsg)node.getConnMsg());
                }else {
                    reset(sToolBar);
                }
            }

            @Override
            public void dbClick(ConnTreeNode node) {
                if (node.getType().equals(NodeTypeEnum.leaf.name())){
                    dbClickMb((GridMsg)node.getConnMsg());
                }else {
                    refresh();
                }
            }
        };
        treeTool.setRequires(new TabFileRequires(window));

        splitPanel.setPanelOne(treeTool.getTreePanel());
    }

    /**
     * Selector options are copied when a management panel is built, so call this before
     * getSplitPanel; a class added later appears only in editors built by a later select or reset.
     */
    public void putClass(String className, String label) {
        loadClassMap.put(className, label);
    }

    public HSplitPanel getSplitPanel() {
        // Asking gsp for its panel builds the root management panel on first use, so the editor is
        // never empty when shown.
        last.set(gsp.getHPanel().getComp());

        return splitPanel;
    }

    public static String getLang(String key) {
        return LangMgr2.getValue(DOMAIN_NAME, key);
    }

    private void save() {
        GridMsg gm = new GridMsg();
        // A blank or whitespace-only name stops the save with an error dialog.
        if (nameInput.getValue().trim().isEmpty()) {
            PopPaneUtil.error(window.getWindow(),getLang("temNameNotBeNull"));
            return;
        }
        gm.setConnName(nameInput.getValue().trim());
        // A new GridMsg is saved each time, carrying only the trimmed name and the editor's
        // current JSON.
        gm.setJsonGrid(gsp.getJson());
        treeTool.save(gm);
        PopPaneUtil.info(window.getWindow(),getLang("saveSuccess"));
    }

    private void selectMb(GridMsg gm) {
        nameInput.setValue(gm.getConnName());
        gsp = new PkgGridSplitPanel(loadClassMap);
        // getHPanel must run before setJson, since it attaches the content area that setJson
        // fills; a template with no JSON keeps the blank root management panel.
        last.set(gsp.getHPanel().getComp());
        if (gm.getJsonGrid() != null) {
            gsp.setJson(gm.getJsonGrid(),false);
        }
        last.updateUI();
    }

    private void dbClickMb(GridMsg gm) {
        showFrame(gm);
    }

    private void run() {
        showFrame(null);
    }

    private void showFrame(GridMsg gridMsg) {
        PkgGridSplitPanel runGsp = new PkgGridSplitPanel(loadClassMap);
        // The panels of the preview that this one replaces are closed first.
        if (preViewCloser != null) {
            // Calling the old listener directly removes it from the frame, clears preViewCloser
            // and closes its runGsp, just as if the window had been closed.
            preViewCloser.windowClosing(null);
        }
        preViewCloser = new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                // Closing the preview lets every panel loaded by runGsp release its resources, once:
                // the frame is shared, so the listener goes with it.
                preViewFrame.getWindow().removeWindowListener(this);
                preViewCloser = null;
                runGsp.close();
            }
        };
        preViewFrame.getWindow().addWindowListener(preViewCloser);
        // getHPanel runs first, then setJson with isrun true swaps its management panel for the
        // loaded panels.
        preViewFrame.setRootPanel(runGsp.getHPanel());
        // A null gridMsg, from the preview button, renders the editor's unsaved JSON; a template
        // shows its stored JSON.
        runGsp.setJson(gridMsg==null?gsp.getJson():gridMsg.getJsonGrid(),true);
        preViewFrame.setWindowTitle(gridMsg==null?getLang("previews"):gridMsg.getConnName());
        preViewFrame.setCloseType(false);
        preViewFrame.show();
    }

    private void reset(HBarPanel sToolBar) {
        // Rebuilds the right side from scratch: empty name, new editor, and the toolbar head and
        // split slot set again.
        nameInput.setValue("");
        gsp = new PkgGridSplitPanel(loadClassMap);
        last.setHead(sToolBar.getComp());
        last.set(gsp.getHPanel().getComp());
        splitPanel.setLastComp4Two(last);
        last.updateUI();
    }

    public static ImageIcon getIcon(String name) {
        // For name "save" the path tried is images/save_16.svg; it is looked up against this
        // class, but the icon is created relative to ConnMgrUtil.
        String iconPath = String.format("images/%s%s", name, "_16.svg");
        URL iconUrl = GridSplitPanel.class.getResource(iconPath);
        if (iconUrl != null) {
            return new HFlatSVGIcon(iconPath, ConnMgrUtil.class);
        } else {
            // Without the SVG the PNG must exist, or requireNonNull throws a NullPointerException.
            iconPath = String.format("images/%s%s", name, "_16.png");
            return new ImageIcon(Objects.requireNonNull(GridSplitPanel.class.getResource(iconPath)));
        }
    }
}
