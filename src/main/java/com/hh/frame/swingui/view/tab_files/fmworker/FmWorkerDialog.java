/*
 * Builds the progress window for a file task: task name, a progress bar scaled 0–100, a
 * run-in-background button, a stop button, and a label with the current item. informStop and
 * informRunningBack are empty hooks that the owner overrides to react to the buttons and to
 * closing the window. show, hide, isShowing and dispose pass through to the wrapped HDialog.
 */
package com.hh.frame.swingui.view.tab_files.fmworker;

import com.hh.frame.common.base.AlignEnum;
import com.hh.frame.fmtask.common.ProgressInfo;
import com.hh.frame.swingui.view.container.HBarPanel;
import com.hh.frame.swingui.view.container.HDialog;
import com.hh.frame.swingui.view.container.HPanel;
import com.hh.frame.swingui.view.container.HWindow;
import com.hh.frame.swingui.view.container.LastPanel;
import com.hh.frame.swingui.view.ctrl.HButton;
import com.hh.frame.swingui.view.input.LabelInput;
import com.hh.frame.swingui.view.input.ProgressBarInput;
import com.hh.frame.swingui.view.layout.HDivLayout;
import com.hh.frame.swingui.view.tab_files.utils.TabFileUtil;
import com.hh.frame.swingui.view.util.PopPaneUtil;
import com.hh.frame.swingui.view.util.WindowUtil;

import org.apache.commons.lang3.StringUtils;

/**
 * 文件管理操作的显示进度dialog
 */
class FmWorkerDialog {

    private final HDialog dialog;

    private final LabelInput footInput;
    private final ProgressBarInput barInput;
    private final LabelInput curInfoInput;
    private final LabelInput taskNameInput;

    public FmWorkerDialog(HWindow parent, String taskName, String title) {

	// Closing the window asks for confirmation first. Only on yes does the window close and the
	// stop hook fire; otherwise it stays open and the task continues.
	dialog = new HDialog(parent, 500) {
	    @Override
	    protected void closeEvent() {
		if (PopPaneUtil.confirm(window, String.format(TabFileUtil.getLang("stop_confirm"), ""))) {
		    super.closeEvent();
		    FmWorkerDialog.this.informStop();
		}
	    }
	};
	dialog.setIconImage(WindowUtil.getImageFromWindow(parent));
	dialog.setWindowTitle(title);
	dialog.setSize(500, 180);

	HPanel panel = new HPanel();

	LastPanel lastPanel = new LastPanel();

	HDivLayout divLHDivLayout = new HDivLayout(0, 5);
	divLHDivLayout.setTopHeight(10);

	HPanel innerPanel = new HPanel(divLHDivLayout);

	footInput = new LabelInput();
	footInput.setAlign(AlignEnum.LEFT);

	taskNameInput = new LabelInput();
	taskNameInput.setAlign(AlignEnum.LEFT);
	taskNameInput.setValue(taskName);
	innerPanel.add(taskNameInput);

	HBarPanel bar = new HBarPanel();
	barInput = new ProgressBarInput();
	// The bar tops out at 100, so progress values are read as percentages.
	barInput.setMaximum(100);
	bar.setLastHComp(barInput);

	HButton button = new HButton(TabFileUtil.getLang("run_background")) {

	    @Override
	    protected void onClick() {
		FmWorkerDialog.this.informRunningBack();
	    }
	};

	button.setIcon(TabFileUtil.getImage("background_16.png"));

	HButton stop = new HButton(TabFileUtil.getLang("stop_run")) {
	    @Override
	    protected void onClick() {
		// Unlike closing the window, the stop button fires the hook without asking.
		FmWorkerDialog.this.informStop();
	    }
	};

	stop.setIcon(TabFileUtil.getImage("stop_16.png"));

	bar.add(button);
	bar.add(stop);

	innerPanel.add(bar);

	LabelInput labelInput = new LabelInput(TabFileUtil.getLang("running"));
	labelInput.setAlign(AlignEnum.LEFT);
	innerPanel.add(labelInput);

	curInfoInput = new LabelInput();
	curInfoInput.setAlign(AlignEnum.LEFT);
	innerPanel.add(curInfoInput);

	lastPanel.set(innerPanel.getComp());
	panel.setLastPanel(lastPanel);

	dialog.setRootPanel(panel);
    }

    /**
     * No-op by default; FmWorker overrides it to cancel the task.
     */
    protected void informStop() {
    }

    /**
     * No-op by default; FmWorker overrides it to mark the worker as running in the background.
     */
    protected void informRunningBack() {
    }

    public boolean isShowing() {
	if (dialog != null) {
	    return dialog.isVisible();
	}
	return false;
    }

    public void show() {
	dialog.show();
    }

    public void showTaskInfo(ProgressInfo info) {
	String infoStr = info.getInfo();
	// Long text keeps only its tail. An 80-character path becomes "..." plus its last 50
	// characters, 53 in all. Null, blank, or text of up to 50 characters passes through unchanged.
	if (!StringUtils.isBlank(infoStr) && infoStr.length() > 50) {
	    infoStr = "..." + infoStr.substring(infoStr.length() - 50);
	}

	barInput.setValue(info.getProgress());
	curInfoInput.setValue(infoStr);
    }

    public void hide() {
	dialog.hide();
    }

    public void dispose() {
	dialog.dispose();
    }

}
