/*
 * Builds the extraction dialog for one archive: a target-directory field, a chooser that fills
 * that field, and a start button. The constructor detects the format from the archive name, and
 * show refuses to open the dialog when no format matched, reporting an error instead. Clicking
 * start creates the target directory if it is missing, launches a background extract worker and
 * disposes the dialog. done is the hook a subclass overrides to learn when the worker reports
 * back.
 */
package com.hh.frame.swingui.view.tab_files.compress;

import com.hh.frame.common.base.AlignEnum;
import com.hh.frame.fmtask.FmTaskObserver;
import com.hh.frame.swingui.view.container.HBarPanel;
import com.hh.frame.swingui.view.container.HDialog;
import com.hh.frame.swingui.view.container.HFrame;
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
import com.hh.frame.swingui.view.tab_files.TabFileRequires;
import com.hh.frame.swingui.view.tab_files.fmworker.FmWorker;
import com.hh.frame.swingui.view.tab_files.fmworker.FmWorkerUtil;
import com.hh.frame.swingui.view.tab_files.utils.TabFileUtil;
import com.hh.frame.swingui.view.ui.HHSwingUi;
import com.hh.frame.swingui.view.util.PopPaneUtil;

import java.io.File;

import org.apache.commons.io.FileUtils;

/**
 * 解压确认组件
 * */
public class UnComConfirmComp {

	private HPanel panel;
	private File curDir;
	private HDialog dialog;
	/**
	 * Null when the file name ends with none of the known suffixes; only show checks it.
	 */
	private ComFormatType type;

	public UnComConfirmComp(final File f,final TabFileRequires requires) {
		this.type = CompressUtil.getComFormatType(f.getName());
		{
			HDivLayout divLayout = new HDivLayout(0, 15);
			divLayout.setTopHeight(10);
			this.panel = new HPanel(divLayout);
		}

		{
			HGridLayout layout = new HGridLayout(GridSplitEnum.C2,GridSplitEnum.C7, GridSplitEnum.C3);
			HGridPanel gridPanel = new HGridPanel(layout);

			LabelInput label = new LabelInput(CompressUtil.getLang("extractTo"));
			gridPanel.setComp(1, label);

			final TextInput dirInput = new TextInput();
			// The text field starts with the archive's own directory as the extraction target.
			curDir = f.getAbsoluteFile().getParentFile();
			dirInput.setValue(curDir.getAbsolutePath());
			gridPanel.setComp(2, dirInput);

			// After the chooser closes, a picked directory replaces the field's text; cancelling
			// leaves the text unchanged.
			final DirOpenButton openBut = new DirOpenButton(CompressUtil.getLang("changeDir")) {

				@Override
				protected void onClick() {
					super.onClick();
					if (this.getSelectedFile() == null) {
						return;
					}
					dirInput.setValue(this.getSelectedFile().getAbsolutePath());
				}
			};
			openBut.setIcon(TabFileUtil.getImage("change_16.png"));
			// The chooser opens one level above the archive's directory.
			openBut.setCurrentDirectory(curDir.getParentFile());
			gridPanel.setComp(3, openBut);

			{
				HBarLayout barLayout = new HBarLayout();
				barLayout.setAlign(AlignEnum.CENTER);
				HBarPanel barPanel = new HBarPanel(barLayout);
				HButton button = new HButton(CompressUtil.getLang("startExtract")) {

					@Override
					protected void onClick() {
						try {
							// The target is read from the text field, so a path typed by hand is
							// used as it stands.
							curDir = openBut.getCurrentDirectory();
							File targetFile = new File(dirInput.getValue());
							// forceMkdir also creates missing parents. If it fails, the exception
							// lands in the catch and is shown as an error.
							if (!targetFile.exists()) {
								FileUtils.forceMkdir(targetFile);
							}
							
							FmWorker worker = FmWorkerUtil.genUnCompressWorker(f, targetFile, requires);
							worker.bindObserver(new FmTaskObserver() {

								@Override
								public void inform(boolean hasError) {
									done();
								}
							});
							worker.execute();
							// The dialog is disposed rather than hidden once the worker has
							// started. The dialog field must already have been set by show.
							dialog.dispose();
						} catch (Exception e) {
							PopPaneUtil.error(dialog.getWindow(), e);
						}
					}

				};
				button.setIcon(TabFileUtil.getImage("start_16.png"));
				barPanel.add(button);

				panel.add(gridPanel);
				panel.add(barPanel);
			}
		}
	}

	/**
	 * Empty hook for subclasses, run when the worker informs, with or without errors.
	 */
	protected void done() {
	}

	public void show(HDialog dialog) {
		if (type == null) {//不支持的格式，直接提示错误
			// The dialog field stays unset on this path. The error is shown over the passed
			// dialog's window, and nothing else happens.
			PopPaneUtil.error(dialog.getWindow(), CompressUtil.getLang("formatTip") + "（.tar.gz or .7z or .zip）");
			return;
		}
		this.dialog = dialog;
		dialog.setRootPanel(this.panel);
		dialog.setWindowTitle(CompressUtil.getLang("extract"));
		dialog.show();
	}
	
	/**
	 * Standalone launch that checks a fixed archive exists before opening the dialog.
	 */
	public static void main(String[] args) {
        try {
        	HHSwingUi.init();
        	
        	File f = new File("D:\\test3.tar.gz");
        	if(!f.exists()){
        		PopPaneUtil.error("解压的文件不存在" + f.getAbsolutePath());
        		return;
        	}
        	TabFileRequires requires = new TabFileRequires(new HFrame());
        	UnComConfirmComp comp = new UnComConfirmComp(f,requires);
        	comp.show(new HDialog() {

				@Override
				protected void closeEvent() {
					this.dispose();
				}
        		
        	});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
