/*
 * Builds a shared home tree once, alpha/beta/deep.txt and top.txt, and serves it through
 * in-process FTP and SFTP servers. One HFrame is reused, and each Pane replaces its root panel. A
 * Pane is a TabFileComp with its own config folder unless one is passed; open also waits until its
 * tables list something. Clicks that may open a modal dialog are posted with invokeLater, and
 * waitShowing or answerPane then handle the dialog. Every test that creates files writes into the
 * shared home, so names that would clash carry the kind. After each test, every other window is
 * disposed and every IFile opened is closed.
 */
package com.hh.frame.swingui.view.tab_files;

import com.hh.frame.common.util.DateUtil;
import com.hh.frame.file_client.FileTypeEnum;
import com.hh.frame.file_client.FtpFile;
import com.hh.frame.file_client.HHFileUtil;
import com.hh.frame.file_client.IFile;
import com.hh.frame.file_client.SFtpFile;
import com.hh.frame.file_client.openWay.OpenMgrTool;
import com.hh.frame.file_client.openWay.WayAbsTool;
import com.hh.frame.json.Json;
import com.hh.frame.swingui.view.TestServers;
import com.hh.frame.swingui.view.container.HFrame;
import com.hh.frame.swingui.view.tab_files.menu.DirPopMenu;
import com.hh.frame.swingui.view.tab_files.menu.FilePopMenu;
import com.hh.frame.swingui.view.ui.HHSwingUi;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.EnumSource;

import javax.swing.AbstractButton;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JRadioButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import static com.hh.frame.swingui.view.SwingTestUtil.*;
import static com.hh.frame.swingui.view.tab_files.utils.TabFileUtil.getLang;
import static org.junit.jupiter.api.Assertions.*;

/**
 * The file manager (TabFileComp, DirPanel, FilePanel and their menus) on a local folder and on the
 * same folder served by the in-process FTP and SFTP servers.
 */
class TabFileCompTest {
    /**
     * The password the servers accept; the login test starts with a different one.
     */
    private static final String PASS = "pass";
    /**
     * Static, so one folder serves the whole class and the servers can be started before any test.
     */
    @TempDir
    static File tmp;
    private static File home;
    private static TestServers servers;
    private static HFrame frame;
    private final List<IFile> opened = new ArrayList<>();

    @BeforeAll
    static void start() throws Exception {
        HHSwingUi.init();
        // The home path is made canonical because the tests compare the paths the component
        // reports against paths built from it.
        home = new File(tmp.getCanonicalFile(), "home");
        assertTrue(new File(home, "alpha/beta").mkdirs());
        Files.writeString(new File(home, "alpha/beta/deep.txt").toPath(), "deep");
        Files.writeString(new File(home, "top.txt").toPath(), "top");
        // Both servers serve home to "user" with PASS.
        servers = new TestServers(home, "user", PASS).start();
        // One frame for the whole class; each Pane swaps in its own root panel.
        onEdt(() -> frame = new HFrame(1000, 700));
    }

    @AfterEach
    void closeAll() throws Exception {
        onEdt(() -> {
            // Clears any open menu so a popup left by one test cannot take the next test's clicks.
            MenuSelectionManager.defaultManager().clearSelectedPath();
            for (Window w : Window.getWindows()) {
                // The shared frame is kept; every other window, such as dialogs, is disposed.
                if (w != frame.getWindow()) w.dispose();
            }
        });
        // Each IFile opened during the test, including failed logins, is closed here.
        for (IFile f : opened) f.close();
    }

    @AfterAll
    static void stop() throws Exception {
        servers.close();
        // The servers close before the frame is disposed.
        onEdt(frame::dispose);
    }

