/*
 * Shows a read-only summary dialog for several selected files: how many there are and of what
 * kind, their combined size counted live by a worker, a common type, and their shared parent
 * directory or a note that they sit in several locations. The constructor scans the list once to
 * collect parent paths, whether directories and files are present, and the distinct extensions.
 * init turns those into labels and starts the DirSizeCount worker, and show adds close handling
 * and opens the dialog. The only button closes the dialog; nothing on disk is changed.
 */
package com.hh.frame.swingui.view.tab_files.menu;

import com.hh.frame.common.base.AlignEnum;
import com.hh.frame.common.base.JobStatus;
import com.hh.frame.common.util.OtherUtil;
import com.hh.frame.common.util.SleepUtil;
import com.hh.frame.file_client.BaseFile;
import com.hh.frame.file_client.FileTypeEnum;
import com.hh.frame.fmtask.common.countFile.CountFile;
import com.hh.frame.fmtask.common.countFile.CountFtpFile;
import com.hh.frame.fmtask.common.countFile.CountLocalFile;
import com.hh.frame.fmtask.common.countFile.CountSftpFile;
import com.hh.frame.swingui.view.abs.AbsHComp;
import com.hh.frame.swingui.view.container.HBarPanel;
import com.hh.frame.swingui.view.container.HDialog;
import com.hh.frame.swingui.view.container.HGridPanel;
import com.hh.frame.swingui.view.container.HPanel;
import com.hh.frame.swingui.view.ctrl.HButton;
import com.hh.frame.swingui.view.input.LabelInput;
import com.hh.frame.swingui.view.input.TextAreaInput;
import com.hh.frame.swingui.view.layout.GridSplitEnum;
import com.hh.frame.swingui.view.layout.HDivLayout;
import com.hh.frame.swingui.view.layout.HGridLayout;
import com.hh.frame.swingui.view.layout.bar.HBarLayout;
import com.hh.frame.swingui.view.tab_files.utils.TabFileUtil;
import com.hh.frame.swingui.view.util.PopPaneUtil;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.SwingWorker;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;

public class MultAttrComp {
    private HDialog dialog;
    private HPanel panel;
    private final List<BaseFile> fs;
    private DirSizeCount sizeCount;
    /**
     * Both flags end up true for a mixed selection of files and directories.
     */
    private boolean hasFile;
    private boolean hasDir;

    /**
     * The set removes duplicate parent directories, so a size of one means every item shares the
     * same directory.
     */
    private Set<String> path=new HashSet<>();
    /**
     * Holds extensions in first-seen order without duplicates. Names without an extension add an
     * empty string, and directories count too. For example, a.txt, b.txt and c give ["txt", ""].
     */
    private List<String> extensions=new ArrayList<>();

    public MultAttrComp(List<BaseFile> fs) {
        this.fs=fs;
        for (BaseFile f : fs) {
            // FilenameUtils.getFullPath keeps the trailing separator, so /home/u/a.txt gives
            // /home/u/.
            path.add(FilenameUtils.getFullPath(f.getAbsolutePath()));
            if (f.isDir()) {
                hasDir=true;
            }else {
                hasFile=true;
            }
            String extension = FilenameUtils.getExtension(f.getName());
            if (!extensions.contains(extension)) {
                extensions.add(extension);
            }
        }
    }

    /**
     * Closing the window, or the dialog through its buttons, cancels the size count so the worker's
     * polling loop can stop.
     */
    public void show(HDialog dialog){
        try {
            init();
            this.dialog=dialog;
            dialog.getWindow().addWindowListener(new WindowAdapter() {
                @Override
                public void windowClosing(WindowEvent e) {
                    sizeCount.stopTask();

                }
            });
            this.dialog.setWindowTitle(TabFileUtil.getLang("attributes"));
            dialog.setRootPanel(panel);

            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            // As in AttrComp, this is the dialog parameter, so init failures are reported even
            // though the field is not yet set.
            PopPaneUtil.error(dialog.getWindow(),e);
        }
    }

    /**
     * Unlike the single-file dialog, nothing is renamed; it only stops the count and closes.
     */
    protected void done() throws Exception {
        sizeCount.stopTask();
        dialog.dispose();
    }

