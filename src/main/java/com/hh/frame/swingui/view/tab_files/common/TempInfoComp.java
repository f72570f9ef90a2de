/*
 * Builds a small login form with a username, a password, a red hint line and Connect/Cancel
 * buttons. For FTP it also shows an anonymous yes/no choice that clears and locks the credential
 * fields. The Connect and Cancel buttons call onClickConnect and onClickCancel, which do nothing
 * here and are meant to be overridden by callers. setParams fills the form, and the getters read
 * it back.
 */
package com.hh.frame.swingui.view.tab_files.common;

import com.hh.frame.common.base.AlignEnum;
import com.hh.frame.swingui.view.abs.AbsInput;
import com.hh.frame.swingui.view.container.HBarPanel;
import com.hh.frame.swingui.view.container.HGridPanel;
import com.hh.frame.swingui.view.container.HPanel;
import com.hh.frame.swingui.view.ctrl.HButton;
import com.hh.frame.swingui.view.input.LabelInput;
import com.hh.frame.swingui.view.input.PasswordInput;
import com.hh.frame.swingui.view.input.SelectBox;
import com.hh.frame.swingui.view.input.TextInput;
import com.hh.frame.swingui.view.layout.GridSplitEnum;
import com.hh.frame.swingui.view.layout.HDivLayout;
import com.hh.frame.swingui.view.layout.HGridLayout;
import com.hh.frame.swingui.view.tab_files.utils.TabFileUtil;

import java.awt.Color;
import java.awt.event.ItemEvent;

/**
 * 临时信息
 */
public class TempInfoComp {
    private final HPanel panel;
    private final TextInput nameInput;
    private final PasswordInput pass;
    private final LabelInput tipInput;
    /**
     * Created only when isFtp is true, so the code that reads it should only run for FTP
     * instances.
     */
    private SelectBox anonymousBox;
    private boolean isFtp;

    public TempInfoComp(boolean isFtp) {
        this.isFtp = isFtp;
        HDivLayout layout = new HDivLayout(0, 10);
        layout.setTopHeight(15);
        panel = new HPanel(layout);
        nameInput = new TextInput();
        pass = new PasswordInput();
        // Right-aligned red label that shows the message passed as info to setParams.
        tipInput = new LabelInput("", AlignEnum.RIGHT);

        tipInput.setColor(Color.red);
        panel.add(tipInput);

        if (isFtp) {
            anonymousBox = new SelectBox() {
                @Override
                protected void onItemChange(ItemEvent e) {
                    // Choosing "true" (是) empties both credential fields and disables them.
                    // Choosing "false" (否) only re-enables them and leaves the fields empty.
                    if (Boolean.parseBoolean(getValue())) {
                        nameInput.setValue("");
                        pass.setValue("");
                        nameInput.setEnabled(false);
                        pass.setEnabled(false);
                    } else {
                        nameInput.setEnabled(true);
                        pass.setEnabled(true);
                    }
                }

            };
            anonymousBox.addOption("否", "false");
            anonymousBox.addOption("是", "true");
            HPanel anonyPanel = new HPanel();
            anonyPanel.add(getWithLabelInput("匿名登录:", anonymousBox));
            panel.add(anonyPanel);
        }

        panel.add(getWithLabelInput(TabFileUtil.getLang("username"), nameInput));
        panel.add(getWithLabelInput(TabFileUtil.getLang("password"), pass));

        HButton button = new HButton(TabFileUtil.getLang("connect")) {

            @Override
            protected void onClick() {
                onClickConnect();
            }
        };
        button.setIcon(TabFileUtil.getImage("connect_16.png"));
        HButton qxButton = new HButton(TabFileUtil.getLang("cancel")) {
            @Override
            protected void onClick() {
                onClickCancel();
            }
        };
        qxButton.setIcon(TabFileUtil.getImage("cancel_16.png"));
        HBarPanel barPanel = new HBarPanel();
        barPanel.add(button, qxButton);
        panel.add(barPanel);
    }

    public HPanel getPanel() {
        return panel;
    }

    public void onClickConnect() {
    }

    public void onClickCancel() {
    }

    public void setParams(String name, String pass, String info, boolean anBoxValue) {
        if (isFtp) {
            anonymousBox.setVisible(true);
            // Stores the flag as the text "true" or "false", matching the option values, so
            // onItemChange and isAnonymous can parse it back.
            anonymousBox.setValue(Boolean.valueOf(anBoxValue).toString());
        }
        nameInput.setValue(name);
        this.pass.setValue(pass);
        tipInput.setValue(info);
    }

    public String getPwd() {
        return pass.getValue();
    }

    public String getUsrName() {
        return nameInput.getValue();
    }

    /**
     * Reads the anonymous choice; requires an FTP instance, because the box does not exist
     * otherwise.
     */
    public boolean isAnonymous() {
        return Boolean.valueOf(anonymousBox.getValue());
    }

    private HGridPanel getWithLabelInput(String label, AbsInput input) {
        // Two-column grid with the label in column 1 and the input in column 2.
        HGridLayout gridLayout = new HGridLayout(GridSplitEnum.C2);
        HGridPanel gridPanel = new HGridPanel(gridLayout);
        LabelInput labelInput = new LabelInput(label);
        gridPanel.setComp(1, labelInput);
        gridPanel.setComp(2, input);
        return gridPanel;
    }
}
