/*
 * Keeps a tree of saved connection entries in sync with a directory on disk. Each folder holds a
 * login.dat file whose content is a Base64-encoded JSON object mapping connection names to their
 * settings, and each subfolder becomes a folder node. refreshTreeNode rebuilds HTree nodes from
 * disk, while the add, rename, delete, collect, drag, copy/paste and save operations change the
 * files first and then patch the tree to match. A "favorite" subfolder under the root gets its own
 * node and is left out of the normal listing. Backup, restore and spreadsheet export work on the
 * whole root directory, with export filling the static dataList through parseDir.
 */
package com.hh.frame.swingui.view.connMgr.base;

import com.hh.frame.common.util.ExcelUtil;
import com.hh.frame.json.Json;
import com.hh.frame.json.JsonObject;
import com.hh.frame.lang.LangMgr2;
import com.hh.frame.swingui.view.container.HBarPanel;
import com.hh.frame.swingui.view.container.HDialog;
import com.hh.frame.swingui.view.container.HGridPanel;
import com.hh.frame.swingui.view.container.HPanel;
import com.hh.frame.swingui.view.ctrl.HButton;
import com.hh.frame.swingui.view.input.LabelInput;
import com.hh.frame.swingui.view.input.TextInput;
import com.hh.frame.swingui.view.input.fc.DirChooserInput;
import com.hh.frame.swingui.view.input.fc.FileChooserInput;
import com.hh.frame.swingui.view.layout.GridSplitEnum;
import com.hh.frame.swingui.view.layout.HDivLayout;
import com.hh.frame.swingui.view.layout.HGridLayout;
import com.hh.frame.swingui.view.tab_files.TabFileRequires;
import com.hh.frame.swingui.view.tab_files.fmworker.FmWorker;
import com.hh.frame.swingui.view.tab_files.fmworker.FmWorkerUtil;
import com.hh.frame.swingui.view.tree.HTree;
import com.hh.frame.swingui.view.tree.HTreeNode;
import com.hh.frame.swingui.view.ui.other.HFlatSVGIcon;
import com.hh.frame.swingui.view.util.ClipboardUtil;
import com.hh.frame.swingui.view.util.PopPaneUtil;
import com.hh.frame.swingui.view.util.WindowUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;

import javax.swing.ImageIcon;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;

public class ConnMgrUtil {

    /**
     * Name of the per-folder data file. Leaf nodes keep this file's absolute path, and folder
     * nodes keep their directory path.
     */
    public static final String FILE_NAME = "login.dat";
    public static String PATH = "";
    /**
     * When this is non-empty and equals the connection name being saved under a non-leaf node,
     * save adds no tree node, so the call counts as an edit.
     */
    public static String NAME = "";
    private static final String DOMAIN_NAME = ConnMgrUtil.class.getName();
    /**
     * Prepended by copy to the clipboard JSON and stripped again by paste before parsing.
     */
    public static String PREFIX = "[copy]";

