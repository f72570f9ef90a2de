/*
 * Browses one directory of a local, SFTP or FTP file source, showing subdirectories in this
 * panel's own table and files in an embedded FilePanel that shares the same IFile. Every
 * navigation route (double-click, the path bar, the up button, bookmarks, search and the chooser)
 * ends in refresh(path). refresh changes into the path, reloads both tables, then updates the
 * status counts. For a source that is not yet operable, construction starts a background
 * connection instead. Only when that connection succeeds does the button bar appear and the first
 * listing load. A failed attempt offers a retry and a credentials dialog that loops back into
 * connect().
 */
package com.hh.frame.swingui.view.tab_files.panel;

import com.hh.frame.common.base.AlignEnum;
import com.hh.frame.common.util.DateUtil;
import com.hh.frame.file_client.BaseFile;
import com.hh.frame.file_client.FileTypeEnum;
import com.hh.frame.file_client.FtpFile;
import com.hh.frame.file_client.HHFileUtil;
import com.hh.frame.file_client.IFile;
import com.hh.frame.file_client.SFtpFile;
import com.hh.frame.json.JsonObject;
import com.hh.frame.swingui.view.container.HBarPanel;
import com.hh.frame.swingui.view.container.HDialog;
import com.hh.frame.swingui.view.container.HPanel;
import com.hh.frame.swingui.view.ctrl.DirOpenButton;
import com.hh.frame.swingui.view.ctrl.HButton;
import com.hh.frame.swingui.view.hmenu.HMenuItem;
import com.hh.frame.swingui.view.hmenu.HPopMenu;
import com.hh.frame.swingui.view.input.LabelInput;
import com.hh.frame.swingui.view.layout.GridSplitEnum;
import com.hh.frame.swingui.view.layout.HDivLayout;
import com.hh.frame.swingui.view.layout.bar.HBarLayout;
import com.hh.frame.swingui.view.renamePanel.HRenamePanel;
import com.hh.frame.swingui.view.tab.HTabRowBean;
import com.hh.frame.swingui.view.tab.SearchToolBar;
import com.hh.frame.swingui.view.tab_files.TabFileRequires;
import com.hh.frame.swingui.view.tab_files.common.FileTableUtil;
import com.hh.frame.swingui.view.tab_files.common.FileTablebHeader;
import com.hh.frame.swingui.view.tab_files.common.TempInfoComp;
import com.hh.frame.swingui.view.tab_files.filesearch.FileSearchPanel;
import com.hh.frame.swingui.view.tab_files.menu.DirPopMenu;
import com.hh.frame.swingui.view.tab_files.menu.FilePopMenu;
import com.hh.frame.swingui.view.tab_files.menu.FilePopMenuUtil;
import com.hh.frame.swingui.view.tab_files.utils.SftpFileUtil;
import com.hh.frame.swingui.view.tab_files.utils.TabFileUtil;
import com.hh.frame.swingui.view.tab_files.utils.UrlSettingUtil;
import com.hh.frame.swingui.view.urlbar.UrlInput;
import com.hh.frame.swingui.view.urlbar.base.FtpFilePath;
import com.hh.frame.swingui.view.urlbar.base.LocalFilePath;
import com.hh.frame.swingui.view.urlbar.base.PathInterface;
import com.hh.frame.swingui.view.urlbar.base.SFtpFilePath;
import com.hh.frame.swingui.view.util.PopPaneUtil;
import com.hh.frame.swingui.view.util.WindowUtil;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.SwingWorker;

/**
 * Keeps the directory table in the inherited tab and the file table in filePanel, and counts
 * directories in the inherited fileCount field.
 */
