/*
 * Runs a tabbed text editor inside a dialog: a menu bar for file, language, encoding and line
 * separator, search, theme and view sits above a tab panel, and each tab holds a text area with a
 * status bar. Each tab id keys one entry in three insertion-ordered maps (text bean, tab body,
 * status bar), and the current tab is found by matching the selected tab index to that order, so
 * entries must be added and removed together, in tab order. File, encoding, language and separator
 * actions apply to the current tab only, while theme and view toggles apply to every tab and also
 * seed new ones. The radio items are resynced to the current tab on tab switch, on menu click and
 * on file load, and regaining window focus checks whether the current tab's file was deleted or
 * changed on disk. Closing the last tab opens an untitled one, and show() and getPanel() open one
 * when none exist.
 */
package com.hh.frame.swingui.view.textEditor;

import com.hh.frame.common.base.AlignEnum;
import com.hh.frame.lang.LangMgr2;
import com.hh.frame.swingui.view.abs.AbsHComp;
import com.hh.frame.swingui.view.binaryPanel.HBinaryPanel;
import com.hh.frame.swingui.view.container.HBarPanel;
import com.hh.frame.swingui.view.container.HDialog;
import com.hh.frame.swingui.view.container.HPanel;
import com.hh.frame.swingui.view.container.HWindow;
import com.hh.frame.swingui.view.container.LastPanel;
import com.hh.frame.swingui.view.container.tab_panel.HTabPanel;
import com.hh.frame.swingui.view.container.tab_panel.HeaderConfig;
import com.hh.frame.swingui.view.ctrl.HButton;
import com.hh.frame.swingui.view.hmenu.CheckMenuItem;
import com.hh.frame.swingui.view.hmenu.HMenu;
import com.hh.frame.swingui.view.hmenu.HMenuBar;
import com.hh.frame.swingui.view.hmenu.HMenuItem;
import com.hh.frame.swingui.view.hmenu.RadioMenuItem;
import com.hh.frame.swingui.view.input.LabelInput;
import com.hh.frame.swingui.view.layout.bar.HBarLayout;
import com.hh.frame.swingui.view.textEditor.base.BaseTextArea;
import com.hh.frame.swingui.view.textEditor.base.ConstantsEnum;
import com.hh.frame.swingui.view.textEditor.base.FindAndReplaceComp;
import com.hh.frame.swingui.view.textEditor.base.LineSeparatorEnum;
import com.hh.frame.swingui.view.textEditor.base.TabTextAreaBean;
import com.hh.frame.swingui.view.textEditor.base.TextAreaUtil;
import com.hh.frame.swingui.view.textEditor.base.ThemesEnum;
import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import com.hh.frame.swingui.view.util.PopPaneUtil;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.commons.lang3.StringUtils;

/**
 * Builds a dialog whose root panel is a menu bar above the tab panel. Callers either open it with
 * show() or embed the panel returned by getPanel().
 */
public class HTextEditor extends HPanel {
    /**
     * Prefix for untitled tabs. getCount parses the text after it, so with tabs "new_1" and
     * "new_3" open the next untitled tab is "new_4".
     */
    private static final String DEFAULT_NAME = "new_";
    /**
     * Encoding given to new tabs and to files whose detected encoding is null or US-ASCII. Menu
     * labels are upper case, so it is compared as "UTF-8".
     */
    private static final String DEFAULT_CODING = "utf-8";
    /**
     * Syntax that the "create" action forces on its new tab, and the value getSyntax returns when
     * no language item is selected.
     */
    private static final ConstantsEnum DEFAULT_SYNTAX = ConstantsEnum.SYNTAX_STYLE_NONE;
    /**
     * Domain passed to LangMgr2 for every text lookup made by this class.
     */
    private static final String DOMAIN_NAME = HTextEditor.class.getName();
    /**
     * Theme radio items in ThemesEnum order. Each label is the enum name, so getTheme can turn the
     * selected label back into a constant with valueOf.
     */
    private final List<RadioMenuItem> themes;
    /**
     * Language radio items in ConstantsEnum order, labelled through TextAreaUtil.getSyntaxName.
     * getSyntax and setSyntaxItem match items by that label.
     */
    private final List<RadioMenuItem> langs;
    /**
     * Encoding radio items labelled with upper-case coding names. getCodeMenu and setCodeItem find
     * items by comparing against upper-cased text.
     */
    private final List<RadioMenuItem> codes;
    /**
     * Line separator radio items, each labelled with its LineSeparatorEnum type string.
     */
    private final List<RadioMenuItem> seperators;

    /**
     * 代码折叠
     */
    private CheckMenuItem codeFoldItem;
    /**
     * 行高亮
     */
    private CheckMenuItem highLineItem;
    /**
     * 展示行号
     */
    private CheckMenuItem showLineItem;
    /**
     * 自动换行
     */
    private CheckMenuItem autoWrapItem;
    /**
     * 书签
     */
    private CheckMenuItem bookmarkItem;
    /**
     * 文件选择默认目录
     */
    private File selectFileDir;

    /**
     * 标签关联文本编辑区
     * key:tabid value:TabTextAreaBean
     */
    private final LinkedHashMap<String, TabTextAreaBean> textAreaMap;
    /**
     * 标签关联面板
     * key:tabid value:LastPanel
     */
    private final LinkedHashMap<String, LastPanel> lastPanelMap;
    /**
     * Status bar per tab id. Entries are added in openNewPanel and removed in onClose along with
     * the other two maps, because getCurrentStatusBar indexes the values by the selected tab
     * index.
     */
    private final LinkedHashMap<String, StatusBar> statusBarMap;

