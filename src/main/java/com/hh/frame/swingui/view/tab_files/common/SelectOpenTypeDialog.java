/*
 * Dialog that lets the user pick the program used to open a file. getFileTools merges the
 * manager's tools, the default for this file name, the operating-system opener and previously used
 * tools into one radio group keyed by app name. On Windows an extra "else" choice enables a file
 * picker for an arbitrary executable. The Open button finds the chosen tool, and open() closes the
 * dialog, optionally saves the tool as default for the file, opens the file and records the tool
 * in history. show() points the executable picker at the program-files folder before display.
 */
package com.hh.frame.swingui.view.tab_files.common;

import com.hh.frame.file_client.openWay.OpenMgrTool;
import com.hh.frame.file_client.openWay.OsTools;
import com.hh.frame.file_client.openWay.WayAbsTool;
import com.hh.frame.swingui.view.container.HBarPanel;
import com.hh.frame.swingui.view.container.HDialog;
import com.hh.frame.swingui.view.container.HPanel;
import com.hh.frame.swingui.view.container.HScrollPane;
import com.hh.frame.swingui.view.container.HWindow;
import com.hh.frame.swingui.view.ctrl.FileOpenButton;
import com.hh.frame.swingui.view.ctrl.HButton;
import com.hh.frame.swingui.view.input.CheckBoxInput;
import com.hh.frame.swingui.view.input.RadioGroupInput;
import com.hh.frame.swingui.view.input.TextInput;
import com.hh.frame.swingui.view.layout.HDivLayout;
import com.hh.frame.swingui.view.tab_files.utils.TabFileUtil;
import com.hh.frame.swingui.view.util.PopPaneUtil;

import java.awt.event.ItemEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.JRadioButton;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * 弹出框选择打开类型
 */
public class SelectOpenTypeDialog extends HDialog {
    /**
     * Operating-system opener, appended to the choices unless it is already the default.
     */
    private final WayAbsTool osTool = new OsTools();
    private final FileOpenButton button;

    public SelectOpenTypeDialog(HWindow parent, OpenMgrTool tool, File file) {
        super(parent, 500, 390);
        HPanel hPanel = new HPanel();
        HDivLayout layout = new HDivLayout();
        layout.setTopHeight(15);
        HPanel radioPanel = new HPanel(layout);
        TextInput input = new TextInput();
        input.setEnabled(false);
        this.button = new FileOpenButton(TabFileUtil.getLang("selAppOpen")) {
            @Override
            protected void onClick() {
                super.onClick();
                File f = getSelectedFile();
                if (f != null) {
                    input.setValue(f.getAbsolutePath());
                }
            }
        };
        this.button.setIcon(TabFileUtil.getImage("change_16.png"));
        // Restricts the picker to executable and script extensions. It stays disabled until the
        // "else" radio is chosen.
        this.button.addFilter("", "exe", "com", "bat", "cmd");
        this.button.setEnabled(false);
        HScrollPane scrollPanel = new HScrollPane();
        RadioGroupInput gi = new RadioGroupInput("types");
        List<WayAbsTool> wat = getFileTools(tool, file.getName());
        for (WayAbsTool t : wat) {
            String appName = t.getAppName();
            // Tools whose name matches the localized packageDesign or typeDesign labels are left
            // out of the choices.
            if (Arrays.asList(TabFileUtil.getLang("packageDesign"), TabFileUtil.getLang("typeDesign")).contains(appName)) {
                continue;
            }
            if (t instanceof OsTools) {
                String path = ((OsTools) t).getAppPath();
                // The OS opener's label shows its configured program path, or "default" when none
                // is set. The radio's key stays the plain app name, which the Open button matches
                // on.
                appName = t.getAppName() + "(" + (StringUtils.isBlank(path) ? "default" : path) + ")";
            }
            addRadio(gi, t.getAppName(), appName);
            // Preselects whichever listed tool shares its app name with the manager's default for
            // this file name.
            if (t.getAppName().equals(tool.getDefToos(file.getName()).getAppName())) {
                gi.setSelected(t.getAppName());
            }
        }
        if (isWindows()) {
            addRadio(gi, "else", TabFileUtil.getLang("selAppOther"));
            // Enables the picker button and path field only while "else" is selected, and disables
            // them when any other radio is chosen.
            gi.addItemListener(e -> {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    String name = ((JRadioButton) e.getItem()).getName();
                    if (name.equals("else")) {
                        this.button.setEnabled(true);
                        input.setEnabled(true);
                    } else {
                        this.button.setEnabled(false);
                        input.setEnabled(false);
                    }
                }
            });
        }
        radioPanel.add(gi);
        scrollPanel.setPanel(radioPanel);
        scrollPanel.setHeight(250);
        hPanel.add(scrollPanel);
        HBarPanel sysOpenPanel = new HBarPanel();
        sysOpenPanel.add(this.button);
        sysOpenPanel.setLastHComp(input);
        if (isWindows()) {
            hPanel.add(sysOpenPanel);
        }

