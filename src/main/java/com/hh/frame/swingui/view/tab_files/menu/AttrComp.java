/*
 * Shows a properties dialog for one file or directory. The dialog has a name field that can rename
 * the item, its times, a directory flag, permissions, a link target, a size that a background
 * worker fills in while it counts, and the full path. show builds the panel through init, which
 * also starts the DirSizeCount worker, then opens the dialog. The worker polls its counter and
 * hands each size to the size label on the Swing event thread. The confirm button runs done, which
 * renames the item if the name changed and then cancels the count and closes the dialog; the
 * cancel button and closing the window only cancel and close.
 */
package com.hh.frame.swingui.view.tab_files.menu;

import com.hh.frame.common.base.AlignEnum;
import com.hh.frame.common.base.JobStatus;
import com.hh.frame.common.util.DateUtil;
import com.hh.frame.common.util.OtherUtil;
import com.hh.frame.common.util.SleepUtil;
import com.hh.frame.file_client.BaseFile;
import com.hh.frame.file_client.FileTypeEnum;
import com.hh.frame.fmtask.common.PosPathUtil;
import com.hh.frame.fmtask.common.countFile.CountFile;
import com.hh.frame.fmtask.common.countFile.CountFtpFile;
import com.hh.frame.fmtask.common.countFile.CountLocalFile;
import com.hh.frame.fmtask.common.countFile.CountSftpFile;
import com.hh.frame.swingui.view.abs.AbsInput;
import com.hh.frame.swingui.view.container.HBarPanel;
import com.hh.frame.swingui.view.container.HDialog;
import com.hh.frame.swingui.view.container.HPanel;
import com.hh.frame.swingui.view.ctrl.HButton;
import com.hh.frame.swingui.view.ctrl.HImage;
import com.hh.frame.swingui.view.input.LabelInput;
import com.hh.frame.swingui.view.input.TextAreaInput;
import com.hh.frame.swingui.view.input.TextInput;
import com.hh.frame.swingui.view.input.WithLabelInput;
import com.hh.frame.swingui.view.layout.GridSplitEnum;
import com.hh.frame.swingui.view.layout.HDivLayout;
import com.hh.frame.swingui.view.layout.bar.HBarLayout;
import com.hh.frame.swingui.view.tab_files.utils.TabFileUtil;
import com.hh.frame.swingui.view.util.FileIconUtil;
import com.hh.frame.swingui.view.util.PopPaneUtil;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.SwingWorker;

import org.apache.commons.lang3.StringUtils;

public class AttrComp {
    private HDialog dialog;
    private HPanel panel;
    private final BaseFile file;
    /**
     * Assigned in init and shared by the window listener, both buttons and done; every one of
     * these calls stopTask before the dialog goes away.
     */
    private DirSizeCount sizeCount;
    private TextInput nameInput;
    private ImageIcon icon;

    /**
     * Only stores the file; no component exists until show runs init.
     */
    public AttrComp(BaseFile file) {
        this.file=file;
    }

    /**
     * init() runs before the dialog field is assigned. The buttons built there read the field only
     * when clicked, and by then it is set. Closing the window, or the dialog through its buttons,
     * cancels the size count so the worker's polling loop can stop.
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
            // Inside show, dialog is the parameter rather than the field, so an exception thrown
            // by init can still be shown over the window.
            PopPaneUtil.error(dialog.getWindow(),e);
        }
    }

    /**
     * A blank name throws before anything changes on disk. The sure button catches the exception
     * and shows it, and because dispose is only reached at the end, the dialog stays open for
     * another try.
     */
    protected void done() throws Exception {
        if (StringUtils.isBlank(nameInput.getValue())){
            throw new Exception(TabFileUtil.getLang("name_null_tip"));
        }
        // The comparison uses the untrimmed text, while the new path is built from the trimmed
        // text.
        if (!nameInput.getValue().equals(file.getName())){
            String newfilePath="";

            // Local files build the sibling path through java.io.File, so the platform separator
            // is used. Other clients join the parent path from PosPathUtil, a slash and the
            // trimmed name.
            if (file.getIfile().getType() == FileTypeEnum.local) {
                File parentFile = new File(file.getAbsolutePath()).getParentFile();
                newfilePath=new File(parentFile,nameInput.getValue().trim()).getAbsolutePath();
            }else {
                newfilePath=PosPathUtil.getParentPath(file.getAbsolutePath())+"/"+nameInput.getValue().trim();
            }
            boolean success = file.getIfile().renameByPath(file.getAbsolutePath(), newfilePath);
            // A false result from renameByPath becomes an exception, which skips the stop and
            // dispose below.
            if (!success){
                throw new Exception(TabFileUtil.getLang("renameFailed"));
            }
        }

        // Stopping the count before dispose lets the worker's polling loop reach DONE and end.
        sizeCount.stopTask();
        dialog.dispose();
    }

