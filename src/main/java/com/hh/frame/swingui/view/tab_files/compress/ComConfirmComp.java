/*
 * Builds the compression dialog body: a name field prefilled from the first selected file, a
 * directory chooser, a tar.gz/zip format switch and a start button. The constructor wires
 * everything into one panel. show must then be called, since it stores the dialog that the start
 * button hides and reports errors to. Clicking start resolves the target archive, asks before
 * replacing an existing one, and hands the files to a background compress worker. Subclasses can
 * override done to react once that worker reports back.
 */
package com.hh.frame.swingui.view.tab_files.compress;

import com.hh.frame.common.base.AlignEnum;
import com.hh.frame.common.util.FileHelperUtil;
import com.hh.frame.fmtask.FmTaskObserver;
import com.hh.frame.lang.LangEnum;
import com.hh.frame.lang.LangMgr2;
import com.hh.frame.swingui.view.container.HBarPanel;
import com.hh.frame.swingui.view.container.HDialog;
import com.hh.frame.swingui.view.container.HFrame;
import com.hh.frame.swingui.view.container.HGridPanel;
import com.hh.frame.swingui.view.container.HPanel;
import com.hh.frame.swingui.view.ctrl.DirOpenButton;
import com.hh.frame.swingui.view.ctrl.HButton;
import com.hh.frame.swingui.view.input.LabelInput;
import com.hh.frame.swingui.view.input.RadioGroupInput;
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

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;

import javax.swing.JRadioButton;
import javax.swing.filechooser.FileSystemView;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * 压缩确认组件
 * */
public class ComConfirmComp {

	private HPanel panel;
	/**
	 * Fallback output directory: the first file's parent, or the platform default directory when
	 * the file has no parent, such as a drive root.
	 */
	private File curDir;
	/**
	 * Set only by show and null until then.
	 */
	private HDialog dialog;
	