public class DirPanel extends PkgBasePanel{
    /**
     * External status bar supplied by the caller; statusLabel is added to it once in init() and
     * rewritten by refreshStatus().
     */
    private final HBarPanel status;
    private final LabelInput statusLabel = new LabelInput("状态栏");
    /**
     * Path bar; it stays null when getPathInterface has no handler for the source type. It is
     * disabled while the source is not operable and is re-enabled by the first successful
     * refreshData.
     */
    private UrlInput urlInput;
    private FilePanel filePanel;
    private HButton upDirBtn;
    /**
     * One-key rename panel, created once and reused on every open; the more menu offers it only
     * for local sources, because it loads a java.io.File of the current path.
     */
    private HRenamePanel renamePanel;
    private SearchToolBar toolBar;
    /**
     * Strip left of the search bar whose contents are swapped between the connecting indicator,
     * the retry controls and the normal action buttons.
     */
    private HBarPanel barPanel;
    /**
     * Stays null until enableFilePopMenu is called; searchMore copies its tool and icons into a
     * fresh menu for the search dialog.
     */
    private FilePopMenu filePopMenu;
    public DirPanel(HBarPanel status, IFile dir,TabFileRequires requires) {
        super(dir,requires);
        this.status = status;
        // Must run before init(), because init() reads the saved default path through
        // UrlSettingUtil.
        UrlSettingUtil.setConfigFileDir(requires.getConfigDir());
        init();
    }
    /**
     * Lists only the subdirectories of path into the directory table; files are loaded separately
     * by filePanel.refreshData. Each row's fileName cell holds the entry serialized to JSON. Both
     * time cells are formatted through DateUtil.dateToStr with false. fileCount is reset and then
     * counts the directory rows.
     */
    @Override
    public void refreshData(String path) throws Exception {
        // A source that is not connected is left untouched, so the table keeps its previous rows.
        if(!SftpFileUtil.isOperable(dir)){
            return;
        }
        fileCount = 0;
        List<Map<String,String>> tabData = new ArrayList<>();
        // cd changes the shared IFile's current directory; dir.getPath() afterwards reflects the
        // new location for every other caller.
        dir.cd(path);
        List<BaseFile> fs = dir.ls();
        for (BaseFile f : fs) {
            if(f.isDir()){
                Map<String,String> row = new HashMap<>();
                row.put(FileTablebHeader.fileName.name(), TabFileUtil.toJsonObject(f).toString());
                row.put(FileTablebHeader.createTime.name(), DateUtil.dateToStr(new Date(f.getCreateTime()),false));
                row.put(FileTablebHeader.modifyTime.name(), DateUtil.dateToStr(new Date(f.getModifyTime()),false));
                tabData.add(row);
                fileCount++;
            }
        }
        // Replaces the table contents with the collected rows; an empty directory yields an empty
        // table.
        tab.load(tabData,1);
        // The path bar stays disabled for a source that was not operable when the panel was built.
        // The first successful listing attaches a path handler for the connected source and
        // enables the bar.
        if(!urlInput.isEnabled()){
            urlInput.setPathInterface(getPathInterface(dir));
            urlInput.setEnabled(true);
        }
        urlInput.setValue(dir.getPath());
        // At a root, getParentPath() is null, so the up button is disabled rather than navigating
        // nowhere.
        upDirBtn.setEnabled(dir.getParentPath()!=null);
        // Called here with filePanel's previous count; refresh() calls refreshStatus again after
        // the file table reloads.
        refreshStatus();
    }
    public HPanel getFilePanel(){
        return filePanel.getPanel();
    }

    /**
     * A double-clicked directory row is resolved to the child's absolute path and routed through
     * refresh, so both tables follow.
     */
    @Override
    protected void onTabDClick(HTabRowBean rowBean) throws Exception {
        // 打开文件夹
        refresh(dir.getChildFile(FileTableUtil.getFileName(rowBean)).getAbsolutePath());
    }
    /**
     * Empty hook; filePanel's file-row double-click is forwarded here.
     */
    protected void openFile(String name){
        //打开文件
    }