    /** Both tables, double click, up (off at the root), enter menu item and the address bar. */
    @ParameterizedTest
    @EnumSource(FileTypeEnum.class)
    void browsesEachKind(FileTypeEnum kind) throws Exception {
        // Runs once for every FileTypeEnum value; top.txt must show only in the file table and
        // alpha only in the folder table.
        Pane p = open(newIFile(kind, PASS), null, null);
        assertTrue(names(p.files).contains("top.txt"));
        assertFalse(names(p.dirs).contains("top.txt"));
        assertFalse(names(p.files).contains("alpha"));
        p.doubleClick(p.dirs, "alpha");
        assertEquals(path(kind, "alpha"), p.comp.getCurrentDir());
        assertEquals(List.of("beta"), names(p.dirs));
        assertEquals(List.of(), names(p.files));
        // alpha holds one folder, beta, and no files, so the status label reads dir:1 and file:0
        // in the localised words.
        String status = getLang("dir") + ":1," + getLang("file") + ":0";
        assertFalse(findAll(frame.getWindow(), JLabel.class, l -> status.equals(l.getText())).isEmpty());
        onEdt(() -> p.button(getLang("up")).doClick());
        // Up goes back from alpha to home, which each kind names differently; path gives the
        // expected form.
        assertEquals(path(kind, ""), p.comp.getCurrentDir());
        // Opening alpha from the menu lists beta.
        clickLater(p.popupItem(p.dirs, List.of("alpha"), getLang("enter")));
        waitFor(() -> names(p.dirs).equals(List.of("beta")), "alpha entered from the menu");
        // Once beta has been listed, the address bar's drop-down offers alpha/beta as a path.
        waitFor(() -> edt(() -> ((DefaultComboBoxModel<?>) p.bar().getModel()).getIndexOf(path(kind, "alpha/beta")) >= 0), "beta offered");
        // The answer is queued first because entering a missing path shows an error pane.
        Answer error = answerPane(JOptionPane.OK_OPTION, null);
        p.enter(path(kind, "missing"));
        error.await();
        assertEquals(path(kind, "alpha"), p.comp.getCurrentDir());
        // After the failed entry, both the current folder and the bar's text stay at alpha.
        assertEquals(path(kind, "alpha"), edt(() -> p.bar().getEditor().getItem()));
        p.enter(path(kind, "alpha/beta"));
        assertEquals(List.of("deep.txt"), names(p.files));
        assertTrue(p.button(getLang("up")).isEnabled());
        // "/" is the top of each kind, and Up is disabled there.
        p.enter("/");
        assertEquals("/", p.comp.getCurrentDir());
        assertFalse(p.button(getLang("up")).isEnabled());
    }

    /** The modify-time column shows when a file was last changed, not when it was last read. */
    @Test
    void modifyTimeColumnShowsLastChange() throws Exception {
        File dir = new File(home, "times");
        assertTrue(dir.mkdir());
        Path f = Files.writeString(new File(dir, "t.txt").toPath(), "t");
        // The modified time is 1,000,000,000,000 ms and the access time 1,500,000,000,000 ms. The
        // cell must show the first, formatted by DateUtil.
        Files.setLastModifiedTime(f, FileTime.fromMillis(1_000_000_000_000L));
        Files.setAttribute(f, "lastAccessTime", FileTime.fromMillis(1_500_000_000_000L));
        Pane p = open(HHFileUtil.newLocalFile(dir), null, null);
        // Model column 4 of the file table holds the modify time.
        assertEquals(DateUtil.dateToStr(new Date(1_000_000_000_000L), false), edt(() -> p.files.getModel().getValueAt(0, 4)));
    }

    /** A new folder is made; a name with a space is refused. */
    @ParameterizedTest
    @EnumSource(FileTypeEnum.class)
    void createsFolderAndRefusesSpace(FileTypeEnum kind) throws Exception {
        Pane p = open(newIFile(kind, PASS), null, null);
        // The name carries the kind because every kind creates its folder in the same home.
        Answer input = answerPane(JOptionPane.OK_OPTION, "new_" + kind);
        clickLater(p.button(getLang("create")));
        input.await();
        waitFor(() -> names(p.dirs).contains("new_" + kind), "the new folder listed");
        assertTrue(new File(home, "new_" + kind).isDirectory());

        input = answerPane(JOptionPane.OK_OPTION, "bad " + kind);
        clickLater(p.button(getLang("create")));
        input.await();
        // A second pane follows the first, and this answer catches it; its message must be the
        // localised no-blanks tip.
        Answer error = answerPane(JOptionPane.OK_OPTION, null).await();
        assertEquals(getLang("contain_blank_tip"), error.message);
        assertFalse(new File(home, "bad " + kind).exists());
    }