    private void init(){
        HDivLayout divLayout = new HDivLayout(0, 15, GridSplitEnum.C12);
        divLayout.setTopHeight(10);
        panel = new HPanel(divLayout);

        HPanel nameInputPanel = new HPanel();
        HBarLayout layout = new HBarLayout();
        layout.setAlign(AlignEnum.LEFT);
        HBarPanel barPanel = new HBarPanel(layout);
        // Directories get the directory icon. A file gets the system icon looked up by its name,
        // or the generic "file" icon when that lookup returns null.
        if (file.isDir()) {
            icon = FileIconUtil.getDirIcon();
        }else {
            icon = FileIconUtil.getSysIcon(file.getName());
            if (icon == null) {
                icon = FileIconUtil.getIcon("file");
            }
        }

        barPanel.add(new HImage(icon));
        nameInput = new TextInput();
        nameInput.setValue(file.getName());
        barPanel.setLastHComp(nameInput);
        nameInputPanel.add(barPanel);
        nameInputPanel.setTitle(TabFileUtil.getLang("file_name"));
        panel.add(nameInputPanel);

        HPanel infoPanel= new HPanel();
        // The creation and access times are passed to Date(long), which reads them as milliseconds
        // since the epoch.
        infoPanel.add(getLabelInput(TabFileUtil.getLang("create_time"),getTextInput(DateUtil.dateToStr(new Date(file.getCreateTime()),false))));
        infoPanel.add(getLabelInput(TabFileUtil.getLang("last_access_time"),getTextInput(DateUtil.dateToStr(new Date(file.getAccessTime()),false))));
        infoPanel.add(getLabelInput(TabFileUtil.getLang("is_dir"),getTextInput(String.valueOf(file.isDir()))));

        // The permissions row appears only when the permission string is not blank, and the
        // real-path row appears only for links.
        if (!StringUtils.isBlank(file.getPermissionsString())){
            infoPanel.add(getLabelInput(TabFileUtil.getLang("file_perm"),getTextInput(file.getPermissionsString())));
        }
        if (file.getType().equals(BaseFile.fileType.link)) {
            infoPanel.add(getLabelInput(TabFileUtil.getLang("real_path"),getTextInput(file.getLinkPath())));
        }
        // The size label starts empty and is handed to the worker so that process has a target to
        // write to.
        LabelInput input = getTextInput("");
        infoPanel.add(getLabelInput(TabFileUtil.getLang("file_size"),input));
        sizeCount=new DirSizeCount(file, input);

        // execute returns at once and runs doInBackground on a worker thread, so the dialog opens
        // while the size is still being counted.
        sizeCount.execute();
        infoPanel.setTitle(TabFileUtil.getLang("file_info"));
        panel.add(infoPanel);

        HPanel pathPanel=new HPanel();
        // The path area is disabled and wraps over three rows, so long paths can be read but not
        // edited.
        TextAreaInput areaInput = new TextAreaInput("xxxxx");
        areaInput.setRows(3);
        areaInput.setValue(file.getAbsolutePath());
        areaInput.setEnabled(false);
        areaInput.setLineWrap(true);
        pathPanel.add(areaInput);
        pathPanel.setTitle(TabFileUtil.getLang("path"));
        panel.add(pathPanel);

        HBarPanel butPanel = new HBarPanel();
        // Cancel closes the dialog without renaming but still stops the count.
        HButton button = new HButton(TabFileUtil.getLang("cancel")) {
            @Override
            protected void onClick() {
                sizeCount.stopTask();
                dialog.dispose();
            }
        };
        HButton qdBtn = new HButton(TabFileUtil.getLang("sure")) {
            @Override
            protected void onClick() {
                // The window is read before done runs, and done may dispose the dialog.
                Window window = dialog.getWindow();
                try {
                    done();
                } catch (Exception exception) {
                    PopPaneUtil.error(window,exception);
                }
            }
        };
        qdBtn.setIcon(TabFileUtil.getImage("submit_16.png"));
        button.setIcon(TabFileUtil.getImage("cancel_16.png"));
        butPanel.add(qdBtn);
        butPanel.add(button);
        panel.add(butPanel);
    }