        HBarPanel barPanel = new HBarPanel();
        // The checkbox label is built from the file's extension. It is only placed in the layout
        // when the extension is not blank, since a default per extension needs one.
        CheckBoxInput boxInput = new CheckBoxInput("update", String.format(TabFileUtil.getLang("confirmOpen"), FilenameUtils.getExtension(file.getName())));
        if (!StringUtils.isBlank(FilenameUtils.getExtension(file.getName()))) {
            barPanel.setLastHComp(boxInput);
        }

        HBarPanel barPanel2 = new HBarPanel();
        barPanel2.add(getOpenButton(tool, file, boxInput, gi, input));
        barPanel2.add(getQuitButton());

        hPanel.add(barPanel, barPanel2);
        setRootPanel(hPanel);
        setWindowTitle(TabFileUtil.getLang("openFile"));
    }

    private List<WayAbsTool> getFileTools(OpenMgrTool tool, String fileName) {
        // Copies the list so the insertions below do not change the manager's own list.
        List<WayAbsTool> list = new LinkedList<>(tool.getToosList());
        WayAbsTool def = tool.getDefToos(fileName);
        List<WayAbsTool> filterTools = list.stream().filter(way -> way.getAppName().equals(def.getAppName())).collect(Collectors.toList());
        // The default tool is put first if no tool with its app name is present, so the dialog can
        // always preselect it.
        if (filterTools.isEmpty()) {
            list.add(0, def);
        }
        if (!def.getAppName().equals(osTool.getAppName())) {
            list.add(osTool);
        }

        // Names are collected before history tools are added. Each history tool is appended only
        // if its name is not already among the tools above.
        List<WayAbsTool> his = tool.getHistoryToos(fileName);
        List<String> waNames = new ArrayList<>();
        list.forEach(a -> waNames.add(a.getAppName()));
        for (WayAbsTool wa : his) {
            if (!waNames.contains(wa.getAppName())) {
                list.add(wa);
            }
        }
        return list;
    }

    private void addRadio(RadioGroupInput gi, String name, String value) {
        gi.add(name, value);
    }

    private HButton getQuitButton() {
        HButton button = new HButton(TabFileUtil.getLang("cancel")) {
            @Override
            protected void onClick() {
                SelectOpenTypeDialog.this.dispose();
            }

        };
        button.setIcon(TabFileUtil.getImage("cancel_16.png"));
        return button;
    }

    private HButton getOpenButton(OpenMgrTool tool, File file, CheckBoxInput boxInput, RadioGroupInput gi, TextInput input) {
        HButton button = new HButton(TabFileUtil.getLang("open")) {
            @Override
            protected void onClick() {
                try {
                    // Rebuilds the same tool list the radios were made from and opens with the
                    // first tool whose app name equals the selected key. If nothing matches, no
                    // action is taken.
                    List<WayAbsTool> wat = getFileTools(tool, file.getName());
                    if (gi.getValue().equals("else")) {
                        // Picking "else" without choosing a program raises an error, which is
                        // shown in the catch below.
                        if (StringUtils.isBlank(input.getValue())) {
                            throw new Exception(TabFileUtil.getLang("selProFirst"));
                        }
                        OsTools tool2 = new OsTools();
                        tool2.setAppPath(input.getValue());
                        open(tool, tool2, file, boxInput);
                    } else {
                        for (WayAbsTool wa : wat) {
                            if (wa.getAppName().equals(gi.getValue())) {
                                open(tool, wa, file, boxInput);
                                break;
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    PopPaneUtil.error(e);
                }
            }

        };
        button.setIcon(TabFileUtil.getImage("open_16.png"));
        return button;
    }

    /**
     * 打开文件
     */
    private void open(OpenMgrTool tool, WayAbsTool wa, File file, CheckBoxInput boxInput) throws Exception {
        // Disposes the dialog before opening, so it closes even if openFile throws. Saving the
        // default happens before the open, and recording history only after a successful open.
        dispose();
        if (Boolean.parseBoolean(boxInput.getValue())) {
            tool.setDef(wa, file.getName());
        }
        wa.openFile(file);
        tool.addHistoryToos(wa, file.getName());
    }

    @Override
    public void show() {
        this.button.setCurrentDirectory(getExePath());
        super.show();
    }

    /**
     * 获取程序安装路径
     */
    private File getExePath() {
        Map<String, String> m = System.getenv();
        // Uses the ProgramFiles(x86) environment variable as the picker's starting folder. When it
        // is missing or blank, the current directory "." is used.
        String path = m.getOrDefault("ProgramFiles(x86)", "");
        if (StringUtils.isBlank(path)) {
            path = ".";
        }
        return new File(path);
    }

    private boolean isWindows() {
        return System.getProperty("os.name").toLowerCase().startsWith("windows");
    }

}