    /** The rename menu item renames a file on each kind. */
    @ParameterizedTest
    @EnumSource(FileTypeEnum.class)
    void renamesThroughMenu(FileTypeEnum kind) throws Exception {
        String old = "r_" + kind + ".txt", now = "renamed_" + kind + ".txt";
        Files.writeString(new File(home, old).toPath(), "r");
        Pane p = open(newIFile(kind, PASS), null, null);
        clickLater(p.popupItem(p.files, List.of(old), getLang("rename")));
        // The rename dialog's text area is found by its prefilled old name.
        JTextArea area = waitShowing(JTextArea.class, a -> a.getText().equals(old));
        onEdt(() -> {
            area.setText(now);
            button(SwingUtilities.getWindowAncestor(area), getLang("sure")).doClick();
        });
        waitFor(() -> names(p.files).contains(now) && !names(p.files).contains(old), "the new name listed");
        assertTrue(new File(home, now).isFile());
        assertFalse(new File(home, old).exists());
    }

    /** Multi-rename of the selected files, then one-key rename of the folder's files. */
    @Test
    void multiAndOneKeyRename() throws Exception {
        File dir = new File(home, "multi");
        assertTrue(dir.mkdir());
        for (String n : new String[]{"one.txt", "two.txt", "three.txt"}) Files.writeString(new File(dir, n).toPath(), n);
        Pane p = open(HHFileUtil.newLocalFile(dir), null, null);
        clickLater(p.popupItem(p.files, List.of("one.txt", "two.txt"), getLang("multiRename")));
        // The template field starts as "*"; with "m_#" the two selected files become m_1.txt and
        // m_2.txt, keeping their extension.
        p.renameIn(waitShowing(JTextField.class, f -> "*".equals(f.getText())), "m_#");
        waitFor(() -> new HashSet<>(names(p.files)).equals(new HashSet<>(List.of("m_1.txt", "m_2.txt", "three.txt"))), "multi-renamed files listed");

        clickLater(p.menuItem(p.button(getLang("more")), getLang("oneKeyRename")));
        // "##" pads the number to two digits; the folder now holds m_1.txt, m_2.txt and three.txt,
        // which become k_01.txt to k_03.txt.
        p.renameIn(waitShowing(JTextField.class, f -> "*".equals(f.getText())), "k_##");
        waitFor(() -> Arrays.equals(new String[]{"k_01.txt", "k_02.txt", "k_03.txt"}, sorted(dir.list())), "one-key renamed files");
        waitFor(() -> new HashSet<>(names(p.files)).equals(new HashSet<>(List.of("k_01.txt", "k_02.txt", "k_03.txt"))), "one-key renamed files listed");
        // three.txt's content ends up in k_03.txt, the third in name order.
        assertEquals("three.txt", Files.readString(new File(dir, "k_03.txt").toPath()));
    }

    /** The search dialog finds a nested file below the folder. */
    @ParameterizedTest
    @EnumSource(FileTypeEnum.class)
    void searchFindsNestedFile(FileTypeEnum kind) throws Exception {
        Pane p = open(newIFile(kind, PASS), null, null);
        clickLater(p.menuItem(p.button(getLang("more")), getLang("SearchMore")));
        JDialog d = waitShowing(JDialog.class, w -> getLang("search").equals(w.getTitle()));
        JTable results = findAll(d, JTable.class, t -> true).get(0);
        // The dialog searches once on opening, so the test waits until Stop is disabled before
        // starting its own search.
        waitFor(() -> !button(d, getLang("stop")).isEnabled(), "the first (blank) search done");
        onEdt(() -> {
            // The first text field outside the combo box is the search text.
            findAll(d, JTextField.class, f -> !(f.getParent() instanceof JComboBox)).get(0).setText("deep");
            button(d, getLang("search")).doClick();
        });
        waitFor(() -> names(results).contains("deep.txt"), "deep.txt found");
        // Model column 1 of the results holds the folder that contains the match.
        assertEquals(path(kind, "alpha/beta"), edt(() -> results.getModel().getValueAt(0, 1)));
        onEdt(() -> {
            // Editing cell (0, 2) puts its editor, which holds the enterDir button, into the table
            // so the button can be clicked.
            results.editCellAt(0, 2);
            button(results, getLang("enterDir")).doClick();
        });
        assertEquals(path(kind, "alpha/beta"), p.comp.getCurrentDir());
        assertEquals(List.of("deep.txt"), names(p.files));
    }

