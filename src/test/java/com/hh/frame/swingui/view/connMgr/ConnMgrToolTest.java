/*
 * Drives ConnMgrTool, as a GridTreeTool over a fresh temporary root folder in a showing HFrame,
 * through its tree popup menus and drag and drop. Each test checks both the tree nodes and the
 * folders and login files on disk. Every step runs on the event thread: menus open on a synthetic
 * right-click and their items are clicked directly. Modal dialogs are answered by SwingTestUtil
 * background threads, which must start before the step that shows the dialog, because that step
 * blocks until the dialog closes.
 */
package com.hh.frame.swingui.view.connMgr;

import com.hh.frame.json.JsonObject;
import com.hh.frame.swingui.view.connMgr.base.ConnMgrUtil;
import com.hh.frame.swingui.view.connMgr.base.ConnTreeNode;
import com.hh.frame.swingui.view.container.HFrame;
import com.hh.frame.swingui.view.container.grid_split.tree.GridMsg;
import com.hh.frame.swingui.view.container.grid_split.tree.GridTreeTool;
import com.hh.frame.swingui.view.tab_files.TabFileRequires;
import com.hh.frame.swingui.view.tree.HTree;
import com.hh.frame.swingui.view.tree.HTreeNode;
import com.hh.frame.swingui.view.ui.HHSwingUi;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

import static com.hh.frame.swingui.view.SwingTestUtil.*;
import static org.junit.jupiter.api.Assertions.*;

/** The connection tree's menus over a temporary root folder (GridTreeTool as the caller). */
class ConnMgrToolTest {

    /**
     * JUnit gives each test a new empty folder, so tests share no files.
     */
    @TempDir
    File tmp;
    private File root;
    private HFrame frame;
    private ConnMgrTool tool;
    /**
     * Written on the event thread by the overridden add and read by the test thread, hence
     * volatile.
     */
    private volatile ConnTreeNode added;

    @BeforeAll
    static void initUi() throws Exception {
        // The look and feel is set up once for all tests, on the event thread.
        onEdt(HHSwingUi::init);
    }

    @BeforeEach
    void open() throws Exception {
        // Only a path; the test itself does not create this folder before the tool opens it.
        root = new File(tmp, "conn");
        onEdt(() -> {
            frame = new HFrame(500, 600);
            frame.setCloseType(false);
            tool = new GridTreeTool(root.getPath(), GridMsg.class.getName(), true) {
                @Override
                public void add(ConnTreeNode node) {
                    // Only records the target node, for gridTreeToolAddsTemplateInTheChosenFolder.
                    added = node;
                }
            };
            tool.setRequires(new TabFileRequires(frame));
            frame.setRootPanel(tool.getTreePanel());
            frame.show();
        });
    }

    @AfterEach
    void close() throws Exception {
        onEdt(() -> {
            // Disposes every window, leftover dialogs and popups included, so the next test's
            // lookups by showing window find only its own.
            for (Window w : Window.getWindows()) w.dispose();
        });
    }

    /** Folders under the root as the add-folder item leaves them (with an empty login.dat), then a refresh. */
    private void folders(String... names) throws Exception {
        for (String name : names) {
            // mkdirs must create the folder, so a name that already exists fails; "h/sub" given
            // after "h" creates only sub.
            assertTrue(new File(root, name).mkdirs());
            ConnMgrUtil.createAndWrite(new File(root, name + "/" + ConnMgrUtil.FILE_NAME));
        }
        onEdt(tool::refresh);
    }