    private void init(){
        panel = new HPanel();
        HDivLayout divLayout = new HDivLayout(0, 10, GridSplitEnum.C12);
        divLayout.setLeftWidth(10);
        divLayout.setRightWidth(25);
        divLayout.setTopHeight(15);
        divLayout.setBottomHeight(15);
        HPanel infoPanel= new HPanel(divLayout);
        // The first word is used only when every item is a directory, and the second for files or
        // a mixed selection. The info text joins the count and that word through the %d个%s
        // pattern, so three directories give 3 followed by the first word.
        String type=hasDir && !hasFile ? "文件夹" : "文件";
        String info = String.format("%d个%s", fs.size(), type);
        LabelInput input = getTextInput("");
        sizeCount=new DirSizeCount(fs, input);
        // Started here so the size label fills in while the dialog is open.
        sizeCount.execute();

        TextAreaInput areaInput = new TextAreaInput("");
        areaInput.setRows(4);
        // A single shared parent is shown as its path; otherwise the localized multiLocation text
        // is shown.
        if (path.size()==1) {
            areaInput.setValue(path.iterator().next());
        }else {
            areaInput.setValue(TabFileUtil.getLang("multiLocation"));
        }
        areaInput.setEnabled(false);
        areaInput.setLineWrap(true);
        // Removing the border makes the disabled area read like plain text.
        areaInput.getTextArea().setBorder(BorderFactory.createEmptyBorder());

        infoPanel.add(getLabelComp(TabFileUtil.getLang("items"), getTextInput(info)));
        infoPanel.add(getLabelComp(TabFileUtil.getLang("file_size"),input));

        LabelInput typeInput;
        // An all-directory selection shows "dir". Otherwise more than one distinct extension shows
        // diffType, a single extension shows itself, and a single blank extension falls back to
        // the type word. For example, a.txt and b.txt show "txt"; a.txt and b.log show diffType; a
        // folder d and f.txt give ["", "txt"] and show diffType.
        if (hasDir && !hasFile) {
            typeInput=getTextInput(TabFileUtil.getLang("dir"));
        }else {
            if (extensions.size() > 1) {
                typeInput=getTextInput(TabFileUtil.getLang("diffType"));
            }else {
                typeInput=getTextInput(extensions.get(0));
                if (StringUtils.isBlank(extensions.get(0))) {
                    typeInput=getTextInput(type);
                }
            }
        }
        infoPanel.add(getLabelComp(TabFileUtil.getLang("file_type"), typeInput));

        infoPanel.setTitle(TabFileUtil.getLang("file_info"));
        panel.add(infoPanel);

        HPanel locationPanel=new HPanel();
        locationPanel.add(areaInput);
        locationPanel.setTitle(TabFileUtil.getLang("location"));
        panel.add(locationPanel);

        HBarLayout layout = new HBarLayout();
        layout.setAlign(AlignEnum.CENTER);
        HBarPanel butPanel = new HBarPanel(layout);
        HButton button = new HButton(TabFileUtil.getLang("close")) {
            @Override
            protected void onClick() {
                sizeCount.stopTask();
                dialog.dispose();
            }
        };
        button.setIcon(TabFileUtil.getImage("cancel_16.png"));

        butPanel.add(button);
        panel.add(butPanel);
    }

    private LabelInput getTextInput(String text){
        LabelInput input = new LabelInput();
        input.setValue(text);
        return input;
    }

    /**
     * Puts the caption in grid cell 1 and the value in cell 2 of a two-way grid.
     */
    private HGridPanel getLabelComp(String label, AbsHComp input){
        HGridLayout layout = new HGridLayout(GridSplitEnum.C2);

        HGridPanel gridPanel = new HGridPanel(layout);
        gridPanel.setComp(1,new LabelInput(label));
        gridPanel.setComp(2,input);
        return  gridPanel;
    }

    /**
     * Works like the single-file worker, but it counts the whole selection with one counter.
     */
    class DirSizeCount extends SwingWorker<Boolean, Long> {
        private List<BaseFile> fs;
        private LabelInput input;
        private CountFile  count=null;

        public DirSizeCount(List<BaseFile> fs, LabelInput input) {
            this.fs=fs;
            this.input=input;
        }

        @Override
        protected Boolean doInBackground() throws Exception {
            // The client type is read from the first item only, and that counter is given every
            // item. Local items are converted to java.io.File, while sftp and ftp take the list as
            // it is.
            if (fs.get(0).getIfile().getType() == FileTypeEnum.local){
                List<File> files=new ArrayList<>();
                for (BaseFile f : fs) {
                    files.add(new File(f.getAbsolutePath()));
                }
                count=new CountLocalFile(files);

            }else if (fs.get(0).getIfile().getType() == FileTypeEnum.sftp){
                count=new CountSftpFile(fs);
            }else if (fs.get(0).getIfile().getType() == FileTypeEnum.ftp){
                count=new CountFtpFile(fs);
            }
            if (count != null) {
                count.startCount();
            }
            // Same polling as the single-file worker: totals are published while counting, and one
            // more is published after DONE so the final value is shown.
            while (count.getStatus() != JobStatus.DONE) {
                publish(count.getSize());
                SleepUtil.sleep100();
            }
            publish(count.getSize());
            return true;
        }

        @Override
        protected void process(List<Long> chunks) {
            // Each chunk overwrites the label, so the latest total is the one shown.
            for (Long size : chunks) {
                String sizeStr=String.format(TabFileUtil.getLang("filelengthInfo"), OtherUtil.formatFileSize(size),size);
                input.setValue(sizeStr);
            }
        }

        public void stopTask(){
            // the worker may not have created the counter yet
            if (count != null && count.getStatus() != JobStatus.DONE) {
                count.cancelCount();
            }
        }
    }

}