    /**
     * Builds every control before getToolBarPanel runs, because that call may immediately refresh.
     * refresh relies on urlInput, upDirBtn, tab, barPanel and toolBar all existing.
     */
    private void init() {
        renamePanel = new HRenamePanel(true) {
            // After renaming, the tables are refreshed so the new names appear.
            protected void doAfterRefresh() {
                tab.refresh();
            }
        };
        // Moves to the saved default path for this source type if the source is already usable;
        // any failure is ignored and the initial path is kept.
        try {
            if(SftpFileUtil.isOperable(dir)){
                dir.cd(UrlSettingUtil.getDefaultPath(dir.getType(),dir.getPath()));
            }
        } catch (Exception e) {
        }
        // Steps to the parent directory; errors are shown in a popup over the owning window.
        upDirBtn = new HButton(TabFileUtil.getLang("up")){
            @Override
            protected void onClick() {
                try {
                    refresh(dir.getParentPath());
                } catch (Exception e) {
                    PopPaneUtil.error(requires.getWindow().getWindow(),e);
                }
            }
        };
        // The file panel delegates status, double-click and refresh back to this panel. Because of
        // that, navigation started in the file table also reloads the directory table and the
        // combined status.
        filePanel = new FilePanel(dir,requires){
            @Override
            public void refreshStatus() {
                DirPanel.this.refreshStatus();
            }
            @Override
            protected void onTabDClick(HTabRowBean rowBean) throws Exception {
                DirPanel.this.openFile(FileTableUtil.getFileName(rowBean));
            }
            @Override
            public void refresh(String path) throws Exception {
                DirPanel.this.refresh(path);
            }
        };

        status.add(statusLabel);
        initTab();
        // Needs dir's current path, so it must follow the default-path cd above so the bar shows
        // the right starting location.
        initUrlInput(dir);
        HBarPanel urlBarPanel = new HBarPanel();
        urlBarPanel.setLastHComp(urlInput);
        // Bookmark, collection and chooser buttons are added only for local sources.
        if(dir.getType()==FileTypeEnum.local){
            urlBarPanel.add(getCommonUseButton());
            urlBarPanel.add(getCollectionButton());
            urlBarPanel.add(getDirOpenButton());
        }
        upDirBtn.setIcon(TabFileUtil.getImage("upDir_16.png"));
        urlBarPanel.add(upDirBtn);
        // Disabled until connect() succeeds; refreshData re-enables the path bar, and the up
        // button follows the parent-path check there.
        if(!SftpFileUtil.isOperable(dir)){
            urlInput.setEnabled(false);
            upDirBtn.setEnabled(false);
        }
        panel.add(urlBarPanel);

        HBarLayout barLayout = new HBarLayout();
        barLayout.setAlign(AlignEnum.LEFT);
        barPanel = new HBarPanel(barLayout);
        // The search bar is bound to the directory table, which initTab() must already have
        // created.
        toolBar = new SearchToolBar(tab);

        setLastComp(getToolBarPanel());
    }

    /**
     * Creates the inherited table and adds creation and modification time columns after the
     * default ones.
     */
    private void initTab() {
        newTab();
        FileTableUtil.addColsByHeader(tab,FileTablebHeader.createTime,FileTablebHeader.modifyTime);
    }

