/*
 * Form for entering a name and a directory path, with OK and Cancel buttons whose behavior
 * subclasses supply. The path field cannot be edited. It is filled only by initValue or by the
 * folder chooser button, and choosing a folder also fills the name when that is still blank.
 * Callers prefill with initValue and place getPanel in their own container. They read the values
 * back with getName and getPath, typically in clickOk.
 */
package com.hh.frame.swingui.view.tab_files.panel;

import com.hh.frame.common.base.AlignEnum;
import com.hh.frame.swingui.view.container.HBarPanel;
import com.hh.frame.swingui.view.container.HGridPanel;
import com.hh.frame.swingui.view.container.HPanel;
import com.hh.frame.swingui.view.ctrl.DirOpenButton;
import com.hh.frame.swingui.view.ctrl.HButton;
import com.hh.frame.swingui.view.input.LabelInput;
import com.hh.frame.swingui.view.input.TextInput;
import com.hh.frame.swingui.view.layout.GridSplitEnum;
import com.hh.frame.swingui.view.layout.HDivLayout;
import com.hh.frame.swingui.view.layout.HGridLayout;
import com.hh.frame.swingui.view.layout.bar.HBarLayout;
import com.hh.frame.swingui.view.tab_files.utils.TabFileUtil;

import java.io.File;

import org.apache.commons.lang3.StringUtils;

abstract class UrlSettingAddPanel {

    private HPanel panel;
    private TextInput filePathInput;
    private TextInput nameInput;

    private DirOpenButton openButton;

    public UrlSettingAddPanel(){
        HDivLayout layout=new HDivLayout(0,10);
        layout.setTopHeight(15);

        panel=new HPanel(layout);

        nameInput=new TextInput();
        filePathInput=new TextInput();

        HGridPanel gPanel=new HGridPanel(new HGridLayout(GridSplitEnum.C2, GridSplitEnum.C10));
        gPanel.setComp(1,new LabelInput(TabFileUtil.getLang("name")+":"));
        gPanel.setComp(2,nameInput);

        HGridPanel gPanel2=new HGridPanel(new HGridLayout(GridSplitEnum.C2, GridSplitEnum.C10));
        gPanel2.setComp(1,new LabelInput(TabFileUtil.getLang("pathValue")+":"));
        HBarPanel barPanel=new HBarPanel();
        // With the field disabled, every path value comes from initValue or the folder chooser.
        filePathInput.setEnabled(false);
        barPanel.setLastHComp(filePathInput);
        openButton=getDirOpenButton();
        barPanel.add(openButton);

        gPanel2.setComp(2,barPanel);

        panel.add(gPanel, gPanel2);
        HBarLayout barLayout=new HBarLayout();
        barLayout.setAlign(AlignEnum.CENTER);
        HBarPanel bottomPanel=new HBarPanel(barLayout);
        HButton sureButton=new HButton(TabFileUtil.getLang("sure")) {
            @Override
            protected void onClick() {
                clickOk();
            }
        };

        sureButton.setIcon(TabFileUtil.getImage("submit_16.png"));
        HButton cancelButton=new HButton(TabFileUtil.getLang("cancel")) {
            @Override
            protected void onClick() {
                clickCancel();
            }
        };
        cancelButton.setIcon(TabFileUtil.getImage("cancel_16.png"));
        bottomPanel.add(sureButton);
        bottomPanel.add(cancelButton);
        panel.add(bottomPanel);
    }

    /**
     * Passing false for enabledSelectButton disables the chooser, so the path stays as given while
     * the name stays editable.
     */
    public void initValue(String filePath, String name, boolean enabledSelectButton){
        nameInput.setValue(name);
        filePathInput.setValue(filePath);
        openButton.setEnabled(enabledSelectButton);
    }

    /**
     * The panel does no checking itself, so clickOk may see a blank name or path and must handle
     * it.
     */
    public abstract void clickOk();
    public abstract void clickCancel();

    public String getPath(){
        return filePathInput.getValue();
    }

    public String getName(){
        return nameInput.getValue();
    }

    public HPanel getPanel() {
        return panel;
    }

    private DirOpenButton getDirOpenButton() {
        DirOpenButton openBut = new DirOpenButton("") {
            @Override
            protected void onClick() {
                // getSelectedFile is read after super.onClick; a null result leaves both fields
                // unchanged.
                super.onClick();
                File file = getSelectedFile();
                if (file != null) {
                    UrlSettingAddPanel.this.filePathInput.setValue(file.getAbsolutePath());
                    // The name defaults to the full absolute path, not just the folder name, and
                    // only when blank. Choosing /data/logs with an empty name sets both fields to
                    // /data/logs, while an existing name is kept.
                    if (StringUtils.isBlank(UrlSettingAddPanel.this.nameInput.getValue())) {
                        UrlSettingAddPanel.this.nameInput.setValue(file.getAbsolutePath());
                    }
                }
            }
        };
        openBut.setIcon(TabFileUtil.getImage("change_16.png"));
        return openBut;
    }

}