    /** A wrong password opens the connection dialog; the right one then connects. */
    @ParameterizedTest
    @EnumSource(value = FileTypeEnum.class, names = {"ftp", "sftp"})
    void failedLoginDialogRetries(FileTypeEnum kind) throws Exception {
        IFile f = newIFile(kind, "wrong");
        opened.add(f);
        // Built directly rather than through open, because nothing is listed until the login
        // succeeds.
        Pane p = new Pane(f, null, new File(tmp, "conf-" + kind));
        JPasswordField pass = waitShowing(JPasswordField.class, x -> true);
        Window dialog = SwingUtilities.getWindowAncestor(pass);
        // The connection dialog names the server's host.
        assertFalse(findAll(dialog, JLabel.class, l -> l.getText().contains(TestServers.HOST)).isEmpty());
        assertEquals(List.of(), names(p.dirs));
        onEdt(() -> {
            pass.setText(PASS);
            button(dialog, getLang("connect")).doClick();
        });
        // The retry lists the folders and closes the dialog.
        waitFor(() -> names(p.dirs).contains("alpha"), "the folders after the retry");
        assertFalse(dialog.isShowing());
    }

    /** Open with the extension's default tool, and with one chosen and remembered as default. */
    @Test
    void opensWithDefaultAndRememberedTool() throws Exception {
        List<String> calls = new ArrayList<>();
        OpenMgrTool tool = new OpenMgrTool();
        for (String name : new String[]{"first", "second"}) {
            // Each tool records its name and file when called; both are registered for TXT, and
            // the first added acts as the default.
            tool.addTool(new WayAbsTool() {
                public String getAppName() {
                    return name;
                }

                public void openFile(File file) {
                    calls.add(name + ":" + file);
                }
            }, "TXT");
        }
        // The suffix every recorded call ends with.
        String top = ":" + new File(home, "top.txt");
        Pane p = open(HHFileUtil.newLocalFile(home), tool, null);
        clickLater(p.popupItem(p.files, List.of("top.txt"), getLang("open")));
        waitFor(() -> calls.equals(List.of("first" + top)), "the default tool called");

        JMenu openWay = (JMenu) p.popupItem(p.files, List.of("top.txt"), getLang("openWay"));
        // The elseWay item inside the openWay submenu opens the dialog that offers a choice of
        // tool.
        clickLater(findAll(openWay.getPopupMenu(), JMenuItem.class, i -> getLang("elseWay").equals(i.getText())).get(0));
        JDialog d = waitShowing(JDialog.class, w -> getLang("openFile").equals(w.getTitle()));
        onEdt(() -> {
            // Choosing "second", ticking the dialog's only check box and opening calls "second"
            // once.
            findAll(d, JRadioButton.class, r -> "second".equals(r.getName())).get(0).doClick();
            findAll(d, JCheckBox.class, c -> true).get(0).setSelected(true);
            button(d, getLang("open")).doClick();
        });
        clickLater(p.popupItem(p.files, List.of("top.txt"), getLang("open")));
        // The next plain open uses "second" again, so three calls are recorded in all.
        waitFor(() -> calls.equals(List.of("first" + top, "second" + top, "second" + top)), "the chosen tool remembered");
    }

    /** The default path opens the next pane; a common path is offered in its menu. */
    @Test
    void defaultAndCommonPaths() throws Exception {
        File conf = new File(tmp, "conf-paths");
        // p and q share conf, so q sees the default path that p sets.
        Pane p = open(HHFileUtil.newLocalFile(home), null, conf);
        p.doubleClick(p.dirs, "alpha");
        Answer info = answerPane(JOptionPane.OK_OPTION, null);
        // The menu under the collection icon sets the current folder, alpha, as the default.
        clickLater(p.menuItem(p.iconButton("collection_16.png"), getLang("setDefault")));
        info.await();

        Pane q = open(HHFileUtil.newLocalFile(home), null, conf);
        // q starts in alpha, the saved default path.
        assertEquals(path(FileTypeEnum.local, "alpha"), q.comp.getCurrentDir());
        info = answerPane(JOptionPane.OK_OPTION, null);
        clickLater(q.menuItem(q.iconButton("collection_16.png"), getLang("setCommon")));
        // Setting a common path asks for confirmation before the info pane.
        AbstractButton sure = waitShowing(AbstractButton.class, b -> getLang("sure").equals(b.getText()));
        clickLater(sure);
        info.await();
        // Going back to home first means choosing alpha from the common-path menu is a visible
        // change, which the listing of beta confirms.
        q.enter(home.getPath());
        clickLater(q.menuItem(q.iconButton("down_16.png"), path(FileTypeEnum.local, "alpha")));
        waitFor(() -> names(q.dirs).equals(List.of("beta")), "the common path entered");
    }