    /**
     * Lays the action strip and the search bar side by side with a C6 split. For an unconnected
     * source this starts the asynchronous connect; otherwise it adds the buttons and loads the
     * current path at once. An initial load error is only printed.
     */
    private HPanel getToolBarPanel() {
        HPanel panel = new HPanel(new HDivLayout(GridSplitEnum.C6));
        if(!SftpFileUtil.isOperable(dir)){
            connect();
        }else{
            addCompInBarPanel(barPanel,toolBar);
            try {
                refresh(dir.getPath());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        panel.add(barPanel);
        panel.add(toolBar);
        return panel;
    }
    /**
     * Tries to make the source operable off the event thread while the bar shows a disabled
     * spinner button and a "connecting" label. Also called by the reconnect button, the retry
     * button and the credentials dialog, so it first clears the bar and disables navigation.
     */
    private void connect() {
        barPanel.removeAll();
        urlInput.setEnabled(false);
        upDirBtn.setEnabled(false);
        HButton button = new HButton("");
        button.setIcon(TabFileUtil.getImage("running.gif"));
        button.setEnabled(false);
        barPanel.add(button);
        LabelInput input = new LabelInput("正在连接中...");
        barPanel.add(input);
        // SwingWorker runs doInBackground on a worker thread and done() on the event thread.
        // Because of that, the bar and the dialogs below are changed only on the event thread.
        SwingWorker<Boolean,Boolean> worker = new SwingWorker<Boolean,Boolean>(){
            @Override
            protected Boolean doInBackground() throws Exception {
                // Any exception thrown here is rethrown from get() in done(), which sends control
                // into the failure branch.
                SftpFileUtil.setOperable(dir);
                return true;
            }
            @Override
            protected void done() {
                try {
                    // On success the spinner is replaced by the normal buttons and the current
                    // path is loaded. An exception from that refresh also lands in the catch, so
                    // it shows the failure UI too.
                    if(get()){
                        barPanel.removeAll();
                        addCompInBarPanel(barPanel,toolBar);
                        refresh(dir.getPath());
                    }
                } catch (Exception ex) {
                    // Failure replaces the bar with a retry button and a "connection failed"
                    // label, then opens a credentials dialog.
                    barPanel.removeAll();
                    barPanel.add(new HButton("重连"){
                        @Override
                        protected void onClick() {
                            connect();
                        }
                    });
                    barPanel.add(new LabelInput("连接失败!"));
                    HDialog dialog = new HDialog(requires.getWindow(),430,230) {
                        @Override
                        protected void closeEvent() {
                            dispose();
                        }
                    };
                    // The constructor flag is true only for FTP sources.
                    TempInfoComp infoComp = new TempInfoComp(dir.getType()==FileTypeEnum.ftp) {
                        @Override
                        public void onClickConnect() {
                            // The entered user and password, plus the anonymous flag for FTP, are
                            // written onto the same IFile instance before retrying. A new failure
                            // reopens this dialog, so the user can keep correcting credentials.
                            if(dir.getType()==FileTypeEnum.sftp){
                                SFtpFile sfile = (SFtpFile) dir;
                                sfile.setPass(getPwd());
                                sfile.setUser(getUsrName());
                                dir = sfile;
                            }else if(dir.getType()==FileTypeEnum.ftp){
                                FtpFile ftpFile = (FtpFile) dir;
                                ftpFile.setNmdl(isAnonymous());
                                ftpFile.setPass(getPwd());
                                ftpFile.setUser(getUsrName());
                                dir = ftpFile;
                            }
                            dialog.dispose();
                            connect();
                        }
                        @Override
                        public void onClickCancel() {
                            dialog.dispose();
                        }
                    };
                    dialog.setWindowTitle("连接信息");
                    dialog.setIconImage(WindowUtil.getImageFromWindow(requires.getWindow()));
                    // The SFTP dialog is 430 by 230 and is pre-filled with the current user and
                    // password. The message names the host.
                    if(dir.getType()==FileTypeEnum.sftp){
                        dialog.setSize(430,230);
                        SFtpFile sfile = (SFtpFile) dir;
                        infoComp.setParams(sfile.getUser(),sfile.getPass(),"连接["+sfile.getHost()+"]服务器失败",false);
                        dialog.setRootPanel(infoComp.getPanel());
                        dialog.show();
                    }else{
                        // Every non-SFTP source is treated as FTP here, with a 480 by 260 dialog.
                        // The message gets the anonymous prefix when the FTP file is in anonymous
                        // mode, and the anonymous state is passed on to pre-fill the form.
                        dialog.setSize(480,260);
                        FtpFile ftpFile = (FtpFile) dir;
                        String info = (ftpFile.isNmdl()?"匿名":"") + "登录["+ftpFile.getHost()+"]服务器失败";
                        infoComp.setParams(ftpFile.getUser(),ftpFile.getPass(),info,ftpFile.isNmdl());
                        dialog.setRootPanel(infoComp.getPanel());
                        dialog.setRootPanel(infoComp.getPanel());
                        dialog.show();
                    }
                }
            }
        };
        // Returns right away; the panel keeps showing the connecting state until done() runs.
        worker.execute();
    }
    /**
     * Fills the action strip in display order: create folder always, then command line for local
     * sources only or reconnect for remote ones, then refresh and the more menu.
     */
    private void addCompInBarPanel(HBarPanel barPanel,SearchToolBar toolBar) {
        barPanel.add(getCreateDirButton());
        if(dir.getType()==FileTypeEnum.local){
            barPanel.add(getOpenCommandBtn());
        }
        if(dir.getType()!=FileTypeEnum.local){
            barPanel.add(getReconnectButton());
        }
        barPanel.add(getRefreshButton());
        barPanel.add(getMoreButton(toolBar));
    }

    /**
     * 给文件夹目录添加弹出菜单
     * @param menu 菜单
     */
    public void enableDirPopMenu(DirPopMenu menu) {
        // Puts the menu on directory rows, then adds the enter item and the default items through
        // FilePopMenuUtil.
        tab.setRowPopMenu(menu.getMenu());
        FilePopMenuUtil.addEnterMenu(menu);
        FilePopMenuUtil.addDefaultMenuItem(menu);
    }

    /**
     * 给文件列表添加菜单
     * @param menu 菜单
     */
    public void enableFilePopMenu(FilePopMenu menu) {
        filePanel.tab.setRowPopMenu(menu.getMenu());
        // Kept so that searchMore can build a separate menu of the same tool and icons for its
        // results.
        this.filePopMenu = menu;
        FilePopMenuUtil.addOpenMenuItem(menu);
        FilePopMenuUtil.addDefaultMenuItem(menu);
        FilePopMenuUtil.addOpenMenu(menu);
    }
    /**
     * Shows the localized "dir" and "file" labels with the directory count from this panel and the
     * file count from filePanel.
     */
    @Override
    public void refreshStatus() {
        setStatus(TabFileUtil.getLang("dir")+":"+fileCount+","+
                TabFileUtil.getLang("file")+":"+filePanel.fileCount);
    }
    /**
     * Wraps the source's path handler in a path bar whose enter and selection events both
     * navigate. For local sources, the drop-down list is the current path followed by
     * TabFileUtil's default URLs.
     */
    private void initUrlInput(IFile file){
        PathInterface pathUtil = getPathInterface(file);
        if(pathUtil !=null){
            urlInput = new UrlInput(pathUtil){
                @Override
                public boolean onEnter(String input) {
                    // A local input ending in a colon gets a separator appended, so on Windows
                    // "C:" becomes "C:\" and names the drive root. The return value tells UrlInput
                    // whether navigation succeeded; false comes after an error popup.
                    if(file.getType()==FileTypeEnum.local && input.endsWith(":")){
                        input += File.separator;
                    }
                    try {
                        refresh(input);
                        return true;
                    } catch (Exception e) {
                        PopPaneUtil.error(requires.getWindow().getWindow(),e);
                    }
                    return false;
                }
                @Override
                public boolean onSelected(String input) {
                    // Same drive-letter handling and success flag as onEnter, for a path picked
                    // from the list.
                    if(file.getType()==FileTypeEnum.local && input.endsWith(":")){
                        input += File.separator;
                    }
                    try {
                        refresh(input);
                        return true;
                    } catch (Exception e) {
                        PopPaneUtil.error(requires.getWindow().getWindow(),e);
                    }
                    return false;
                }
            };
        }
        if(file.getType()==FileTypeEnum.local){
            // The defaults are copied into a new list so that inserting the current path at index
            // 0 leaves TabFileUtil's list unchanged.
            List<String> list = new ArrayList<>(TabFileUtil.getDefaultsUrls());
            list.add(0,dir.getPath());
            urlInput.addItem(list);
        }
    }
    /**
     * Picks the path helper matching the source type. SFTP gets the file's tool and FTP gets its
     * client; any other type returns null.
     */
    private PathInterface getPathInterface(IFile file){
        PathInterface pathUtil = null;
        switch (file.getType()) {
            case local:pathUtil = new LocalFilePath();break;
            case sftp:pathUtil = new SFtpFilePath(((SFtpFile) file).getTool());break;
            case ftp:pathUtil = new FtpFilePath(((FtpFile) file).getFtpClient());break;
            default:break;
        }
        return pathUtil;
    }
    private void setStatus(String value){
        statusLabel.setValue(value);
    }
    /**
     * Reruns connect() on demand; it is only added to the bar for non-local sources.
     */
    private HButton getReconnectButton() {
        HButton button = new HButton(TabFileUtil.getLang("reConnect")){
            @Override
            protected void onClick() {
                connect();
            }
        };
        button.setIcon(TabFileUtil.getImage("reconnect_16.png"));
        return button;
    }
    /**
     * Opens a 900 by 700 search dialog over the current directory, seeded with the search bar's
     * text, and starts searching at once.
     */
    private void searchMore(SearchToolBar toolBar) throws Exception {
        HDialog dialog = new HDialog(requires.getWindow(),900,700);
        dialog.setIconImage(WindowUtil.getImageFromWindow(requires.getWindow()));
        dialog.setWindowTitle(TabFileUtil.getLang("search"));
        // 新菜单
        FilePopMenu newMenu = null;
        // The results get their own FilePopMenu copied from the file table's menu; without one,
        // null is passed to the search panel.
        if(filePopMenu!=null){
            newMenu = new FilePopMenu(filePopMenu.getTool(),filePopMenu.getDefaultToolIcons());
        }
        // Entering a directory from the results navigates this main panel, with the same
        // drive-letter handling as the path bar.
        FileSearchPanel searchPanel = new FileSearchPanel(dir,requires,newMenu) {
            @Override
            protected void enterDir(String path) {
                if(DirPanel.this.dir.getType()==FileTypeEnum.local && path.endsWith(":")){
                    path += File.separator;
                }
                try {
                    DirPanel.this.refresh(path);
                } catch (Exception e) {
                    PopPaneUtil.error(DirPanel.this.requires.getWindow().getWindow(),e);
                }
            }
        };
        FilePopMenuUtil.addSearchMenuItem(newMenu);
        searchPanel.setSearch(toolBar.getValue());
        searchPanel.search();
        // Closing the dialog window stops the running search.
        dialog.getWindow().addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                searchPanel.stopSearch();
            }
        });
        dialog.setRootPanel(searchPanel.getPanel());
        dialog.show();
    }
    /**
     * Builds a fresh popup on each click, shown just below the button at its height offset.
     * SearchMore is always listed; one-key rename is added only for local sources.
     */
    private HButton getMoreButton(SearchToolBar toolBar){
        HButton more = new HButton(TabFileUtil.getLang("more")){
            @Override
            protected void onClick() {
                HPopMenu menu = new HPopMenu();
                HMenuItem item = new HMenuItem(TabFileUtil.getLang("SearchMore")){
                    @Override
                    protected void onAction() {
                        try {
                            searchMore(toolBar);
                        } catch (Exception e) {
                            PopPaneUtil.error(requires.getWindow().getWindow(),e);
                        }
                    }
                };
                HMenuItem renameItem = new HMenuItem(TabFileUtil.getLang("oneKeyRename")){
                    @Override
                    protected void onAction() {
                        try {
                            // Reloads the rename panel for the current directory each time before
                            // showing it; an IOException is only printed and no dialog opens.
                            renamePanel.loadPath(new File(dir.getPath()));
                            HDialog dialog = new HDialog(requires.getWindow(),800,600);
                            dialog.setIconImage(WindowUtil.getImageFromWindow(requires.getWindow()));
                            dialog.setWindowTitle(TabFileUtil.getLang("oneKeyRename"));
                            dialog.setRootPanel(renamePanel);
                            dialog.show();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                };
                if(dir.getType()==FileTypeEnum.local){
                    menu.addItem(item,renameItem);
                }else{
                    menu.addItem(item);
                }
                menu.getComp().show(this.getComp(),0,getHeight());
            }
        };
        more.setIcon(TabFileUtil.getImage("more_16.png"));
        return more;
    }
    /**
     * Drop-down of saved common paths for this source type, read fresh on each click; with none
     * saved, no menu appears.
     */
    private HButton getCommonUseButton(){
        HButton commonUsed = new HButton(""){
            @Override
            protected void onClick() {
                try {
                    HPopMenu menu = new HPopMenu();
                    List<JsonObject> paths = UrlSettingUtil.getCommonUsedPath(dir.getType());
                    if(paths.isEmpty()){
                        return;
                    }
                    for(JsonObject v:paths){
                        // Each item is labeled with the saved NAME and navigates to the saved PATH
                        // captured from its own JsonObject.
                        HMenuItem item = new HMenuItem(v.getString(UrlSettingUtil.NAME), TabFileUtil.getImage("connect_16.png")){
                            @Override
                            protected void onAction() {
                                try {
                                    DirPanel.this.refresh(v.getString(UrlSettingUtil.PATH));
                                } catch (Exception e) {
                                    PopPaneUtil.error(requires.getWindow().getWindow(),e);
                                }
                            }
                        };
                        menu.addItem(item);
                    }
                    menu.getComp().show(this.getComp(),0,getHeight());
                } catch (Exception e) {
                    PopPaneUtil.error(requires.getWindow().getWindow(),e);
                }
            }
        };
        commonUsed.setIcon(TabFileUtil.getImage("down_16.png"));
        return commonUsed;
    }
    /**
     * Bookmark menu: save the current path as a common path, make it the default for this source
     * type, or open the settings editor.
     */
    private HButton getCollectionButton(){
        HButton collect = new HButton(""){
            @Override
            protected void onClick() {
                HPopMenu menu = new HPopMenu();
                HMenuItem commonUsed = new HMenuItem(TabFileUtil.getLang("setCommon"),TabFileUtil.getImage("add_16.png")){
                    @Override
                    protected void onAction() {
                        try {
                            HDialog dialog = new HDialog(requires.getWindow(),400,200) {
                                @Override
                                protected void closeEvent() {
                                    dispose();
                                }
                            };
                            dialog.setWindowTitle(TabFileUtil.getLang("add"));
                            dialog.setIconImage(WindowUtil.getImageFromWindow(requires.getWindow()));
                            // Prefills the add form with the current path for both fields and
                            // false as the third argument. The dialog closes only after the path
                            // has been stored successfully.
                            UrlSettingAddPanel addPanel = new UrlSettingAddPanel() {
                                @Override
                                public void clickOk() {
                                    try {
                                        UrlSettingUtil.addCommonUsedPath(dir.getType(),getName(),dir.getPath());
                                        PopPaneUtil.info(requires.getWindow().getWindow(),TabFileUtil.getLang("setSuccess"));
                                        dialog.dispose();
                                    } catch (Exception e) {
                                        PopPaneUtil.error(requires.getWindow().getWindow(),e);
                                    }
                                }
                                @Override
                                public void clickCancel() {
                                    dialog.dispose();
                                }
                            };
                            addPanel.initValue(dir.getPath(),dir.getPath(),false);
                            dialog.setRootPanel(addPanel.getPanel());
                            dialog.show();
                        } catch (Exception e) {
                            PopPaneUtil.error(requires.getWindow().getWindow(),e);
                        }
                    }
                };
                HMenuItem defaultMenu = new HMenuItem(TabFileUtil.getLang("setDefault"),TabFileUtil.getImage("add_16.png")){
                    @Override
                    protected void onAction() {
                        try {
                            // The stored default is read by init() through
                            // UrlSettingUtil.getDefaultPath when a panel for this source type is
                            // built.
                            UrlSettingUtil.setToDefaultPath(dir.getType(),dir.getPath());
                            PopPaneUtil.info(requires.getWindow().getWindow(),TabFileUtil.getLang("setSuccess"));
                        } catch (Exception e) {
                            PopPaneUtil.error(requires.getWindow().getWindow(),e);
                        }
                    }
                };
                HMenuItem openSettingMenu = new HMenuItem(TabFileUtil.getLang("openSetting"),TabFileUtil.getImage("add_16.png")){
                    @Override
                    protected void onAction() {
                        try {
                            HDialog dialog = new HDialog(requires.getWindow(),700,550) {
                                @Override
                                protected void closeEvent() {
                                    dispose();
                                }
                            };
                            dialog.setIconImage(WindowUtil.getImageFromWindow(requires.getWindow()));
                            dialog.setWindowTitle(TabFileUtil.getLang("viewPathSettings"));
                            UrlSettingPanel panel = new UrlSettingPanel(dialog){
                                @Override
                                protected void save() throws Exception {
                                    // The dialog closes only if super.save() returns without
                                    // throwing.
                                    super.save();
                                    dialog.dispose();
                                }
                                @Override
                                protected void cancel() {
                                    dialog.dispose();
                                }
                            };
                            dialog.setRootPanel(panel.getPanel());
                            dialog.show();
                        } catch (Exception e) {
                            PopPaneUtil.error(requires.getWindow().getWindow(),e);
                        }
                    }
                };
                menu.addItem(commonUsed,defaultMenu);
                menu.addSeparator();
                menu.addItem(openSettingMenu);
                menu.getComp().show(this.getComp(),0,getHeight());
            }
        };
        collect.setIcon(TabFileUtil.getImage("collection_16.png"));
        return collect;
    }
    /**
     * Opens the directory chooser at the current path and navigates to the chosen directory.
     */
    private HButton getDirOpenButton(){
        DirOpenButton dirOpen = new DirOpenButton(TabFileUtil.getLang("view")){
            @Override
            public void onClick() {
                try {
                    setCurrentDirectory(new File(dir.getPath()));
                    super.onClick();
                    File f = getSelectedFile();
                    // A null selection leaves the view unchanged.
                    if(f!=null){
                        refresh(f.getAbsolutePath());
                    }
                } catch (Exception e) {
                    PopPaneUtil.error(requires.getWindow().getWindow(),e);
                }
            }
        };
        dirOpen.setIcon(TabFileUtil.getImage("view_16.png"));
        return dirOpen;
    }
    /**
     * Prompts for a folder name; a null reply (cancelled prompt) does nothing.
     */
    private HButton getCreateDirButton(){
        HButton newDirBtn = new HButton(TabFileUtil.getLang("create")){
            @Override
            protected void onClick() {
                try {
                    String name = PopPaneUtil.input(TabFileUtil.getLang("new_name"));
                    if(name!=null){
                        // Names containing a space are rejected before anything is created, and
                        // the message is shown through the catch below.
                        if(name.contains(" ")){
                            throw new Exception(TabFileUtil.getLang("contain_blank_tip"));
                        }
                        // A false result from mkdir is turned into an exception so it shows the
                        // same error popup.
                        if(!dir.mkdir(name)){
                            throw new Exception(TabFileUtil.getLang("createFailed"));
                        }
                        // Reloads the current path so the new folder appears in the directory
                        // table.
                        refresh(dir.getPath());
                    }
                } catch (Exception e) {
                    PopPaneUtil.error(requires.getWindow().getWindow(),e);
                }
            }
        };
        newDirBtn.setIcon(TabFileUtil.getImage("new_16.png"));
        return newDirBtn;
    }
    /**
     * Reloads the current path; errors are printed and also shown in a popup.
     */
    private HButton getRefreshButton() {
        HButton refreshBtn = new HButton(TabFileUtil.getLang("refresh")){
            @Override
            protected void onClick() {
                try {
                    refresh(dir.getPath());
                } catch (Exception e) {
                    e.printStackTrace();
                    PopPaneUtil.error(requires.getWindow().getWindow(),e);
                }
            }
        };
        refreshBtn.setIcon(TabFileUtil.getImage("refresh_16.png"));
        return refreshBtn;
    }
    private HButton getOpenCommandBtn(){
        HButton button = new HButton(TabFileUtil.getLang("commandLine")){
            @Override
            protected void onClick() {
                try {
                    String os = System.getProperty("os.name");
                    System.out.println("os name : " + os);
                    // Any os.name starting with "win", ignoring case, opens a Windows command
                    // prompt at the current path; every other system opens a terminal there.
                    if (os.toLowerCase().startsWith("win")) {
                        HHFileUtil.openCmd(dir.getPath());
                    } else {
                        HHFileUtil.openTerminal(dir.getPath());
                    }
                } catch (IOException e) {
                    // An IOException from either launcher is reported as "not supported" instead
                    // of as an error.
                    PopPaneUtil.info(requires.getWindow().getWindow(),TabFileUtil.getLang("notSupported"));
                }
            }
        };
        button.setIcon(TabFileUtil.getImage("command_16.png"));
        return button;
    }
    /**
     * Single navigation entry point: directories, then files, then status, then the reset hook.
     * Status runs after filePanel so its file count is current. A source that is not operable is
     * skipped silently.
     */
    @Override
    public void refresh(String path) throws Exception {
        if(!SftpFileUtil.isOperable(dir)){
            return;
        }
        refreshData(path);
        filePanel.refreshData(path);
        refreshStatus();
        reset();
    }
    /**
     * Hook run at the end of every successful refresh.
     */
    public void reset(){
        // 由子类实现
    }

    /**
     * Row height of the directory table's Swing component.
     */
    public int getRowHeight(){
        return tab.getComp().getRowHeight();
    }
    /**
     * Rows currently in the directory table, read from the table itself rather than from
     * fileCount.
     */
    public int getDirCount(){
        return tab.getRowCount();
    }
    /**
     * Rows currently in the file table.
     */
    public int getFileCount(){
        return filePanel.tab.getRowCount();
    }
}