    /**
     * Resolves a localized label or message for this class's domain. The menus, tooltips and
     * confirmation texts all come from here.
     */
    private String getLang(String key) {
        return LangMgr2.getValue(DOMAIN_NAME, key);
    }

    static {
        // Loads this class's language resources once, before any instance builds its menus. A load
        // failure only shows an error dialog, and class initialization still completes.
        try {
            LangMgr2.loadMerge(HTextEditor.class);
        } catch (IOException e) {
            PopPaneUtil.error(e);
        }
    }


    /**
     * Dialog that hosts the panel. It is also the owner window for the find dialog and for the
     * confirmation popups.
     */
    private final HDialog textEditorDialog;
    /**
     * Assigned in initHTabPane rather than in the constructor body, which is why it is not final.
     */
    private HTabPanel tabPanel;
    /**
     * Root panel: the menu bar on top and a LastPanel holding the tab panel below it.
     */
    private final HPanel panel;


    /**
     * Order matters here. Each radio list is created just before the method that fills it, and the
     * view check items exist before any tab, because openNewTab reads their states. No tab is
     * opened yet; show() and getPanel() open the first one.
     */
    public HTextEditor(HWindow window) {
        // Start the file choosers in the process working directory. openNewFile and saveFile later
        // move this to the last used folder.
        selectFileDir = new File(".");
        textAreaMap = new LinkedHashMap<>();
        lastPanelMap = new LinkedHashMap<>();
        statusBarMap = new LinkedHashMap<>();
        textEditorDialog = new HDialog(window, 1024);
        panel = new HPanel();
        /*
         * 文件菜单
         */
        HMenu fileMenu = new HMenu(getLang("file"));
        HMenuItem newMenu = new HMenuItem(getLang("create")) {
            protected void onAction() {
                // The language radio is reset before openNewTab, because openNewTab takes the new
                // tab's style from getSyntax(). This is what makes the new tab start with
                // DEFAULT_SYNTAX; the tabs already open keep theirs.
                setSyntaxItem(DEFAULT_SYNTAX);
                // The current time in milliseconds serves as the tab id and as the LinkedHashMap
                // key.
                openNewTab(System.currentTimeMillis() + "", getDefaultTabName());
                getCurrentTabTextAreaBean().getArea().getTextArea().setSyntaxEditingStyle(DEFAULT_SYNTAX.contenType);
                // Attached after the tab is built, so only later user edits set hasUpdate and add
                // the "*" to the tab title.
                addDocumentListener(getCurrentTabTextAreaBean());
            }
        };
        HMenuItem saveMenu = new HMenuItem(getLang("save")) {
            protected void onAction() {
                // Writes straight to the tab's file if it has one; otherwise it asks for a
                // location first.
                saveFile(getCurrentTabTextAreaBean(), false);
            }
        };
        HMenuItem saveAsMenu = new HMenuItem(getLang("saveAs")) {
            protected void onAction() {
                // Always shows the save dialog, even when the tab already has a file.
                saveFile(getCurrentTabTextAreaBean(), true);
            }
        };
        HMenuItem openMenu = new HMenuItem(getLang("open")) {
            protected void onAction() {
                try {
                    // A single-file chooser that starts in the folder of the last opened or saved
                    // file.
                    JFileChooser fileChooser = new JFileChooser();
                    fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
                    fileChooser.setMultiSelectionEnabled(false);
                    fileChooser.setCurrentDirectory(selectFileDir);
                    int result = fileChooser.showOpenDialog(null);
                    if (result == JFileChooser.APPROVE_OPTION) {
                        File file = fileChooser.getSelectedFile();
                        // Errors from openNewFile, such as a missing file, an oversized file or a
                        // read error, reach the catch below and are shown in a popup.
                        openNewFile(file);
                    }
                } catch (Exception e) {
                    PopPaneUtil.error(e);
                }
            }
        };
        // Shortcuts: Ctrl+N new, Ctrl+O open, Ctrl+S save, Ctrl+Alt+S save as. The masks are
        // separate bits, so adding them combines them like a bitwise OR.
        newMenu.getComp().setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_MASK));
        openMenu.getComp().setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.CTRL_MASK));
        saveMenu.getComp().setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_MASK));
        saveAsMenu.getComp().setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_MASK + InputEvent.ALT_MASK));
        fileMenu.addItem(newMenu, openMenu, saveMenu, saveAsMenu);
        /*
         * 语言主题
         */
        HMenu langMenu = new HMenu(getLang("language"));
        HMenu codeMenu = new HMenu(getLang("code"));
        HMenu themeMenu = new HMenu(getLang("theme"));
        HMenu viewMenu = new HMenu(getLang("view"));
        HMenu searchMenu = new HMenu(getLang("search"));
        HMenuItem findMenu = new HMenuItem(getLang("findAndReplace")) {
            @Override
            protected void onAction() {
                TabTextAreaBean bean = getCurrentTabTextAreaBean();
                // In hex view the text area is replaced by the binary panel, so find and replace
                // is refused there.
                if (bean.isBinaryView()) {
                    PopPaneUtil.error(textEditorDialog.getWindow(), "Hex模式下不可用");
                    return;
                }
                // A fresh dialog is built on every invocation and disposed on close rather than
                // hidden.
                HDialog dialog = new HDialog(textEditorDialog, 520, 340) {
                    @Override
                    protected void closeEvent() {
                        dispose();
                    }
                };
                // The component is bound to the text area that is current when the dialog opens.
                // Switching tabs later does not move it to the new tab.
                FindAndReplaceComp comp = new FindAndReplaceComp(getCurrentTabTextAreaBean().getArea().getTextArea()) {
                    @Override
                    protected void exit() {
                        dialog.dispose();
                    }
                };
                dialog.setRootPanel(comp.getPanel());
                dialog.setWindowTitle(getLang("findAndReplace"));
                dialog.show();
            }
        };
        findMenu.getComp().setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.CTRL_MASK));
        searchMenu.addItem(findMenu);
        /*
         * viewCode
         */
        initViewMenuItems();
        // The view check items must exist before any tab is opened, because openNewTab copies
        // their states into each new text area.
        addViewMenuItems(viewMenu);
        codes = new ArrayList<>();
        addCodeMenuItems(codeMenu);
        // Preselects the UTF-8 item when TextAreaUtil's coding list contains it, matching the
        // encoding new tabs get.
        RadioMenuItem codeItem = getCodeMenu();
        if (codeItem != null) {
            codeItem.setSelected(true);
        }
        // Clicking the menu header resyncs the encoding and separator radios to the current tab
        // before the items are shown, since those settings differ between tabs.
        codeMenu.getComp().addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                TabTextAreaBean bean = getCurrentTabTextAreaBean();
                setCodeItem(bean.getCode());
                setSepItem(bean.getArea().getLineSep().getType());
            }
        });
        codeMenu.addSeparator();
        seperators = new ArrayList<>();
        addSeperatorMenuItems(codeMenu);
        // Preselects the separator that TextAreaUtil reports as the default, if a matching item
        // exists.
        RadioMenuItem sepItem = getSeperatorMenu(TextAreaUtil.getDefaultLineSeparator());
        if (sepItem != null) {
            sepItem.setSelected(true);
        }
        langs = new ArrayList<>();
        addSyntaxItem(langMenu);
        // Selects the first language item, which is the first ConstantsEnum value. getSyntax
        // returns that value for tabs opened before any other choice.
        if (!langs.isEmpty()) {
            langs.get(0).setSelected(true);
        }

        langMenu.getComp().addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // Re-applies the selection that getSyntax reads. Because getSyntax falls back to
                // DEFAULT_SYNTAX, this leaves exactly one matching item selected.
                setSyntaxItem(getSyntax());
            }
        });
        themes = new ArrayList<>();
        addThemes(themeMenu);
        // The first theme is selected, so getTheme gives new tabs that theme until the user picks
        // another.
        if (!themes.isEmpty()) {
            themes.get(0).setSelected(true);
        }
        HMenuBar menubar = new HMenuBar();
        menubar.add(fileMenu, langMenu, codeMenu, searchMenu, themeMenu, viewMenu);
        panel.add(menubar);
        LastPanel last = new LastPanel();
        // Must run before the next line, which reads tabPanel.getComp().
        initHTabPane();
        last.set(tabPanel.getComp());
        panel.setLastPanel(last);
        textEditorDialog.setRootPanel(panel);
        textEditorDialog.setWindowTitle(getLang("textEditor"));
        // Each time the dialog regains focus, the current tab's file is checked against the disk;
        // other tabs are checked only once they are selected.
        textEditorDialog.getWindow().addWindowFocusListener(new WindowFocusListener() {
            @Override
            public void windowLostFocus(WindowEvent e) {
            }

            @Override
            public void windowGainedFocus(WindowEvent e) {
                // Untitled tabs have no file and are skipped.
                File f = getCurrentTabTextAreaBean().getFile();
                if (f != null) {
                    if (!f.exists()) {
                        // When the file was deleted, Yes keeps the text as an untitled buffer, so
                        // the next save asks for a location; No closes the tab.
                        if (PopPaneUtil.confirm(textEditorDialog.getWindow(), String.format(getLang("keepTip"), f.getAbsolutePath()))) {
                            getCurrentTabTextAreaBean().setFile(null);
                            //强制更新一下tab名
                            getCurrentTabTextAreaBean().setHasUpdate(true);
                        } else {
                            tabPanel.close(getCurrentTabTextAreaBean().getTabId());
                        }
                    } else {
                        // Any difference from the recorded time, newer or older, counts as an
                        // outside change.
                        if (getCurrentTabTextAreaBean().getLastModifyTime() != getCurrentTabTextAreaBean().getFile().lastModified()) {
                            if (PopPaneUtil.confirm(textEditorDialog.getWindow(), getLang("reloadTip"))) {
                                try {
                                    // Reloading re-detects the encoding and replaces the text with
                                    // the file content, which clears the unsaved flag.
                                    reloadFileForCurrent();
                                } catch (Exception e1) {
                                    PopPaneUtil.error(textEditorDialog.getWindow(), e1);
                                }
                            } else {
                                //表示已确认过，不会再提示了
                                getCurrentTabTextAreaBean().setLastModifyTime(f.lastModified());
                                //强制更新一下tab名
                                getCurrentTabTextAreaBean().setHasUpdate(true);
                            }
                        }
                    }
                }
            }
        });
    }


    /**
     * Makes sure at least one tab exists before a caller embeds the panel, because
     * getCurrentTabTextAreaBean needs a selected tab.
     */
    public HPanel getPanel() {
        if (textAreaMap.isEmpty()) {
            openNewTab(System.currentTimeMillis() + "", getDefaultTabName());
            addDocumentListener(getCurrentTabTextAreaBean());
        }
        return panel;
    }

    /**
     * 打开已有文件
     *
     * @param file
     */
    public void openNewFile(File file) throws Exception {
        // Files over 50 * 1024 * 1024 = 52,428,800 bytes are refused. Both checks report a
        // FileNotFoundException with a localized message.
        if (!file.exists()) {
            throw new FileNotFoundException(getLang("fileNotExist") + file.getAbsolutePath());
        }
        if (file.length() > 50 * 1024 * 1024) {
            throw new FileNotFoundException(getLang("toBigTip") + "," + file.getAbsolutePath());
        }
        // getParentFile is null for a bare relative name; in that case the chooser folder stays as
        // it was.
        if (file.getParentFile() != null) {
            selectFileDir = file.getParentFile();
        }
        // The helper returns true only when no tab holds this path; otherwise it has already
        // selected that tab, and nothing is loaded.
        if (fileAlreadyOpenedOp(file)) {
            //如果没打开，新打开一个tab
            String id = System.currentTimeMillis() + "";
            openNewTab(id, file.getName());
            // The tab must exist first, since loadFile looks up the bean and status bar by this
            // id.
            loadFile(file, id);
            // Attached only after loadFile, so filling the area from disk does not mark the tab as
            // changed.
            addDocumentListener(getCurrentTabTextAreaBean());
        }
    }

    /**
     * Opens a first untitled tab if none exists, then displays the dialog.
     */
    public void show() {
        if (textAreaMap.isEmpty()) {
            openNewTab(System.currentTimeMillis() + "", getDefaultTabName());
            addDocumentListener(getCurrentTabTextAreaBean());
        }
        textEditorDialog.show();
    }

    private void initHTabPane() {
        // The tab panel callbacks keep the menus and the three maps in step with tab selection and
        // closing.
        tabPanel = new HTabPanel() {
            @Override
            public void onSelected(String id) {
                // Ids not in textAreaMap are ignored.
                if (!textAreaMap.containsKey(id)) {
                    return;
                }
                //菜单栏跟随tab切换更新
                String style = textAreaMap.get(id).getArea().getTextArea().getSyntaxEditingStyle();
                setSyntaxItem(TextAreaUtil.toConstantsEnum(style));
                TabTextAreaBean bean = getCurrentTabTextAreaBean();
                setCodeItem(bean.getCode());
                setSepItem(bean.getArea().getLineSep().getType());
            }

            @Override
            protected boolean onConfirmClose(String id) {
                //关闭前的确认保存弹窗
                if (!textAreaMap.containsKey(id)) {
                    return true;
                }
                TabTextAreaBean bean = textAreaMap.get(id);
                // Only tabs with unsaved changes ask for confirmation. Cancel or closing the question
                // keeps the tab open, Yes saves first and keeps the tab if nothing was saved, and No
                // closes without saving.
                if (bean.isHasUpdate()) {
                    // The message names the file path, or the tab name for an untitled tab.
                    String info = String.format(getLang("saveFile") + "%s", bean.getFile() == null ? bean.getTabName() : bean.getFile().getAbsolutePath());
                    int choice = JOptionPane.showConfirmDialog(textEditorDialog.getWindow(), info, getLang("closeConfirm"), JOptionPane.YES_NO_CANCEL_OPTION);
                    if (choice == JOptionPane.CANCEL_OPTION || choice == JOptionPane.CLOSED_OPTION) {
                        return false;
                    }
                    if (choice == JOptionPane.YES_OPTION) {
                        saveFile(bean, false);
                        // saveFile may return without writing, for example when the chooser is
                        // cancelled or an overwrite is declined. hasUpdate then stays true and the
                        // tab stays open.
                        return !bean.isHasUpdate();
                    }
                }
                return true;
            }

            @Override
            protected void onClose(String id) {
                //关闭后清除textarea
                if (textAreaMap.containsKey(id)) {
                    // All three maps lose the id together, so index lookups stay aligned with the
                    // remaining tabs.
                    textAreaMap.remove(id);
                    statusBarMap.remove(id);
                    lastPanelMap.remove(id);
                }
                // Closing the last tab opens a new untitled one, so the editor keeps at least one
                // tab.
                if (textAreaMap.isEmpty()) {
                    openNewTab(System.currentTimeMillis() + "", getDefaultTabName());
                    addDocumentListener(getCurrentTabTextAreaBean());
                }
            }
        };
    }

    /**
     * Returns false and selects the matching tab when a tab already holds this path, and true when
     * none does. Paths are compared as returned by getAbsolutePath, without canonicalizing.
     */
    private boolean fileAlreadyOpenedOp(File f) {
        for (TabTextAreaBean bean : textAreaMap.values()) {
            if (bean.getFile() != null && bean.getFile().getAbsolutePath().equals(f.getAbsolutePath())) {
                tabPanel.selectPanel(bean.getTabId());
                // Refreshes the status bar of the tab just selected.
                statusBarMap.get(bean.getTabId()).refresh();
                return false;
            }
        }
        return true;
    }


    /**
     * 获取默认编码菜单
     *
     * @return
     */
    private RadioMenuItem getCodeMenu() {
        // Looks for the item labelled "UTF-8". It returns null when TextAreaUtil's coding list has
        // no such entry.
        for (RadioMenuItem codeItem : codes) {
            if (codeItem.getComp().getText().equals(DEFAULT_CODING.toUpperCase())) {
                return codeItem;
            }
        }
        return null;
    }

    //获取默认换行符
    private RadioMenuItem getSeperatorMenu(LineSeparatorEnum lineSeparatorEnum) {
        // Matches the item whose label equals the separator's type string, or returns null.
        for (RadioMenuItem item : seperators) {
            if (item.getComp().getText().equals(lineSeparatorEnum.getType())) {
                return item;
            }
        }
        return null;
    }

    /**
     * The file is stored on the bean first, because the two-argument loadFile reads it back from
     * the bean.
     */
    private void loadFile(File file, String tabId) throws Exception {
        TabTextAreaBean tabTextAreaBean = textAreaMap.get(tabId);
        StatusBar bar = statusBarMap.get(tabId);
        tabTextAreaBean.setFile(file);
        loadFile(bar, tabTextAreaBean);
    }

    /**
     * 外部修改了，重新加载
     *
     * @throws Exception
     */
    private void reloadFileForCurrent() throws Exception {
        // Re-reads the current tab's stored file into the same tab.
        StatusBar bar = getCurrentStatusBar();
        TabTextAreaBean bean = getCurrentTabTextAreaBean();
        loadFile(bar, bean);
    }

    private void loadFile(StatusBar bar, TabTextAreaBean bean) throws Exception {
        File f = bean.getFile();
        // US-ASCII is a subset of UTF-8, so such files decode the same, and any non-ASCII text
        // typed later is saved as UTF-8.
        String code = TextAreaUtil.getFileCode(f);
        if (code == null || code.equals("US-ASCII")) {
            //未识别出编码或为ASCII时，按utf-8处理
            code = DEFAULT_CODING;
        }
        bean.setCode(code);
        try (FileInputStream fIn = new FileInputStream(f);
             InputStreamReader input = new InputStreamReader(fIn, code);
             BufferedReader br = new BufferedReader(input)) {
            // Replaces the whole text with the file content read through the detected encoding.
            bean.getArea().getTextArea().read(br, null);
            bean.getArea().getTextArea().setCaretPosition(0);
            // Moves the caret to the start and clears the undo history, so undo cannot step back
            // to the text that was there before the load.
            bean.getArea().getTextArea().discardAllEdits();
            bean.setFile(f);
            // Marks the tab as unchanged; the property listener drops the "*" from the title.
            bean.setHasUpdate(false);
            // Chooses the syntax from the file name and applies it to both the radios and this
            // tab's text area.
            ConstantsEnum constants = TextAreaUtil.getContantsEnum(bean.getFile().getName());
            setSyntaxItem(constants);
            setCodeItem(code);
            bean.getArea().getTextArea().setSyntaxEditingStyle(constants.contenType);
            bar.refresh();
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * saveAs, or a tab without a file, first asks for a location and rebinds the tab to the chosen
     * file. The text is then written with the tab's own encoding, not a fixed one.
     */
    private void saveFile(TabTextAreaBean bean, boolean saveAs) {
        File saveFile = bean.getFile();
        if (bean.getFile() == null || saveAs) {
            //如果是第一次打开，弹出文件保存框，否则直接保存
            JFileChooser fileChooser = new JFileChooser();
            fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
            fileChooser.setMultiSelectionEnabled(true);
            fileChooser.setCurrentDirectory(selectFileDir);
            // Suggests the tab name, such as "new_2", as the file name.
            fileChooser.setSelectedFile(new File(bean.getTabName()));
            int result = fileChooser.showSaveDialog(null);
            if (result != JFileChooser.APPROVE_OPTION) {
                return;
            }
            File file = fileChooser.getSelectedFile();
            String name = fileChooser.getName(file);
            // The target file is rebuilt from the chooser's current folder and the selected file's
            // display name, and that folder becomes the default for the next chooser.
            saveFile = new File(fileChooser.getCurrentDirectory(), name);
            selectFileDir = fileChooser.getCurrentDirectory();
            //如果文件名已存在，确认是否覆盖
            if (saveFile.exists()) {
                if (!PopPaneUtil.confirm(textEditorDialog.getWindow(), getLang("fileExistReplaceTip"))) {
                    return;
                }
            }
            // The tab is renamed to the file name; the NAME_CHANGE listener then updates the
            // header.
            bean.setTabName(saveFile.getName());
            bean.setFile(saveFile);
        }
        try (FileOutputStream fileOutputStream = new FileOutputStream(saveFile);
             OutputStreamWriter stream = new OutputStreamWriter(fileOutputStream, bean.getCode())
        ) {
            bean.getArea().getTextArea().write(stream);
            // Records the new disk time, so the focus check does not treat this tab's own save as
            // an outside change.
            bean.setLastModifyTime(saveFile.lastModified());
            //更新Tab名
            bean.setHasUpdate(false);
        } catch (IOException e) {
            // On an I/O error the flag stays set, so the tab still shows "*" and closing still
            // asks to save.
            PopPaneUtil.error(e);
        }
    }

    /**
     * Initial states: folding on, current-line highlight off, line numbers on, word wrap off,
     * bookmarks off. Each toggle applies to every open tab, and openNewTab copies the current
     * states into new tabs.
     */
    private void initViewMenuItems() {
        codeFoldItem = new CheckMenuItem(getLang("codefolding")) {
            @Override
            protected void onAction() {
                setCodeFoldingEnabled(isSelected());
            }
        };
        codeFoldItem.setSelected(true);
        highLineItem = new CheckMenuItem(getLang("curHighlight")) {
            @Override
            protected void onAction() {
                setCurrentLineHighLight(isSelected());
            }
        };
        highLineItem.setSelected(false);
        showLineItem = new CheckMenuItem(getLang("linenumbers")) {
            @Override
            protected void onAction() {
                setShowLineNum(isSelected());
            }
        };
        autoWrapItem = new CheckMenuItem(getLang("wordwrap")) {
            @Override
            protected void onAction() {
                setAutoWrap(isSelected());
            }
        };
        showLineItem.setSelected(true);
        autoWrapItem.setSelected(false);
        bookmarkItem = new CheckMenuItem(getLang("bookmark")) {
            @Override
            protected void onAction() {
                setBookMarkEnable(isSelected());
            }
        };
        bookmarkItem.setSelected(false);
    }

    private void addViewMenuItems(HMenu viewMenu) {
        viewMenu.addCheckedItem(codeFoldItem);
        viewMenu.addCheckedItem(highLineItem);
        viewMenu.addCheckedItem(showLineItem);
        viewMenu.addCheckedItem(autoWrapItem);
        viewMenu.addCheckedItem(bookmarkItem);
    }

    /**
     * Choosing a separator changes only the current tab's text area, then updates the radios and
     * that tab's status bar.
     */
    private void addSeperatorMenuItems(HMenu codeMenu) {
        for (LineSeparatorEnum separator : LineSeparatorEnum.values()) {
            RadioMenuItem radioMenuItem = new RadioMenuItem(separator.getType()) {
                @Override
                protected void onAction() {
                    setSepItem(separator.getType());
                    getCurrentTabTextAreaBean().getArea().setLineSep(separator);
                    getCurrentStatusBar().refresh();
                }
            };
            seperators.add(radioMenuItem);
            codeMenu.addRadioItem(radioMenuItem);
        }
    }

    /**
     * Choosing an encoding re-decodes the current text and makes the new encoding the one used for
     * saving and for the hex view.
     */
    private void addCodeMenuItems(HMenu codeMenu) {
        for (String coding : TextAreaUtil.getFileCodings()) {
            RadioMenuItem radioMenuItem = new RadioMenuItem(coding.toUpperCase()) {
                @Override
                protected void onAction() {
                    try {
                        TabTextAreaBean bean = getCurrentTabTextAreaBean();
                        if (bean.isBinaryView()) {
                            PopPaneUtil.error(textEditorDialog.getWindow(), "Hex模式下不可设置");
                            return;
                        }
                        setCodeItem(coding);
                        // The text is encoded with the old encoding and decoded with the new one.
                        // For example, "é" saved as UTF-8 is the bytes C3 A9, which then show as
                        // "Ã©" under ISO-8859-1.
                        String text = bean.getArea().getTextArea().getText();
                        try {
                            if (!StringUtils.isBlank(text)) {
                                // setText fires document events, so a non-blank tab is marked as
                                // changed.
                                bean.getArea().getTextArea().setText(new String(bean.getArea().getTextArea().getText().getBytes(bean.getCode()), coding));
                            }
                        } catch (Exception e) {
                            throw new Exception("java.lang.UnsupportedOperationException");
                        }
                        // Stored only after the re-decode succeeds; a failure skips this line and
                        // the catch shows an error.
                        bean.setCode(coding);
                        getCurrentStatusBar().refresh();
                    } catch (Exception e) {
                        PopPaneUtil.error(textEditorDialog.getWindow(), e);
                    }
                }
            };
            codes.add(radioMenuItem);
            codeMenu.addRadioItem(radioMenuItem);
        }
    }

    /**
     * Each language item sets the style of the current tab only, and it is refused in hex view.
     */
    private void addSyntaxItem(HMenu langMenu) {
        for (ConstantsEnum constant : ConstantsEnum.values()) {
            RadioMenuItem radioMenuItem = new RadioMenuItem(TextAreaUtil.getSyntaxName(constant.name())) {
                @Override
                protected void onAction() {
                    TabTextAreaBean bean = getCurrentTabTextAreaBean();
                    if (bean.isBinaryView()) {
                        PopPaneUtil.error(textEditorDialog.getWindow(), "Hex模式下不可设置");
                        return;
                    }
                    setSyntaxItem(constant);
                    bean.getArea().getTextArea().setSyntaxEditingStyle(constant.contenType);
                }
            };
            langs.add(radioMenuItem);
            langMenu.addRadioItem(radioMenuItem);
        }
    }

    /**
     * Selects the item whose label equals the constant's display name and clears every other item.
     */
    private void setSyntaxItem(ConstantsEnum constant) {
        langs.forEach(radioMenuItem -> radioMenuItem.setSelected(radioMenuItem.getComp().getText().equals(TextAreaUtil.getSyntaxName(constant.name()))));
    }

    /**
     * The code is upper-cased before comparing, so "utf-8" selects the "UTF-8" item.
     */
    private void setCodeItem(String code) {
        codes.forEach(item -> item.setSelected(item.getComp().getText().equals(code.toUpperCase())));
    }

    private void setSepItem(String sep) {
        seperators.forEach(item -> item.setSelected(item.getComp().getText().equals(sep)));
    }

    /**
     * Choosing a theme selects its own item, clears the others and applies the theme to every open
     * tab.
     */
    private void addThemes(HMenu themeMenu) {
        for (ThemesEnum theme : ThemesEnum.values()) {
            RadioMenuItem radioMenuItem = new RadioMenuItem(theme.name()) {
                @Override
                protected void onAction() {
                    for (RadioMenuItem item : themes) {
                        if (!item.getComp().getText().equals(theme.name())) {
                            item.setSelected(false);
                        } else {
                            setTheme(theme);
                            item.setSelected(true);
                        }
                    }
                }
            };
            themes.add(radioMenuItem);
            themeMenu.addRadioItem(radioMenuItem);
        }
    }

    /**
     * Labels are enum names, so valueOf maps the selected label back to its constant. With no
     * selection it returns default_none.
     */
    private ThemesEnum getTheme() {
        for (RadioMenuItem theme : themes) {
            if (theme.isSelected()) {
                return ThemesEnum.valueOf(theme.getComp().getText());
            }
        }
        return ThemesEnum.default_none;
    }


    /**
     * Turns the selected label back into a constant by comparing it with getSyntaxName of each
     * value; the first match wins.
     */
    private ConstantsEnum getSyntax() {
        for (RadioMenuItem radioMenuItem : langs) {
            if (radioMenuItem.isSelected()) {
                for (ConstantsEnum constant : ConstantsEnum.values()) {
                    if (TextAreaUtil.getSyntaxName(constant.name()).equals(radioMenuItem.getComp().getText())) {
                        return constant;
                    }
                }
            }
        }
        return DEFAULT_SYNTAX;
    }


    /**
     * Each theme is loaded by its enum name plus ".xml".
     */
    private void setTheme(ThemesEnum theme) {
        for (TabTextAreaBean o : textAreaMap.values()) {
            o.getArea().setTheme(theme.name() + ".xml");
        }
    }

    private void setShowLineNum(boolean enabled) {
        for (TabTextAreaBean o : textAreaMap.values()) {
            o.getArea().setViewLineNumber(enabled);
        }
    }

    private void setAutoWrap(boolean enabled) {
        for (TabTextAreaBean o : textAreaMap.values()) {
            o.getArea().setWordWrap(enabled);
        }
    }

    private void setCodeFoldingEnabled(boolean isFold) {
        for (TabTextAreaBean o : textAreaMap.values()) {
            o.getArea().setCodeFloding(isFold);
        }
    }

    private void setCurrentLineHighLight(boolean highlight) {
        textAreaMap.values().forEach(tab -> tab.getArea().setHighlightCurrentLine(highlight));
    }

    private void setBookMarkEnable(boolean enabled) {
        textAreaMap.values().forEach(tab -> tab.getArea().setBookmarkEnabled(enabled));
    }

    /**
     * The selected tab index is used as a position in textAreaMap's insertion order. This needs a
     * selected tab, because an index of -1 makes the array access throw.
     */
    private TabTextAreaBean getCurrentTabTextAreaBean() {
        int index = ((JTabbedPane) tabPanel.getComp()).getSelectedIndex();
        return (TabTextAreaBean) textAreaMap.values().toArray()[index];
    }

    private StatusBar getCurrentStatusBar() {
        int index = ((JTabbedPane) tabPanel.getComp()).getSelectedIndex();
        return (StatusBar) statusBarMap.values().toArray()[index];

    }

    /**
     * Each new tab copies the current theme, view toggles and selected syntax, starts with
     * DEFAULT_CODING, and is registered in textAreaMap before its panel is built.
     */
    private void openNewTab(String id, String name) {
        BaseTextArea textArea = new BaseTextArea(false);
        textArea.setTheme(getTheme().name() + ".xml");
        textArea.setHighlightCurrentLine(highLineItem.isSelected());
        textArea.setCodeFloding(codeFoldItem.isSelected());
        textArea.setWordWrap(autoWrapItem.isSelected());
        textArea.setBookmarkEnabled(bookmarkItem.isSelected());
        textArea.setViewLineNumber(showLineItem.isSelected());
        textArea.getTextArea().setSyntaxEditingStyle(getSyntax().contenType);
        TabTextAreaBean textAreaBean = new TabTextAreaBean();
        textAreaBean.setArea(textArea);
        textAreaBean.setCode(DEFAULT_CODING);
        textAreaBean.setTabName(name);
        textAreaBean.setTabId(id);
        textAreaMap.put(id, textAreaBean);
        textAreaBean.addPropertyChangeListener(evt -> {
            switch (evt.getPropertyName()) {
                //tab名改变时
                case TabTextAreaBean.NAME_CHANGE_PROPERTY:
                    // A null old value means the name was set for the first time; that change is
                    // skipped, since openNewPanel builds the header with the name.
                    if (evt.getOldValue() != null) {
                        tabPanel.updateTabName(id, textAreaBean.getTabName());
                    }
                    break;
                //文本改动后，出现*提示，但是当tab改名，或者保存后*清除
                case TabTextAreaBean.TEXT_CHANGE_PROPERTY:
                    // A true flag shows the name with a leading "*", for example "*new_2"; false
                    // restores the plain name.
                    if (evt.getNewValue() != null && Boolean.parseBoolean(evt.getNewValue().toString())) {
                        tabPanel.updateTabName(id, "*" + textAreaBean.getTabName());
                    } else {
                        tabPanel.updateTabName(id, textAreaBean.getTabName());
                    }
                    break;
                default:
                    break;
            }
        });
        // Builds this tab's body and status bar and selects the tab, so getCurrentTabTextAreaBean
        // returns this bean right after the call.
        openNewPanel(textAreaBean);
    }

    /**
     * The tab body is a LastPanel with the text area as content and the status bar as footer. It
     * is stored so the hex view's back button can put it back.
     */
    private void openNewPanel(TabTextAreaBean textAreaBean) {
        LastPanel last = new LastPanel();
        last.set(textAreaBean.getArea());
        StatusBar statusBar = new StatusBar();
        statusBar.setTabTextAreaBean(textAreaBean);
        last.setFoot(statusBar.getComp());
        lastPanelMap.put(textAreaBean.getTabId(), last);
        statusBarMap.put(textAreaBean.getTabId(), statusBar);
        HeaderConfig header = new HeaderConfig(textAreaBean.getTabName());
        // Tabs cannot be detached and their titles cannot be edited; the title follows only the
        // bean's name and unsaved flag.
        header.setDetachEnabled(false);
        header.setTitleEditable(false);
        tabPanel.addPanel(textAreaBean.getTabId(), last, header);
        tabPanel.selectPanel(textAreaBean.getTabId());
        statusBar.refresh();
    }

    /**
     * Marks the tab as changed on any insert or remove. changedUpdate covers attribute changes
     * only and is ignored.
     */
    private void addDocumentListener(TabTextAreaBean bean) {
        System.out.println(bean.getTabName());
        RSyntaxTextArea area = bean.getArea().getTextArea();
        area.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void removeUpdate(DocumentEvent e) {
                bean.setHasUpdate(true);
            }

            @Override
            public void insertUpdate(DocumentEvent e) {
                bean.setHasUpdate(true);
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
            }
        });
    }


    /**
     * Combines the prefix with the next free number, for example "new_" + 4 gives "new_4".
     */
    private String getDefaultTabName() {
        return String.format("%s%s", DEFAULT_NAME, getCount());
    }

    /**
     * 获取下一个new_序号（现有最大值加一）
     *
     * @return
     */
    private synchronized int getCount() {
        int count = 0;
        for (TabTextAreaBean bean : textAreaMap.values()) {
            if (bean.getTabName().startsWith(DEFAULT_NAME)) {
                String index = bean.getTabName().replace(DEFAULT_NAME, "");
                if (StringUtils.isNumeric(index) && count < Integer.parseInt(index)) {
                    count = Integer.parseInt(index);
                }
            }
        }
        return count + 1;
    }

    /**
     * Per-tab footer showing caret position, encoding and line separator, plus a button that
     * switches the tab to a hex view.
     */
    private class StatusBar extends AbsHComp {
        //编码
        LabelInput codeLabel = new LabelInput();
        //光标对应的行与列
        LabelInput rowColLabel = new LabelInput();
        //换行符类型
        LabelInput seperatorLabel = new LabelInput();

        private TabTextAreaBean tabTextAreaBean;

        /**
         * A right-aligned bar with 10-pixel gaps, laid out in the order row:column, encoding,
         * separator, hex button.
         */
        StatusBar() {
            HBarLayout layout = new HBarLayout();
            layout.setAlign(AlignEnum.RIGHT);
            layout.setxGap(10);
            //状态栏
            HBarPanel status = new HBarPanel(layout);
            status.add(rowColLabel);
            status.add(codeLabel);
            status.add(seperatorLabel);
            // Encodes the current text with the tab's encoding and shows the bytes in a binary
            // panel that replaces the tab body.
            HButton button = new HButton("") {
                @Override
                protected void onClick() {
                    try {
                        HBinaryPanel binaryPanel = new HBinaryPanel();
                        ByteArrayInputStream stream = new ByteArrayInputStream(tabTextAreaBean.getArea().getTextArea().getText().getBytes(tabTextAreaBean.getCode()));
                        // The flag makes the find, encoding and language actions refuse to run
                        // while the hex view is showing.
                        tabTextAreaBean.setBinaryView(true);
                        binaryPanel.loadBinaryFile(stream);
                        LastPanel last = new LastPanel();
                        HBarPanel barPanel = new HBarPanel();
                        HButton backButton = new HButton() {
                            @Override
                            protected void onClick() {
                                HPanel panel = new HPanel();
                                // Puts back the stored LastPanel, so the text area and its
                                // contents return unchanged.
                                panel.setLastPanel(lastPanelMap.get(tabTextAreaBean.getTabId()));
                                String name = tabTextAreaBean.getTabName();
                                // setPanel takes a new header, so the "*" for unsaved changes has
                                // to be added again here.
                                if (tabTextAreaBean.isHasUpdate()) {
                                    name = "*" + name;
                                }
                                tabPanel.setPanel(tabTextAreaBean.getTabId(), panel, new HeaderConfig(name));
                                tabTextAreaBean.setBinaryView(false);
                            }
                        };
                        backButton.setIcon(TextAreaUtil.getImage("back_16.png"));
                        barPanel.add(backButton);
                        HPanel binaryTabPanel = new HPanel();
                        last.set(binaryPanel.getComp());
                        last.setFoot(barPanel.getComp());
                        binaryTabPanel.setLastPanel(last);
                        String name = tabTextAreaBean.getTabName();
                        // The same "*" rule applies when switching into the hex view.
                        if (tabTextAreaBean.isHasUpdate()) {
                            name = "*" + name;
                        }
                        tabPanel.setPanel(tabTextAreaBean.getTabId(), binaryTabPanel, new HeaderConfig(name));
                    } catch (Exception e) {
                        PopPaneUtil.error(e);
                    }
                }
            };
            button.setIcon(TextAreaUtil.getImage("hex_16.png"));
            button.setToolTipText("切换到16进制查看模式");
            status.add(button);

            comp = status.getComp();
        }

        /**
         * Binds the bar to one tab. The caret listener shows a 1-based line and a 0-based column,
         * so the caret at the start of the third line shows "3:0".
         */
        public void setTabTextAreaBean(TabTextAreaBean tabTextAreaBean) {
            this.tabTextAreaBean = tabTextAreaBean;
            RSyntaxTextArea textArea = this.tabTextAreaBean.getArea().getTextArea();
            textArea.addCaretListener(e ->
                    rowColLabel.setValue(textArea.getCaretLineNumber() + 1
                            + ":" + textArea.getCaretOffsetFromLineStart()));
        }

        /**
         * Updates only the separator and encoding labels; the caret listener keeps the row and
         * column label current.
         */
        public void refresh() {
            if (tabTextAreaBean != null) {
                seperatorLabel.setValue(tabTextAreaBean.getArea().getLineSep().getType());
                codeLabel.setValue(tabTextAreaBean.getCode());
            }
        }
    }
}