    /**
     * Builds a LabelInput that just displays the given text.
     */
    private LabelInput getTextInput(String text){
        LabelInput input = new LabelInput();
        input.setValue(text);
        return input;
    }

    /**
     * Pairs a caption with an input in a four-way HDivLayout capped at 400 pixels wide.
     */
    private WithLabelInput getLabelInput(String label,AbsInput input){
        HDivLayout layout = new HDivLayout(GridSplitEnum.C4);
        layout.setMaxWidth(400);
        HPanel hPanel = new HPanel(layout);
        return  new WithLabelInput(hPanel, label,input);
    }

    /**
     * A SwingWorker: doInBackground picks a counter by the file's client type, starts it and
     * publishes the running total between SleepUtil.sleep100 pauses until the status is DONE.
     * process applies the totals on the event thread.
     */
    class DirSizeCount extends SwingWorker<Boolean, Long> {
        private BaseFile f;
        private LabelInput input;
        private CountFile count=null;

        public DirSizeCount(BaseFile f,LabelInput input) {
            this.f=f;
            this.input=input;
        }

        @Override
        protected Boolean doInBackground() throws Exception {
            // Only local, sftp and ftp have counters here. The local counter takes java.io.File
            // objects, and the remote counters take the BaseFile itself.
            if (f.getIfile().getType() == FileTypeEnum.local){
                List<File> fs=new ArrayList<>();
                fs.add(new File(f.getAbsolutePath()));
                count=new CountLocalFile(fs);
            }else if (f.getIfile().getType() == FileTypeEnum.sftp){
                List<BaseFile> fs=new ArrayList<>();
                fs.add(f);
                count=new CountSftpFile(fs);
            }else if (f.getIfile().getType() == FileTypeEnum.ftp){
                List<BaseFile> fs=new ArrayList<>();
                fs.add(f);
                count=new CountFtpFile(fs);
            }
            if (count != null) {
                count.startCount();
            }
            // Publishing on every pass makes the label grow while the count runs. The publish
            // after the loop makes sure the final total is shown.
            while (count.getStatus() != JobStatus.DONE) {
                publish(count.getSize());
                SleepUtil.sleep100();
            }
            publish(count.getSize());
            return true;
        }

        @Override
        protected void process(List<Long> chunks) {
            // Swing may batch several publishes into one chunk list; each one overwrites the
            // label, so only the latest is visible. For 2048 bytes the filelengthInfo pattern gets
            // the formatted size followed by the raw value 2048.
            for (Long size : chunks) {
                String sizeStr=String.format(TabFileUtil.getLang("filelengthInfo"), OtherUtil.formatFileSize(size),size);
                input.setValue(sizeStr);
            }
        }
        /**
         * Runs on the event thread, from the buttons, the window listener and done, while count is
         * assigned on the worker thread.
         */
        public void stopTask(){
            // the worker may not have created the counter yet
            if(count != null && count.getStatus() != JobStatus.DONE){
                count.cancelCount();
            }

        }
    }



}