	/**
	 * f must hold at least one file: the name and directory come from f[0], while every file in f
	 * is passed on to be compressed.
	 */
	public ComConfirmComp(ComFormatType type,TabFileRequires requires,File ...f) {
		{
			HDivLayout divLayout = new HDivLayout(0,15);
			divLayout.setTopHeight(10);
			this.panel = new HPanel(divLayout);
		}
		
		{
			HGridLayout layout = new HGridLayout(GridSplitEnum.C2,GridSplitEnum.C7,GridSplitEnum.C3);
			HGridPanel gridPanel = new HGridPanel(layout);
			
			LabelInput label = new LabelInput(CompressUtil.getLang("compressTo"));
			gridPanel.setComp(1, label);
			
			final TextInput nameInput = new TextInput();
			// The base name drops the extension, so report.txt becomes report. A drive root such
			// as C:\ has an empty name, so its path is used with colons and backslashes stripped,
			// giving C. The name falls back to root only if that is still blank.
			String name = FilenameUtils.getBaseName(f[0].getName());
			if(StringUtils.isBlank(name)){
				name = f[0].getPath().replace(":", "").replace("\\","");
				if(StringUtils.isBlank(name)){
					name = "root";
				}
			}
			// The chosen format's suffix is appended, and the result goes through genFileName with
			// the first file's parent directory.
			nameInput.setValue(FileHelperUtil.genFileName(name+type.getSuffix(),false,f[0].getParentFile()));
			gridPanel.setComp(2, nameInput);
			
			final DirOpenButton openBut = new DirOpenButton(CompressUtil.getLang("changeDir"));
			curDir = f[0].getParentFile() == null ? FileSystemView.getFileSystemView().getDefaultDirectory() : f[0].getParentFile(); 
			openBut.setCurrentDirectory(curDir);
			gridPanel.setComp(3, openBut);
			openBut.setIcon(TabFileUtil.getImage("change_16.png"));
			
			{
				HDivLayout divLayout = new HDivLayout(GridSplitEnum.C6);
				HPanel radioPanel = new HPanel(divLayout);
				final RadioGroupInput radio = new RadioGroupInput("formatType",radioPanel);
				// Only tar.gz and zip are offered. The buttons are named by enum constant, which
				// the listener turns back into a format with valueOf.
				radio.add(ComFormatType.tar_gz.name(),ComFormatType.tar_gz.getSuffix());
				radio.add(ComFormatType.zip.name(),ComFormatType.zip.getSuffix());
				radio.setSelected(type.name());
				radio.addItemListener(new ItemListener() {
					@Override
					public void itemStateChanged(ItemEvent e){
						// Reacts only to the newly selected button and ignores the other button's
						// DESELECTED event. Switching from report.tar.gz to zip strips the known
						// suffix and gives report.zip.
						if (e.getStateChange() == ItemEvent.SELECTED) {
							nameInput.setValue(CompressUtil.getBaseName(nameInput.getValue())
									+ComFormatType.valueOf(((JRadioButton)e.getSource()).getName()).getSuffix());
						}
					}
				});
				
				HGridLayout layout2 = new HGridLayout(GridSplitEnum.C2);
				HGridPanel gridPanel2 = new HGridPanel(layout2);
				
				LabelInput formatLabel = new LabelInput(CompressUtil.getLang("format"));
				gridPanel2.setComp(1, formatLabel);
				
				gridPanel2.setComp(2, radio);
				
				HBarLayout barLayout = new HBarLayout();
				barLayout.setAlign(AlignEnum.CENTER);
				HBarPanel barPanel = new HBarPanel(barLayout);
				HButton button = new HButton(CompressUtil.getLang("startCompress")){

					@Override
					protected void onClick(){
						try {
							// A directory picked in the chooser wins; with none picked, the name
							// is resolved against curDir.
							File targetFile = new File(openBut.getSelectedFile(),nameInput.getValue());
							if(openBut.getSelectedFile() == null){
								targetFile = new File(curDir,nameInput.getValue());
							}
							// An existing target is deleted only after the user confirms;
							// declining returns without starting any work.
							if(targetFile.exists()){
								if(PopPaneUtil.confirm(requires.getWindow().getWindow(),
										String.format(CompressUtil.getLang("replaceTip"),targetFile.getAbsolutePath()))){
									targetFile.delete();
								}else{
									return;
								}
							}
							
							FmWorker worker = FmWorkerUtil.genCompressWorker(targetFile,requires, f);
							// done runs when the worker informs, whether or not it had errors.
							worker.bindObserver(new FmTaskObserver() {
								
								@Override
								public void inform(boolean hasError){
									done();
								}
							});
							worker.execute();
							// The dialog is hidden as soon as execute returns, without waiting for
							// the compression to finish.
							dialog.hide();
						} catch (Exception e) {
							// Any failure while preparing the task is shown in a popup over the
							// dialog.
							PopPaneUtil.error(dialog.getWindow(), e);
						}
					}
					
				};
				button.setIcon(TabFileUtil.getImage("start_16.png"));
				barPanel.add(button);
				
				panel.add(gridPanel);
				panel.add(gridPanel2);
				panel.add(barPanel);
			}
		}
	}
	
	/**
	 * Empty hook for subclasses, called from the worker's observer.
	 */
	protected void done(){
		
	}
	
	public void show(HDialog dialog){
		this.dialog = dialog;
		dialog.setRootPanel(this.panel);
		dialog.setWindowTitle(CompressUtil.getLang("compress"));
		dialog.show();
	}
	
	/**
	 * Standalone launch: initialises the UI, sets English and opens the dialog for one fixed file,
	 * using a dialog that disposes itself on close.
	 */
	public static void main(String[] args) {
        try {
        	HHSwingUi.init();
        	LangMgr2.setDefaultLang(LangEnum.EN);
        	
        	File f = new File("D:\\test3");
        	TabFileRequires requires = new TabFileRequires(new HFrame());
        	ComConfirmComp comp = new ComConfirmComp(ComFormatType.tar_gz,requires,f);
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