    static {
        try {
            // Runs once when the class initializes, so getLang lookups in every method can use
            // this class's language entries; a load failure is only printed.
            LangMgr2.loadMerge(ConnMgrUtil.class);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Base64-encodes the UTF-8 bytes, a reversible step that every file write goes through; for
     * example "{}" becomes "e30=".
     */
    public static String encryptData(String str) {
        // 将数据进行Base64编码
        return Base64.getEncoder().encodeToString(str.getBytes(StandardCharsets.UTF_8));
    }

    public static String decryptData(String str) {
        // Inverse of encryptData; input that is not valid Base64 makes the decoder throw
        // IllegalArgumentException, which is not caught here.
        return new String(Base64.getDecoder().decode(str.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
    }

    public static void writeStringToFile(File file, String str) {
        try {
            // Replaces the whole file content. IO failures are only printed, so callers cannot
            // tell whether the write succeeded.
            FileUtils.writeStringToFile(file, ConnMgrUtil.encryptData(str), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static JsonObject file2json(File file) {
        try {
            // Reads, Base64-decodes and parses the file. A missing or unreadable file yields an
            // empty JsonObject, but malformed content or a non-object JSON value escapes as an
            // exception.
            return Json.parse(ConnMgrUtil.decryptData(FileUtils.readFileToString(file, StandardCharsets.UTF_8))).asObject();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new JsonObject();
    }

    public static void createAndWrite(File logFile) {
        // Acts only when the file is missing, so repeated calls leave existing data untouched; a
        // new file starts as an encoded empty object.
        if (!logFile.exists()) {
            try {
                logFile.createNewFile();
                writeStringToFile(logFile, Json.parse("{}").asObject().toPrettyString());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the favorites node and, as a side effect, makes sure rootDir/login.dat, the
     * "favorite" subdirectory and its own login.dat exist. The node's path is the favorite
     * directory, so folder operations on it act inside that directory.
     */
    public static ConnTreeNode getFavoriteNode(String rootDir) {
        ConnTreeNode treeNode = new ConnTreeNode(null);
        treeNode.setType(NodeTypeEnum.favorite.name());
        treeNode.setName(getLang("favorite"));
        treeNode.setFavorite(true);
        treeNode.setOpenIcon(getIcon("favorite"));
        createAndWrite(new File(rootDir, FILE_NAME));
        File collFile = new File(rootDir, NodeTypeEnum.favorite.name());
        if (!collFile.exists()) {
            collFile.mkdirs();
        }
        createAndWrite(new File(collFile, FILE_NAME));
        treeNode.setPath(collFile.getAbsolutePath());
        return treeNode;
    }

    /**
     * Passes an empty child list to the tree for the selected node, then reloads its children from
     * disk. For the root, the favorite node is reset, filled and attached first, because
     * refreshTreeNode skips the favorite directory while listing the root.
     */
    public static void refresh(HTree tree, ConnTreeNode selectNode, ConnTreeNode rootNode, ConnTreeNode favoriteNode, String clazz) {
        // 添加对应节点
        tree.addHTreeNode(selectNode, new ArrayList<>(), true);
        if (NodeTypeEnum.root.name().equals(selectNode.getType())) {
            tree.addHTreeNode(favoriteNode, new ArrayList<>(), true);
            refreshTreeNode(tree, favoriteNode, clazz);
            tree.addHTreeNode(rootNode, favoriteNode);
        }
        refreshTreeNode(tree, selectNode, clazz);
    }


    /**
     * Opens a name dialog. In add mode, Save creates a subdirectory holding an empty login.dat and
     * attaches a folder node to selectNode. In rename mode it renames the selected directory on
     * disk and then updates the node's name and path.
     */
    public static void addOrRenameFolder(HTree tree, TabFileRequires requires, ConnTreeNode selectNode, boolean isAdd) {
        HDialog dialog = new HDialog(requires.getWindow(), 500, 130);
        HPanel panel = new HPanel(new HDivLayout(0, 10));
        // 输入框
        TextInput input = new TextInput("name", isAdd ? "" : selectNode.getName());
        HGridLayout gridLayout = new HGridLayout(GridSplitEnum.C3);
        HGridPanel gridPanel = new HGridPanel(gridLayout);
        LabelInput labelInput = new LabelInput(getLang("folderName"));
        gridPanel.setComp(1, labelInput);
        gridPanel.setComp(2, input);
        gridPanel.setId("name");
        panel.add(gridPanel);
        HBarPanel barPanel = new HBarPanel();
        HButton saveBtn = new HButton(getLang("save")) {
            @Override
            protected void onClick() {
                // A blank name leaves the dialog open so the user can retry.
                if (StringUtils.isEmpty(input.getValue())) {
                    PopPaneUtil.info(dialog.getWindow(), getLang("enterFolderName"));
                    return;
                }
                String fileName = input.getValue();
                // selectNode is a folder node here, so its path is a directory.
                File file = new File(selectNode.getPath());
                String folder = NodeTypeEnum.folder.name();
                boolean isFavorite = selectNode.isFavorite();
                if (isAdd) {
                    File newFile = new File(file, fileName);
                    // An existing entry of that name is refused before anything is created, and
                    // the dialog stays open.
                    if (newFile.exists()) {
                        PopPaneUtil.info(requires.getWindow().getWindow(), getLang("folderExist"));
                        return;
                    }
                    newFile.mkdirs();
                    File loginFile = new File(newFile, FILE_NAME);
                    createAndWrite(loginFile);
                    dialog.dispose();
                    PopPaneUtil.info(requires.getWindow().getWindow(), getLang("createSuccess"));
                    // The new node inherits the favorite flag of its parent, so a folder added
                    // inside favorites is marked as favorite too.
                    tree.addHTreeNode(selectNode, getTreeNode(null, fileName, folder, folder, newFile.getAbsolutePath(), isFavorite));
                } else {
                    // renameTo reports any failure, such as an existing target or no permission,
                    // only as false, and every such failure is shown with the "folder exists"
                    // message.
                    if (file.renameTo(new File(file.getParentFile(), fileName))) {
                        selectNode.setName(fileName);
                        selectNode.setPath(new File(file.getParentFile().getAbsolutePath(), fileName).getAbsolutePath());
                        dialog.dispose();
                        PopPaneUtil.info(requires.getWindow().getWindow(), getLang("renameSuccess"));
                    } else {
                        PopPaneUtil.info(dialog.getWindow(), getLang("folderExist"));
                    }
                }
            }
        };
        saveBtn.setIcon(getIcon("save"));
        HButton cancelBtn = new HButton(getLang("cancel")) {
            @Override
            protected void onClick() {
                dialog.dispose();
            }
        };
        cancelBtn.setIcon(getIcon("cancel"));
        barPanel.add(saveBtn, cancelBtn);
        panel.add(barPanel);
        dialog.setRootPanel(panel);
        dialog.setWindowTitle(isAdd ? getLang("add_folder") : getLang("rename"));
        dialog.setIconImage(getIcon("manage"));
        dialog.show();
    }

    /**
     * A leaf's path is its login.dat, so deleting a leaf removes only its key from that file. A
     * folder's directory is removed recursively with errors ignored. Nodes whose path no longer
     * exists are skipped and left in the tree, and the success message is shown in every case.
     */
    public static void delete(HTree tree, List<ConnTreeNode> treeNodes, TabFileRequires requires) {
        for (ConnTreeNode treeNode : treeNodes) {
            File file = new File(treeNode.getPath());
            if (file.exists()) {
                if (NodeTypeEnum.leaf.name().equals(treeNode.getType())) {
                    JsonObject json = file2json(file);
                    json.remove(treeNode.getName());
                    writeStringToFile(file, json.toPrettyString());
                } else {
                    FileUtils.deleteQuietly(file);
                }
                tree.removeHTreeNode(treeNode);
            }
        }
        PopPaneUtil.info(requires.getWindow().getWindow(), getLang("deleteSuccess"));
    }

    /**
     * Copies a node into the folder node favoriteNode; dragHandler also calls it with any target
     * folder. It returns false only when a folder copy throws IOException, which lets dragHandler
     * keep the source.
     */
    public static boolean collect(HTree tree, ConnTreeNode treeNode, ConnTreeNode favoriteNode, TabFileRequires requires, boolean isFavorite) {
        File nodeFile = new File(treeNode.getPath());
        File favoriteFile = new File(favoriteNode.getPath());
        if (NodeTypeEnum.leaf.name().equals(treeNode.getType())) {
            File loginFile = new File(favoriteFile, FILE_NAME);
            JsonObject json = file2json(nodeFile);
            JsonObject loginJson = file2json(loginFile);
            String nodeName = treeNode.getName();
            // Picks a key that does not clash in the target file; for example, if "db" and "db(1)"
            // exist, the copy is stored as "db(2)".
            String newName = getName(loginJson, nodeName);
            AbsConnMsg connMsg = treeNode.getConnMsg();
            // The source node's AbsConnMsg instance itself is renamed and then attached to the new
            // node, so both nodes share one message object.
            connMsg.setConnName(newName);
            loginJson.add(newName, json.get(nodeName));
            writeStringToFile(loginFile, loginJson.toPrettyString());
            tree.addHTreeNode(favoriteNode, getTreeNode(connMsg, newName, NodeTypeEnum.leaf.name(), treeNode.getConnMsg().getType(), loginFile.getAbsolutePath(), isFavorite));
        } else {
            // 文件夹
            try {
                // Folder conflicts are detected by directory name inside the target.
                File file = new File(favoriteFile, nodeFile.getName());
                if (file.exists()) {
                    if (PopPaneUtil.confirm(requires.getWindow().getWindow(), getLang("isOverwrite"))) {
                        // Overwrite mode deletes the existing target folder and copies the source
                        // directory in its place; this branch adds no tree node.
                        FileUtils.deleteQuietly(file);
                        FileUtils.copyDirectoryToDirectory(nodeFile, favoriteFile);
                    } else {
                        // 生成新名称
                        File newFile = getFile(favoriteFile, file.getName());
                        File[] files = nodeFile.listFiles();
                        if (files != null) {
                            for (File f : files) {
                                if (f.isDirectory()) {
                                    FileUtils.copyDirectoryToDirectory(f, newFile);
                                } else {
                                    FileUtils.copyFileToDirectory(f, newFile);
                                }
                            }
                        }
                        // 添加新节点
                        String path = new File(favoriteFile, newFile.getName()).getAbsolutePath();
                        tree.addHTreeNode(favoriteNode, getTreeNode(null, newFile.getName(), treeNode.getType(), treeNode.getType(), path, isFavorite));
                    }
                } else {
                    // The empty target is created first, and copyDirectoryToDirectory then fills
                    // favoriteFile/<source name>. The node path uses the node name, which matches
                    // the directory name for folder nodes built by refreshTreeNode.
                    file.mkdirs();
                    FileUtils.copyDirectoryToDirectory(nodeFile, favoriteFile);
                    String path = new File(favoriteFile, treeNode.getName()).getAbsolutePath();
                    tree.addHTreeNode(favoriteNode, getTreeNode(null, treeNode.getName(), treeNode.getType(), treeNode.getType(), path, isFavorite));
                }
            } catch (IOException e) {
                e.printStackTrace();
                // The user sees the IO error, and false tells the caller that nothing should be
                // removed.
                PopPaneUtil.error(requires.getWindow().getWindow(), e.getMessage());
                return false;
            }
        }
        return true;
    }


    /**
     * Moves a node by copying it with collect and then deleting the source. Drops onto itself,
     * drags of the favorites node, drops onto the current parent, drops onto a leaf and drops into
     * the node's own subtree are all ignored. Path.startsWith compares whole name elements, so
     * /a/b counts as inside /a but /a/bc does not.
     */
    public static void dragHandler(HTree tree, ConnTreeNode fromNode, ConnTreeNode toNode, TabFileRequires requires) {
        if (fromNode.equals(toNode) ||
                NodeTypeEnum.favorite.name().equals(fromNode.getType())) {
            // 自己不能拖动到自己，收藏不能拖
            return;
        }
        else if (fromNode.getParentHTreeNode().equals(toNode)) {
            // 不能拖到自己所在的父节点
            return;
        }
        else if (NodeTypeEnum.leaf.name().equals(toNode.getType())) {
            // 不能放在叶子上面
            return;
        }
        else if (new File(toNode.getPath()).toPath().startsWith(new File(fromNode.getPath()).toPath())) {
            // 不能拖到自己的子文件夹
            return;
        }
        // isFavorite is passed as false, so moved nodes are flagged non-favorite even when dropped
        // inside favorites.
        if (!collect(tree, fromNode, toNode, requires, false)) {
            // 复制失败时保留原节点
            return;
        }
        // 删除原生节点
        File fromFile = new File(fromNode.getPath());
        // The source is removed only after a successful copy. A leaf loses just its key in its
        // login.dat, and a folder is deleted recursively.
        if (NodeTypeEnum.leaf.name().equals(fromNode.getType())) {
            JsonObject json = file2json(fromFile);
            json.remove(fromNode.getName());
            writeStringToFile(fromFile, json.toPrettyString());
        } else {
            FileUtils.deleteQuietly(fromFile);
        }
        tree.removeHTreeNode(fromNode);
    }

    /**
     * Asks for a target directory and compresses the whole rootDir into
     * <dir>/<yyyy-MM-dd_HH_mm_ss>.zip on a background worker.
     */
    public static void backup(String rootDir, TabFileRequires requires) {
        HDialog dialog = new HDialog(requires.getWindow(), 500, 130);
        HPanel panel = new HPanel(new HDivLayout(0, 10));
        // 输入框
        DirChooserInput chooserInput = new DirChooserInput();
        panel.add(chooserInput);
        HBarPanel barPanel = new HBarPanel();
        HButton backupBtn = new HButton(getLang("backup")) {
            @Override
            protected void onClick() {
                String path = chooserInput.getValue();
                if (StringUtils.isEmpty(path)) {
                    PopPaneUtil.info(dialog.getWindow(), getLang("selectBackupFilePath"));
                    return;
                }
                File file = new File(path);
                File zipFile = new File(file, new SimpleDateFormat("yyyy-MM-dd_HH_mm_ss").format(new Date()) + ".zip");
                // The dialog closes before the worker starts. The observer shows the completion
                // message only when the worker reports no error.
                dialog.dispose();
                FmWorker worker = FmWorkerUtil.genCompressWorker(zipFile, requires, new File(rootDir));
                worker.bindObserver(hasError -> {
                    if (!hasError) {
                        PopPaneUtil.info(requires.getWindow().getWindow(), getLang("backupComplete") + getLang("zipName") + zipFile.getName());
                    }
                });
                worker.execute();
            }
        };
        backupBtn.setIcon(getIcon("backup"));
        HButton cancelBtn = new HButton(getLang("cancel")) {
            @Override
            protected void onClick() {
                dialog.dispose();
            }
        };
        cancelBtn.setIcon(getIcon("cancel"));
        barPanel.add(backupBtn, cancelBtn);
        panel.add(barPanel);
        dialog.setRootPanel(panel);
        dialog.setWindowTitle(getLang("backup"));
        dialog.setIconImage(WindowUtil.getImageFromWindow(requires.getWindow()));
        dialog.show();
    }

    /**
     * Replaces rootDir with the contents of a chosen zip. It extracts into a sibling directory
     * first (for /data/conn that is /data/conn.restore) and swaps it in only after the extraction
     * succeeds, then reloads the tree.
     */
    public static void restore(HTree tree, String rootDir, String clazz, TabFileRequires requires, ConnTreeNode selectNode, ConnTreeNode rootNode, ConnTreeNode favoriteNode) {
        File file = new File(rootDir);
        HDialog dialog = new HDialog(requires.getWindow(), 500, 130);
        HPanel rootPanel = new HPanel(new HDivLayout(0, 10));
        // 输入框
        FileChooserInput chooserInput = new FileChooserInput();
        chooserInput.addFilter(getLang("zip"), "zip");
        rootPanel.add(chooserInput);
        HButton restoreBtn = new HButton(getLang("restore")) {
            @Override
            protected void onClick() {
                String path = chooserInput.getValue();
                if (StringUtils.isEmpty(path)) {
                    PopPaneUtil.info(dialog.getWindow(), getLang("selectFile"));
                    return;
                }
                File chooseFile = new File(path);
                // 先解压到临时目录，解压成功才替换根目录
                File restoreFile = new File(file.getAbsolutePath() + ".restore");
                // Clears anything left over from an earlier restore so old files cannot mix into
                // the new extract.
                FileUtils.deleteQuietly(restoreFile);
                restoreFile.mkdirs();
                dialog.dispose();
                FmWorker worker = FmWorkerUtil.genUnCompressWorker(chooseFile, restoreFile, requires);
                worker.bindObserver(hasError -> {
                    try {
                        if (hasError) {
                            // On failure the partial extract is discarded and the current root
                            // stays untouched.
                            FileUtils.deleteQuietly(restoreFile);
                            return;
                        }
                        // moveDirectory fails when the destination exists, so the old root has to
                        // be deleted first.
                        FileUtils.deleteQuietly(file);
                        FileUtils.moveDirectory(restoreFile, file);
                        PopPaneUtil.info(requires.getWindow().getWindow(), getLang("restoreComplete"));
                        // Reloads with the nodes captured when the dialog opened, so the tree
                        // reflects the restored files.
                        refresh(tree, selectNode, rootNode, favoriteNode, clazz);
                    } catch (Exception e) {
                        e.printStackTrace();
                        PopPaneUtil.error(requires.getWindow().getWindow(), e.getMessage());
                    }
                });
                worker.execute();
            }
        };
        restoreBtn.setIcon(getIcon("restore"));
        HButton cancelBtn = new HButton(getLang("cancel")) {
            @Override
            protected void onClick() {
                dialog.dispose();
            }
        };
        cancelBtn.setIcon(getIcon("cancel"));
        HBarPanel barPanel = new HBarPanel();
        barPanel.add(restoreBtn, cancelBtn);
        rootPanel.add(barPanel);
        dialog.setRootPanel(rootPanel);
        dialog.setWindowTitle(getLang("restore"));
        dialog.setIconImage(WindowUtil.getImageFromWindow(requires.getWindow()));
        dialog.show();
    }

    /**
     * Rows for the spreadsheet being exported. Each export click resets it, and parseFile appends
     * to it, so parseDir must run only after it is set.
     */
    private static List<List<String>> dataList;

    /**
     * Writes every saved entry under rootDir into a timestamped .xlsx file in the chosen
     * directory. The first row holds excelHeaders, and each entry adds one row.
     */
    public static void export(String rootDir, TabFileRequires requires, List<String> excelHeaders, LinkedHashMap<Integer, Integer> columnMap, LinkedHashMap<Integer, Integer> rowMap) {
        HDialog dialog = new HDialog(requires.getWindow(), 500, 130);
        HPanel rootPanel = new HPanel(new HDivLayout(0, 10));
        // 输入框
        DirChooserInput chooserInput = new DirChooserInput();
        rootPanel.add(chooserInput);
        rootPanel.add(chooserInput);
        HButton exportBtn = new HButton(getLang("export")) {
            @Override
            protected void onClick() {
                try {
                    String path = chooserInput.getValue();
                    if (StringUtils.isEmpty(path)) {
                        PopPaneUtil.info(dialog.getWindow(), getLang("selectExportFilePath"));
                        return;
                    }
                    File file = new File(path);
                    // The header row must go in before parseDir so that it comes first in the
                    // sheet.
                    dataList = new ArrayList<>();
                    LinkedHashMap<String, List<List<String>>> map = new LinkedHashMap<>();
                    dataList.add(excelHeaders);
                    ConnMgrUtil.parseDir(new File(rootDir));
                    map.put("sheet", dataList);
                    String name = new SimpleDateFormat("yyyy-MM-dd_HH_mm_ss").format(new Date()) + ".xlsx";
                    // Writes one sheet named "sheet"; columnMap and rowMap are passed to ExcelUtil
                    // unchanged. The dialog closes only after the write succeeds, so on an error
                    // it stays open.
                    ExcelUtil.wrtieData(new FileOutputStream(new File(file, name)), map, columnMap,  rowMap, ExcelUtil.ExcelType.xlsx);
                    dialog.dispose();
                    PopPaneUtil.info(requires.getWindow().getWindow(), getLang("exportComplete") + " 文件名：" + name);
                } catch (Exception e) {
                    e.printStackTrace();
                    PopPaneUtil.error(requires.getWindow().getWindow(), e.getMessage());
                }
            }
        };
        exportBtn.setIcon(getIcon("export"));
        HButton cancelBtn = new HButton(getLang("cancel")) {
            @Override
            protected void onClick() {
                dialog.dispose();
            }
        };
        cancelBtn.setIcon(getIcon("cancel"));
        HBarPanel barPanel = new HBarPanel();
        barPanel.add(exportBtn, cancelBtn);
        rootPanel.add(barPanel);
        dialog.setRootPanel(rootPanel);
        dialog.setWindowTitle(getLang("exportXlsx"));
        dialog.setIconImage(WindowUtil.getImageFromWindow(requires.getWindow()));
        dialog.show();
    }

    /**
     * Deletes everything inside the selected directory, including its own login.dat. Later reads
     * of that file then fall back to an empty object through file2json, and the node's children
     * are reloaded from the now-empty directory.
     */
    public static void empty(HTree tree, ConnTreeNode selectNode, TabFileRequires requires, String clazz) {
        try {
            FileUtils.cleanDirectory(new File(selectNode.getPath()));
            PopPaneUtil.info(requires.getWindow().getWindow(), getLang("emptyComplete"));
            refreshTreeNode(tree, selectNode, clazz);
        } catch (IOException e) {
            e.printStackTrace();
            PopPaneUtil.error(requires.getWindow().getWindow(), e.getMessage());
        }
    }

    /**
     * Accepts either a folder node, whose login.dat is read, or a leaf node, whose path already is
     * the file. It returns true when the connection name is already a key there.
     */
    public static boolean checkExists(ConnTreeNode treeNode, AbsConnMsg connMsg) {
        File file = new File(treeNode.getPath());
        if (file.isDirectory()) {
            file = new File(file, FILE_NAME);
        }
        // 校验是否重复
        JsonObject data = file2json(file);
        return data.names().contains(connMsg.getConnName());
    }

    /**
     * Writes the entry with set, so an existing entry of the same name is replaced. The tree is
     * then updated for four cases: a leaf with the same name is updated in place; a leaf with a
     * different name gets a sibling under its parent; a folder matching NAME counts as an edit and
     * gets no node; any other folder gets a new child.
     */
    public static void save(HTree tree, ConnTreeNode treeNode, File file, AbsConnMsg connMsg) {
        if (file.isDirectory()) {
            file = new File(file, FILE_NAME);
        }
        JsonObject data = file2json(file);
        data.set(connMsg.getConnName(), connMsg.toJson());
        writeStringToFile(file, data.toPrettyString());
        // 添加树
        ConnTreeNode node = new ConnTreeNode(connMsg);
        node.setName(connMsg.getConnName());
        node.setType(NodeTypeEnum.leaf.name());
        node.setPath(file.getAbsolutePath());
        node.setOpenIcon(getIcon(connMsg.getType()));
        if (NodeTypeEnum.leaf.name().equals(treeNode.getType())) {
            if (treeNode.getName().equals(connMsg.getConnName())) {
                treeNode.setName(connMsg.getConnName());
                treeNode.setConnMsg(connMsg);
            } else {
                tree.addHTreeNode(treeNode.getParentHTreeNode(), node);
            }
        } else if (!StringUtils.isEmpty(NAME) && connMsg.getConnName().equals(NAME)) {
            // 编辑
        } else {
            tree.addHTreeNode(treeNode, node);
        }
    }

    /**
     * A leaf copies its full settings JSON, while a folder copies only its path, so paste reads
     * the folder's contents as they are at paste time.
     */
    public static void copy(ConnTreeNode treeNode) {
        JsonObject data = new JsonObject();
        if (NodeTypeEnum.leaf.name().equals(treeNode.getType())) {
            data.add("type", NodeTypeEnum.leaf.name());
            data.add("value", treeNode.getConnMsg().toJson());
        } else {
            data.add("type", NodeTypeEnum.folder.name());
            data.add("value", treeNode.getPath());
        }
        ClipboardUtil.putText(PREFIX + data.toPrettyString());
    }

    /**
     * Pastes clipboard content made by copy into the folder node treeNode. A leaf becomes a new
     * entry in that folder's login.dat under a unique name, and a folder's children are copied
     * into a fresh uniquely named subdirectory. Any failure, including clipboard text that is not
     * JSON, is shown as an error.
     */
    public static void paste(HTree tree, ConnTreeNode treeNode, String clazz, TabFileRequires requires) {
        try {
            // replace removes every occurrence of the prefix, not only the leading one, and text
            // without the prefix is parsed as it is.
            JsonObject data = Json.parse(ClipboardUtil.getText().replace(PREFIX, "")).asObject();
            File file = new File(treeNode.getPath());
            String leaf = NodeTypeEnum.leaf.name();
            if (leaf.equals(data.getString("type"))) {
                File nodeFile = new File(file, FILE_NAME);
                // 文件
                JsonObject jsonData = file2json(nodeFile);
                JsonObject json = data.get("value").asObject();
                String name = json.getString("name");
                String newName = getName(jsonData, name);
                // set changes json in place and returns it, so the stored value and the later
                // connMsg both carry the new name.
                jsonData.add(newName, json.set("name", newName));
                // 写入数据
                writeStringToFile(nodeFile, jsonData.toPrettyString());
                // clazz must name a concrete AbsConnMsg subclass with a public no-argument
                // constructor.
                AbsConnMsg connMsg = (AbsConnMsg) Class.forName(clazz).newInstance();
                connMsg.setJson(json);
                tree.addHTreeNode(treeNode, getTreeNode(connMsg, newName, leaf, json.getString("type"), nodeFile.getAbsolutePath(), treeNode.isFavorite()));
            } else {
                // 文件夹
                File copyFile = new File(data.getString("value"));
                // Pasting a folder into itself is ignored without a message.
                if (!file.getAbsolutePath().equals(copyFile.getAbsolutePath())) {
                    // For example, pasting "prod" where "prod" already exists creates and fills
                    // "prod(1)".
                    File newFile = getFile(file, copyFile.getName());
                    File[] files = copyFile.listFiles();
                    if (files != null) {
                        for (File f : files) {
                            if (f.isDirectory()) {
                                FileUtils.copyDirectoryToDirectory(f, newFile);
                            } else {
                                FileUtils.copyFileToDirectory(f, newFile);
                            }
                        }
                    }
                    tree.addHTreeNode(treeNode, getTreeNode(null, newFile.getName(), NodeTypeEnum.folder.name(), NodeTypeEnum.folder.name(), newFile.getAbsolutePath(), treeNode.isFavorite()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            PopPaneUtil.error(requires.getWindow().getWindow(), e.getMessage());
        }
    }

    /**
     * Looks up images/<name>_16.svg relative to this class's package and uses it when found.
     * Otherwise it loads the matching png, and a missing png throws NullPointerException from
     * requireNonNull.
     */
    public static ImageIcon getIcon(String name) {
        String iconPath = String.format("images/%s%s", name, "_16.svg");
        URL iconUrl = ConnMgrUtil.class.getResource(iconPath);
        if (iconUrl != null) {
            // 说明存在svg图标,使用svg图标
            return new HFlatSVGIcon(iconPath, ConnMgrUtil.class);
        }
        // 使用png图标
        iconPath = String.format("images/%s%s", name, "_16.png");
        return new ImageIcon(Objects.requireNonNull(ConnMgrUtil.class.getResource(iconPath)));
    }

    public static String getLang(String key) {
        // Keys are looked up in the language domain named after this class, which the static block
        // loaded.
        return LangMgr2.getValue(DOMAIN_NAME, key);
    }

    /**
     * Walks the tree depth-first and hands every regular file to parseFile, which treats it as a
     * login file.
     */
    public static void parseDir(File file) {
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isFile()) {
                    parseFile(f);
                }
                if (f.isDirectory()) {
                    parseDir(f);
                }
            }
        }
    }

    /**
     * Adds one row per entry, with the cells in the order the entry's fields are visited.
     */
    private static void parseFile(File file) {
        JsonObject loginJson = file2json(file);
        for (String str : loginJson.names()) {
            JsonObject dataJson = loginJson.get(str).asObject();
            List<String> data = new ArrayList<>();
            addData(dataJson, data);
            dataList.add(data);
        }
    }

    /**
     * Flattens one entry's fields into cells. Booleans become the language text for "true" or
     * "false", numbers are read as int, nested objects are expanded inline, and everything else is
     * read as a string.
     */
    private static void addData(JsonObject dataJson, List<String> data) {
        for (String name : dataJson.names()) {
            if (dataJson.get(name).isBoolean()) {
                data.add(getLang(String.valueOf(dataJson.getBoolean(name))));
                // 加密的密码用*遮挡
                if ("encrypted".equals(name) && dataJson.getBoolean(name)) {
                    dataJson.set("password", StringUtils.repeat("*", dataJson.getString("password").length()));
                }
                // 加密的ssh密码用*遮挡
                if ("sshEncrypted".equals(name) && dataJson.getBoolean(name)) {
                    // The sshType field decides which secret is masked: PASSWORD masks
                    // sshPassword, and any other value masks privatePassword.
                    if ("PASSWORD".equals(dataJson.getString("sshType"))) {
                        dataJson.set("sshPassword", StringUtils.repeat("*", dataJson.getString("sshPassword").length()));
                    } else {
                        dataJson.set("privatePassword", StringUtils.repeat("*", dataJson.getString("privatePassword").length()));
                    }
                }
            } else if (dataJson.get(name).isNumber()) {
                data.add(String.valueOf(dataJson.getInt(name)));
            } else if (dataJson.get(name).isObject()){
                // 嵌套对象递归解析
                addData(dataJson.get(name).asObject(), data);
            } else {
                data.add(dataJson.getString(name));
            }
        }
    }

    /**
     * Rebuilds node's children from its directory. Subdirectories become folder nodes and are
     * filled recursively, except the root's favorite directory, which refresh handles. Each file
     * is parsed as a login file, and its entries become leaf nodes sorted by name.
     */
    public static void refreshTreeNode(HTree tree, ConnTreeNode node, String clazz) {
        File[] files = new File(node.getPath()).listFiles();
        if (files != null) {
            // Directories come before files, and each group is ordered by String.compareTo, so "B"
            // sorts before "a".
            Arrays.sort(files, (o1, o2) -> {
                if (o1.isDirectory() && o2.isFile()) {
                    return -1;
                }
                if (o1.isFile() && o2.isDirectory()) {
                    return 1;
                }
                return o1.getName().compareTo(o2.getName());
            });
            for (File f : files) {
                String fileName = f.getName();
                String filePath = f.getAbsolutePath();
                String folder = NodeTypeEnum.folder.name();
                String leaf = NodeTypeEnum.leaf.name();
                boolean isFavorite = node.isFavorite();
                if (f.isDirectory()) {
                    ConnTreeNode connTreeNode = getTreeNode(null, fileName, folder, folder, filePath, isFavorite);
                    if (NodeTypeEnum.root.name().equals(node.getType())) {
                        if (!NodeTypeEnum.favorite.name().equals(f.getName())) {
                            tree.addHTreeNode(node, connTreeNode);
                            refreshTreeNode(tree, connTreeNode, clazz);
                        }
                    } else {
                        tree.addHTreeNode(node, connTreeNode);
                        refreshTreeNode(tree, connTreeNode, clazz);
                    }
                }
                if (f.isFile()) {
                    try {
                        List<HTreeNode> treeNodes = new ArrayList<>();
                        JsonObject data = file2json(f);
                        for (String name : data.names()) {
                            JsonObject json = data.get(name).asObject();
                            // Injects the key as the entry's name so the message object knows its
                            // connection name.
                            json.add("name", name);
                            AbsConnMsg connMsg = (AbsConnMsg) Class.forName(clazz).newInstance();
                            connMsg.setJson(json);
                            // Leaves keep the file path so that delete, drag and save edit that
                            // login.dat, and their icon is named by the message type.
                            treeNodes.add(getTreeNode(connMsg, name, leaf, connMsg.getType(), filePath, isFavorite));
                        }
                        treeNodes.sort(Comparator.comparing(HTreeNode::getName));
                        tree.addHTreeNode(node, treeNodes, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * icon names the image passed to getIcon: "folder" for folders, and the connection type for
     * leaves.
     */
    private static ConnTreeNode getTreeNode(AbsConnMsg connMsg, String name, String type, String icon, String path, boolean isFavorite) {
        ConnTreeNode connTreeNode = new ConnTreeNode(connMsg);
        connTreeNode.setName(name);
        connTreeNode.setType(type);
        connTreeNode.setOpenIcon(getIcon(icon));
        connTreeNode.setPath(path);
        connTreeNode.setFavorite(isFavorite);
        return connTreeNode;
    }

    /**
     * Adds a counter to the original name, never to a previous attempt; for example, with "db" and
     * "db(1)" taken, it returns "db(2)".
     */
    private static String getName(JsonObject loginJson, String oldName) {
        String newName = oldName;
        int count = 1;
        while (loginJson.contains(newName)) {
            newName = oldName + "(" + count + ")";
            count ++;
        }
        return newName;
    }

    /**
     * Finds a free directory name the same way getName does, for example "prod", then "prod(1)",
     * then "prod(2)", and creates it before returning it.
     */
    private static File getFile(File file, String name) {
        File newFile = new File(file, name);
        int count = 1;
        while (newFile.exists()) {
            newFile = new File(file, name + "(" + count + ")");
            count ++;
        }
        newFile.mkdirs();
        return newFile;
    }
}