    /**
     * Looks only at direct children and returns null when no child has that name.
     */
    private ConnTreeNode node(ConnTreeNode parent, String name) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (name.equals(parent.getChildAt(i).getName())) return (ConnTreeNode) parent.getChildAt(i);
        }
        return null;
    }

    private List<String> names(ConnTreeNode parent) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < parent.getChildCount(); i++) {
            // The favorites node is left out, so lists of the root hold only ordinary entries.
            if (parent.getChildAt(i) != tool.favoriteNode) names.add(parent.getChildAt(i).getName());
        }
        return names;
    }

    /** Every node below parent as "path:type", folders' contents included. */
    private List<String> entries(ConnTreeNode parent, String prefix) {
        List<String> all = new ArrayList<>();
        for (int i = 0; i < parent.getChildCount(); i++) {
            ConnTreeNode n = (ConnTreeNode) parent.getChildAt(i);
            // Pre-order, with each node's type: a folder f holding b gives "f:type" and then
            // "f/b:type". The favorites node is included.
            all.add(prefix + n.getName() + ":" + n.getType());
            all.addAll(entries(n, prefix + n.getName() + "/"));
        }
        return all;
    }

    /** Saves a template into folder as the caller does: select the folder, then save. */
    private void save(ConnTreeNode folder, String name) throws Exception {
        onEdt(() -> {
            tool.tree.getComp().setSelectionPath(path(folder));
            GridMsg msg = new GridMsg();
            msg.setConnName(name);
            // The payload carries the entry's name, so a copy can later be traced back to its
            // source.
            msg.setJsonGrid(new JsonObject().add("k", name));
            tool.save(msg);
        });
    }

    private TreePath path(HTreeNode node) {
        List<Object> nodes = new ArrayList<>();
        // Prepending while walking up the parents gives the path from the root down to node.
        for (HTreeNode n = node; n != null; n = n.getParentHTreeNode()) nodes.add(0, n);
        return new TreePath(nodes.toArray());
    }

    /** Right-clicks node and chooses the item labelled ConnMgrUtil.getLang(key). */
    private void menu(ConnTreeNode node, String key) throws Exception {
        onEdt(() -> {
            JTree t = tool.tree.getComp();
            TreePath p = path(node);
            // Expanding the parent makes the node's row visible, so getPathBounds is not null; the
            // root has no parent and expands itself.
            t.expandPath(p.getParentPath() == null ? p : p.getParentPath());
            Rectangle r = t.getPathBounds(p);
            // A press with the popup-trigger flag and button 3, three pixels inside the row.
            t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0,
                    r.x + 3, r.y + 3, 1, true, MouseEvent.BUTTON3));
        });
        String text = ConnMgrUtil.getLang(key);
        // There is no wait here: the item is expected to be showing as soon as the press has been
        // handled.
        JMenuItem item = findShowing(JMenuItem.class, i -> text.equals(i.getText()));
        assertNotNull(item, "menu item " + text);
        onEdt(() -> {
            // The popup is hidden first, as a real choice would close it, and the click then runs
            // the item's action on the event thread.
            item.getParent().setVisible(false);
            item.doClick();
        });
    }

    /** Types text into the showing HDialog and presses its button ConnMgrUtil.getLang(key); returns the info shown. */
    private String dialog(String text, String key) throws Exception {
        String label = ConnMgrUtil.getLang(key);
        JDialog dialog = findShowing(JDialog.class, d -> !findAll(d, AbstractButton.class, b -> label.equals(b.getText())).isEmpty());
        assertNotNull(dialog, "dialog with " + label);
        // Started before the click, because an option pane shown by the button blocks the
        // event-thread call until it is answered.
        Answer answer = answerPane(JOptionPane.OK_OPTION, null);
        onEdt(() -> {
            findAll(dialog, JTextField.class, f -> true).get(0).setText(text);
            findAll(dialog, AbstractButton.class, b -> label.equals(b.getText())).get(0).doClick();
        });
        return answer.await().message;
    }

    private String answered(Object value, String key, ConnTreeNode node) throws Exception {
        // Started before the menu step for the same reason: a modal pane from the item blocks
        // menu() until it is answered.
        Answer answer = answerPane(value, null);
        menu(node, key);
        return answer.await().message;
    }

    private JsonObject login(File folder) {
        return ConnMgrUtil.file2json(new File(folder, ConnMgrUtil.FILE_NAME));
    }

    @Test
    void collectAndPasteNumberTheNameOnAClash() throws Exception {
        folders("f");
        save(tool.rootNode, "a");
        save(node(tool.rootNode, "f"), "b");

        // Collecting the leaf a twice shows no pane, and the second copy becomes a(1); collecting
        // folder f a second time shows a pane, and the answer No yields a numbered f(1).
        menu(node(tool.rootNode, "a"), "collect");
        menu(node(tool.rootNode, "a"), "collect");
        menu(node(tool.rootNode, "f"), "collect");
        answered(JOptionPane.NO_OPTION, "collect", node(tool.rootNode, "f"));
        ConnTreeNode fav = tool.favoriteNode;
        // Folders are listed before leaves.
        assertEquals(Arrays.asList("f", "f(1)", "a", "a(1)"), names(fav));
        assertEquals(Arrays.asList("b"), names(node(fav, "f(1)")));
        // The login file of the root's "favorite" folder keeps a(1) with the payload "a" of its
        // source.
        assertEquals("a", login(new File(root, "favorite")).get("a(1)").asObject().get("jsonGrid").asObject().getString("k"));
        assertEquals(Arrays.asList("f", "a"), names(tool.rootNode), "collecting leaves the source alone");

        // Pasting into the root, which already holds a and f, numbers the copies a(1) and f(1)
        // without asking.
        menu(node(tool.rootNode, "a"), "copy");
        menu(tool.rootNode, "paste");
        menu(node(tool.rootNode, "f"), "copy");
        menu(tool.rootNode, "paste");
        assertEquals(Arrays.asList("f", "f(1)", "a", "a(1)"), names(tool.rootNode));
        assertEquals(Arrays.asList("b"), names(node(tool.rootNode, "f(1)")));
        onEdt(tool::refresh);
        GridMsg pasted = (GridMsg) node(tool.rootNode, "a(1)").getConnMsg();
        assertEquals("a", pasted.getJsonGrid().getString("k"));
    }

    @Test
    void backupThenRestoreGivesBackTheSameEntries() throws Exception {
        folders("f");
        save(tool.rootNode, "a");
        save(node(tool.rootNode, "f"), "b");
        menu(node(tool.rootNode, "a"), "collect");
        // The snapshot includes the favorites node and its contents.
        List<String> before = entries(tool.rootNode, "");

        File bak = new File(tmp, "bak");
        assertTrue(bak.mkdirs());
        menu(tool.rootNode, "backup");
        // The message only has to start with the success text.
        assertTrue(dialog(bak.getPath(), "backup").startsWith(ConnMgrUtil.getLang("backupComplete")));
        File[] zips = bak.listFiles();
        assertEquals(1, zips.length);

        // Deleting a and adding g make the tree differ from the snapshot, so the restore has
        // something to undo.
        assertEquals(ConnMgrUtil.getLang("deleteSuccess"), answered(JOptionPane.OK_OPTION, "delete", node(tool.rootNode, "a")));
        folders("g");
        assertNotEquals(before, entries(tool.rootNode, ""));

        menu(tool.rootNode, "restore");
        assertEquals(ConnMgrUtil.getLang("restoreComplete"), dialog(zips[0].getPath(), "restore"));
        // Polled, because the tree may be rebuilt after the dialog's answer returns.
        waitFor(() -> before.equals(entries(tool.rootNode, "")), "restored tree " + before);
        // g, made after the backup, is gone: the restore replaces the root's contents rather than
        // merging with them.
        assertFalse(new File(root, "g").exists());
        assertTrue(login(root).contains("a"));
    }

    @Test
    void foldersRenameDeleteDragAndEmpty() throws Exception {
        menu(tool.rootNode, "add_folder");
        assertEquals(ConnMgrUtil.getLang("createSuccess"), dialog("f", "save"));
        // The new folder gets its login file at once.
        assertTrue(new File(root, "f/" + ConnMgrUtil.FILE_NAME).isFile());
        save(node(tool.rootNode, "f"), "b");
        save(tool.rootNode, "a");

        // renaming moves the folder, and its entries then act on the new folder
        menu(node(tool.rootNode, "f"), "rename");
        assertEquals(ConnMgrUtil.getLang("renameSuccess"), dialog("g", "save"));
        File g = new File(root, "g");
        assertTrue(g.isDirectory());
        assertFalse(new File(root, "f").exists());
        // Deleting b through the renamed node changes g's login file, so the node follows the
        // move.
        assertEquals(ConnMgrUtil.getLang("deleteSuccess"), answered(JOptionPane.OK_OPTION, "delete", node(node(tool.rootNode, "g"), "b")));
        assertFalse(login(g).contains("b"));

        // drag a leaf and a folder onto g
        folders("h");
        drop(node(tool.rootNode, "a"), node(tool.rootNode, "g"));
        // Dropping onto g moves the leaf from the root's login file into g's, and moves folder h
        // on disk; g then lists h before a.
        drop(node(tool.rootNode, "h"), node(tool.rootNode, "g"));
        assertEquals(Arrays.asList("g"), names(tool.rootNode));
        assertEquals(Arrays.asList("h", "a"), names(node(tool.rootNode, "g")));
        assertFalse(login(root).contains("a"));
        assertTrue(login(g).contains("a"));
        assertFalse(new File(root, "h").exists());

        assertEquals(ConnMgrUtil.getLang("emptyComplete"), answered(JOptionPane.OK_OPTION, "empty", node(tool.rootNode, "g")));
        assertEquals(0, node(tool.rootNode, "g").getChildCount());
        // Emptying leaves nothing in the folder on disk, not even a login file.
        assertEquals(0, g.list().length);
    }

    @Test
    void aFailedOrSelfNestingDragKeepsTheFolder() throws Exception {
        folders("g", "h", "h/sub");
        save(node(tool.rootNode, "h"), "c");
        // g holds a link named h to nothing, so the copy fails: the error is shown and h stays
        File link = new File(root, "g/h");
        // The link to a missing target sits where the copy of h would go, which makes the drop
        // fail.
        Files.createSymbolicLink(link.toPath(), new File(tmp, "missing").toPath());
        Answer error = answerPane(JOptionPane.OK_OPTION, null);
        drop(node(tool.rootNode, "h"), node(tool.rootNode, "g"));
        // await confirms that the error pane was actually shown and answered.
        error.await();
        assertTrue(login(new File(root, "h")).contains("c"));
        assertEquals(Arrays.asList("g", "h"), names(tool.rootNode));

        // a folder dropped onto its own subfolder stays as it is
        assertTrue(link.delete());
        // No answerer runs here, so a modal pane on this drop would block the test.
        drop(node(tool.rootNode, "h"), node(node(tool.rootNode, "h"), "sub"));
        assertTrue(login(new File(root, "h")).contains("c"));
        assertFalse(new File(root, "h/sub/h").exists());
        assertEquals(Arrays.asList("g", "h"), names(tool.rootNode));
    }

    @Test
    void restoreFromADamagedArchiveKeepsTheEntries() throws Exception {
        folders("f");
        save(tool.rootNode, "a");
        List<String> before = entries(tool.rootNode, "");
        File bad = new File(tmp, "bad.zip");
        // The content is text, so it cannot be read as a zip.
        Files.writeString(bad.toPath(), "not a zip");

        menu(tool.rootNode, "restore");
        assertNotEquals(ConnMgrUtil.getLang("restoreComplete"), dialog(bad.getPath(), "restore"));
        // An empty task on the event thread lets events queued by the failed restore run before
        // the check that no further pane shows.
        onEdt(() -> { });
        assertNull(findShowing(JOptionPane.class, p -> true), "no success is shown");
        assertTrue(login(root).contains("a"));
        assertTrue(new File(root, "f").isDirectory());
        waitFor(() -> before.equals(entries(tool.rootNode, "")), "tree " + before);
    }

    /** Drops from onto to as HTree's transfer handler does. */
    private void drop(ConnTreeNode from, ConnTreeNode to) throws Exception {
        // onDrop is private to HTree, so it is reached by reflection and called on the event
        // thread; a throw comes back wrapped in InvocationTargetException.
        Method onDrop = HTree.class.getDeclaredMethod("onDrop", HTreeNode.class, HTreeNode.class);
        onDrop.setAccessible(true);
        onEdt(() -> onDrop.invoke(tool.tree, from, to));
    }

    @Test
    void gridTreeToolAddsTemplateInTheChosenFolder() throws Exception {
        folders("f");
        // The item's label comes from ConnMgrUtil.getLang with the key "新增模板"; on the root the
        // recorded node is the root itself, and on f it is f.
        menu(tool.rootNode, "新增模板");
        assertSame(tool.rootNode, added);
        menu(node(tool.rootNode, "f"), "新增模板");
        assertSame(node(tool.rootNode, "f"), added);
    }
}