    /** The path settings dialog saves the default path that its field shows; the next pane opens there. */
    @Test
    void pathSettingsSaveTheDefaultPath() throws Exception {
        File conf = new File(tmp, "conf-settings");
        Pane p = open(HHFileUtil.newLocalFile(home), null, conf);
        clickLater(p.menuItem(p.iconButton("collection_16.png"), getLang("openSetting")));
        JDialog d = waitShowing(JDialog.class, w -> getLang("viewPathSettings").equals(w.getTitle()));
        // The default-path field is disabled in the dialog, so its text is set directly.
        onEdt(() -> findAll(d, JTextField.class, f -> !f.isEnabled()).get(0).setText(path(FileTypeEnum.local, "alpha")));
        Answer info = answerPane(JOptionPane.OK_OPTION, null);
        clickLater(button(d, getLang("save")));
        info.await();
        assertEquals(path(FileTypeEnum.local, "alpha"), open(HHFileUtil.newLocalFile(home), null, conf).comp.getCurrentDir());
    }

    private IFile newIFile(FileTypeEnum kind, String pass) {
        // FTP is rooted at "/", which the servers map to home; SFTP and local open at home's path.
        switch (kind) {
            case ftp:
                return new FtpFile(TestServers.HOST, servers.getFtpPort(), "user", pass, "/");
            case sftp:
                return new SFtpFile(TestServers.HOST, servers.getSftpPort(), "user", pass, home.getPath());
            default:
                return HHFileUtil.newLocalFile(home);
        }
    }

    /** The path of a folder below home as the kind names it (FTP is rooted at home). */
    private static String path(FileTypeEnum kind, String rel) {
        // For example "alpha" gives "/alpha" on FTP and home's path plus "alpha" on the other
        // kinds; an empty rel gives the folder itself.
        if (kind == FileTypeEnum.ftp) return "/" + rel;
        return rel.isEmpty() ? home.getPath() : new File(home, rel).getPath();
    }

    /** A pane on f, shown in the frame, once its tables are loaded (own config folder unless conf). */
    private Pane open(IFile f, OpenMgrTool tool, File conf) throws Exception {
        opened.add(f);
        // Without conf, each pane gets a new config folder, so saved paths cannot leak between
        // tests.
        Pane p = new Pane(f, tool, conf != null ? conf : Files.createTempDirectory(tmp.toPath(), "conf").toFile());
        // Waits for at least one row in either table; an empty folder would time out here.
        waitFor(() -> names(p.dirs).size() + names(p.files).size() > 0, "the listing of " + f.getPath());
        return p;
    }

    private final class Pane {
        TabFileComp comp;
        JComponent root;
        JTable dirs, files;

        Pane(IFile f, OpenMgrTool tool, File conf) throws Exception {
            onEdt(() -> {
                TabFileRequires req = new TabFileRequires(frame);
                req.setConfigDir(conf);
                // Without a tool the file menu is built with its no-argument constructor.
                FilePopMenu fileMenu = tool == null ? new FilePopMenu() : new FilePopMenu(tool, new HashMap<>());
                comp = new TabFileComp(f, new DirPopMenu(), fileMenu);
                frame.setRootPanel(comp.getPanel(req));
                frame.show();
                root = (JComponent) ((javax.swing.JFrame) frame.getWindow()).getContentPane();
                // The two tables are told apart by column count: three for folders, five for
                // files.
                dirs = findAll(root, JTable.class, t -> t.getColumnCount() == 3).get(0);
                files = findAll(root, JTable.class, t -> t.getColumnCount() == 5).get(0);
            });
        }

        AbstractButton button(String text) {
            return TabFileCompTest.button(root, text);
        }

        AbstractButton iconButton(String image) {
            // Icons are matched by the end of their description; String.valueOf turns a missing
            // description into "null" rather than failing.
            return findAll(root, AbstractButton.class, b -> b.getIcon() instanceof ImageIcon
                    && String.valueOf(((ImageIcon) b.getIcon()).getDescription()).endsWith(image)).get(0);
        }

        void doubleClick(JTable t, String name) throws Exception {
            onEdt(() -> {
                Rectangle r = t.getCellRect(row(t, name), 0, true);
                // A click event with a count of 2 acts as the double click, sent to column 0 of
                // the named row.
                t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
                        r.x + 5, r.y + 5, 2, false, MouseEvent.BUTTON1));
            });
        }

        JComboBox<?> bar() {
            // The address bar is the only editable combo box found first under the root.
            return findAll(root, JComboBox.class, b -> b.isEditable()).get(0);
        }

        /** Types path into the address bar and presses Enter (later: an error dialog may show). */
        void enter(String path) throws Exception {
            onEdt(() -> bar().getEditor().setItem(path));
            // Posted later because a bad path opens a modal error pane.
            SwingUtilities.invokeLater(() -> ((JTextField) bar().getEditor().getEditorComponent()).postActionEvent());
            // The empty task runs only after the posted Enter has been handled or has opened a
            // modal dialog, which keeps events pumping.
            onEdt(() -> { });
        }

        /** Selects the rows, right-clicks the first and returns the visible menu item. */
        JMenuItem popupItem(JTable t, List<String> rows, String item) throws Exception {
            onEdt(() -> {
                t.clearSelection();
                // Each named row is added to the selection, and the right click goes to the first
                // name.
                for (String n : rows) t.addRowSelectionInterval(row(t, n), row(t, n));
                Rectangle r = t.getCellRect(row(t, rows.get(0)), 0, true);
                // A right-button release flagged as popup trigger opens the table's context menu.
                t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(),
                        InputEvent.BUTTON3_DOWN_MASK, r.x + 5, r.y + 5, 1, true, MouseEvent.BUTTON3));
            });
            return waitShowing(JMenuItem.class, m -> item.equals(m.getText()));
        }

        JMenuItem menuItem(AbstractButton opener, String item) throws Exception {
            onEdt(opener::doClick);
            return waitShowing(JMenuItem.class, m -> item.equals(m.getText()));
        }

        /** Sets the name template of the rename panel that holds field, and renames. */
        void renameIn(JTextField field, String template) throws Exception {
            onEdt(() -> {
                field.setText(template);
                // The rename panel's button is found by its text in the window that holds the
                // field.
                TabFileCompTest.button(SwingUtilities.getWindowAncestor(field), "重命名").doClick();
            });
        }
    }

    /** Clicks later on the event thread, as the click may open a modal dialog. */
    private static void clickLater(AbstractButton b) throws Exception {
        // Any open menu is closed on the event thread before the click is posted.
        onEdt(() -> MenuSelectionManager.defaultManager().clearSelectedPath());
        SwingUtilities.invokeLater(b::doClick);
    }

    private static AbstractButton button(Component root, String text) {
        return findAll(root, AbstractButton.class, b -> text.equals(b.getText())).get(0);
    }

    private static int row(JTable t, String name) {
        int i = names(t).indexOf(name);
        // Fails the test with the missing name instead of returning -1.
        assertTrue(i >= 0, name + " not listed");
        return i;
    }

    /** The names of the rows shown, in view order. */
    private static List<String> names(JTable t) {
        return edt(() -> {
            List<String> list = new ArrayList<>();
            for (int r = 0; r < t.getRowCount(); r++) {
                // Each view row is mapped to its model row; column 0 holds JSON whose "t" field is
                // the shown name.
                Object v = t.getModel().getValueAt(t.convertRowIndexToModel(r), 0);
                list.add(Json.parse(String.valueOf(v)).asObject().getString("t"));
            }
            return list;
        });
    }

    private static String[] sorted(String[] names) {
        Arrays.sort(names);
        return names;
    }

    private static <T extends Component> T waitShowing(Class<T> type, Predicate<T> match) throws Exception {
        Object[] found = new Object[1];
        // The predicate stores the match in found as a side effect, so the wait and the lookup use
        // the same component.
        waitFor(() -> (found[0] = edt(() -> findShowing(type, c -> c.isShowing() && match.test(c)))) != null, type.getSimpleName());
        return type.cast(found[0]);
    }

    private static <T> T edt(Callable<T> c) {
        Object[] out = new Object[1];
        try {
            // Checked exceptions are wrapped unchecked, so edt can run inside the conditions that
            // waitFor polls.
            onEdt(() -> out[0] = c.call());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        @SuppressWarnings("unchecked") T t = (T) out[0];
        return t;
    }
}
