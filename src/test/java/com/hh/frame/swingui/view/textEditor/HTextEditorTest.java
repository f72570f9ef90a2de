/*
 * Drives HTextEditor and HTextArea through their Swing components on the event dispatch thread.
 * Files are written into a temporary directory and opened with open(); the tests then find tabs,
 * text areas, menu items and buttons by type and text, click them, and check the text, the bytes
 * on disk and the labels. Option panes are answered ahead of time with SwingTestUtil.answerPane,
 * and each test awaits that answer before reading its message. Most labels are looked up through
 * the HTextEditor and FindAndReplaceComp language domains instead of being written out.
 */
package com.hh.frame.swingui.view.textEditor;

import static com.hh.frame.swingui.view.SwingTestUtil.answerPane;
import static com.hh.frame.swingui.view.SwingTestUtil.findAll;
import static com.hh.frame.swingui.view.SwingTestUtil.findShowing;
import static com.hh.frame.swingui.view.SwingTestUtil.onEdt;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hh.frame.lang.LangMgr2;
import com.hh.frame.swingui.view.SwingTestUtil;
import com.hh.frame.swingui.view.textEditor.base.FindAndReplaceComp;
import com.hh.frame.swingui.view.ui.HHSwingUi;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rsyntaxtextarea.SyntaxConstants;
import org.fife.ui.rtextarea.IconRowHeader;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HTextEditorTest {
    /**
     * Several lines of Chinese text with CRLF separators, so the GBK and UTF-8 bytes differ and a
     * save must keep both the file's charset and its separator.
     */
    private static final String TEXT = "中文编码测试，这是一段用来检测字符集的简体中文文本。\r\n"
            + "第二行：文本编辑器按文件的编码读取和保存文件。\r\n第三行：换行符也保持不变。\r\n";

    @TempDir
    File dir;

    @BeforeAll
    static void init() throws Exception {
        // The look and feel is set up once, before any editor is built.
        HHSwingUi.init();
    }

    /**
     * lang and findLang read labels from the editor's and the find dialog's domains, so the
     * assertions follow the language in use.
     */
    private static String lang(String key) {
        return LangMgr2.getValue(HTextEditor.class.getName(), key);
    }

    private static String findLang(String key) {
        return LangMgr2.getValue(FindAndReplaceComp.class.getName(), key);
    }

    /** Opens the files in a new editor and returns it, with its panel built. */
    private static HTextEditor open(File... files) throws Exception {
        // A one-element array carries the editor out of the lambda run on the EDT; getPanel is
        // called there too, so the components exist before the test searches them.
        HTextEditor[] editor = new HTextEditor[1];
        onEdt(() -> {
            editor[0] = new HTextEditor(null);
            for (File f : files) {
                editor[0].openNewFile(f);
            }
            editor[0].getPanel();
        });
        return editor[0];
    }

    private static Component tab(HTextEditor editor) {
        // The selected component of the first JTabbedPane under the panel, so tab and area always
        // follow the current tab selection.
        return findAll(editor.getPanel().getComp(), JTabbedPane.class, t -> true).get(0).getSelectedComponent();
    }

    private static RSyntaxTextArea area(HTextEditor editor) {
        // The first RSyntaxTextArea inside the selected tab.
        return findAll(tab(editor), RSyntaxTextArea.class, a -> true).get(0);
    }

    private static boolean hasLabel(Component root, String text) {
        return !findAll(root, JLabel.class, l -> text.equals(l.getText())).isEmpty();
    }

    private static void clickMenu(HTextEditor editor, String text) throws Exception {
        // Walks every item of every top-level menu and clicks the first whose text matches, on the
        // EDT; getItem gives null for separators, which are skipped, and no match fails the test.
        JMenuBar bar = findAll(editor.getPanel().getComp(), JMenuBar.class, b -> true).get(0);
        for (int m = 0; m < bar.getMenuCount(); m++) {
            for (int i = 0; i < bar.getMenu(m).getItemCount(); i++) {
                JMenuItem item = bar.getMenu(m).getItem(i);
                if (item != null && text.equals(item.getText())) {
                    onEdt(item::doClick);
                    return;
                }
            }
        }
        throw new AssertionError("no menu item " + text);
    }

    private static void click(Component root, String text) throws Exception {
        // The first button under root with exactly this text; get(0) throws when there is none.
        AbstractButton b = findAll(root, AbstractButton.class, x -> text.equals(x.getText())).get(0);
        onEdt(b::doClick);
    }

    private File write(String name, byte[] bytes) throws Exception {
        File f = new File(dir, name);
        Files.write(f.toPath(), bytes);
        return f;
    }

    @Test
    void opensGbkAndUtf8AndSavesInTheFilesCharsetAndSeparator() throws Exception {
        File gbk = write("gbk.txt", TEXT.getBytes("GBK"));
        File utf8 = write("utf8.txt", TEXT.replace("\r\n", "\n").getBytes(StandardCharsets.UTF_8));
        HTextEditor editor = open(utf8, gbk);
        // the GBK tab is the current one; the status bar shows the detected charset and separator
        assertEquals(TEXT.replace("\r\n", "\n"), area(editor).getText());
        assertTrue(hasLabel(tab(editor), "Windows (CRLF)"));
        onEdt(() -> area(editor).insert("新的一行\n", 0));
        clickMenu(editor, lang("save"));
        // The saved bytes are GBK, and the inserted line also ends in CRLF like the rest of the
        // file.
        assertArrayEquals(("新的一行\r\n" + TEXT).getBytes("GBK"), Files.readAllBytes(gbk.toPath()));
        // the UTF-8 file opened in the first tab, with its own text; opening it again selects it
        onEdt(() -> editor.openNewFile(utf8));
        assertEquals(TEXT.replace("\r\n", "\n"), area(editor).getText());
        assertTrue(hasLabel(tab(editor), "Unix (LF)"));
        // Still two tabs, so reopening the UTF-8 file added none.
        assertEquals(2, findAll(editor.getPanel().getComp(), JTabbedPane.class, t -> true).get(0).getTabCount());
    }

    @Test
    void refusesAFileOverFiftyMegabytes() throws Exception {
        File big = new File(dir, "big.txt");
        try (RandomAccessFile raf = new RandomAccessFile(big, "rw")) {
            // setLength makes the file 50 × 1024 × 1024 + 1 = 52428801 bytes without writing its
            // content, just over fifty megabytes.
            raf.setLength(50L * 1024 * 1024 + 1);
        }
        HTextEditor editor = open();
        Exception e = assertThrows(FileNotFoundException.class, () -> editor.openNewFile(big));
        assertTrue(e.getMessage().startsWith(lang("toBigTip")));
    }

    @Test
    void findAndReplaceAllShowTheirResults() throws Exception {
        // "foo bar foo\nFoo\n" has "foo" at 0 and 8 and, ignoring case, "Foo" at 12, since the
        // first line is 12 characters long.
        HTextEditor editor = open(write("a.txt", "foo bar foo\nFoo\n".getBytes(StandardCharsets.UTF_8)));
        clickMenu(editor, lang("findAndReplace"));
        // The dialog is found through its showing replace-all button; in component order its first
        // field is the search text and the second the replacement.
        Window dialog = SwingUtilities.getWindowAncestor(findShowing(AbstractButton.class,
                b -> findLang("replaceAll").equals(b.getText())));
        List<JTextField> fields = findAll(dialog, JTextField.class, f -> true);
        onEdt(() -> fields.get(0).setText("foo"));
        // Each find selects the next match, checked through the selection start.
        for (int start : new int[] { 0, 8, 12 }) {
            click(dialog, findLang("find"));
            assertEquals(start, area(editor).getSelectionStart());
        }
        // A fourth find, past the last match, shows noMoreTip.
        click(dialog, findLang("find"));
        assertTrue(hasLabel(dialog, findLang("noMoreTip")));
        onEdt(() -> fields.get(1).setText("baz"));
        // Replace all also replaces the capitalised Foo and reports the count 3 through the
        // replaceSuccessTip format.
        click(dialog, findLang("replaceAll"));
        assertTrue(hasLabel(dialog, String.format(findLang("replaceSuccessTip"), 3)));
        assertEquals("baz bar baz\nbaz\n", area(editor).getText());
        // With no foo left, find shows noMatchingTip and replace all shows replaceNoTip.
        click(dialog, findLang("find"));
        assertTrue(hasLabel(dialog, findLang("noMatchingTip")));
        click(dialog, findLang("replaceAll"));
        assertTrue(hasLabel(dialog, findLang("replaceNoTip")));
        click(dialog, findLang("close"));
        assertFalse(dialog.isShowing());
    }

    @Test
    void hexViewAndBack() throws Exception {
        byte[] gbk = TEXT.getBytes("GBK");
        HTextEditor editor = open(write("h.txt", gbk));
        // The hex toggle is found by its tooltip text.
        AbstractButton hex = findAll(tab(editor), AbstractButton.class, b -> "切换到16进制查看模式".equals(b.getToolTipText())).get(0);
        onEdt(hex::doClick);
        JTable table = findAll(tab(editor), JTable.class, t -> true).get(0);
        // the bytes in the tab's charset, as on disk
        StringBuilder row = new StringBuilder();
        // Row 0, column 1 holds the first 16 bytes, each as two uppercase hex digits and a space,
        // taken from the GBK bytes written to disk.
        for (int i = 0; i < 16; i++) row.append(String.format("%02X ", gbk[i]));
        assertEquals(row.toString(), table.getValueAt(0, 1));
        // find and replace is refused in hex view
        SwingTestUtil.Answer refused = answerPane(JOptionPane.OK_OPTION, null);
        clickMenu(editor, lang("findAndReplace"));
        refused.await();
        assertEquals("Hex模式下不可用", refused.message);
        // The button back to text view is found by its icon's description ending in back_16.png.
        AbstractButton back = findAll(tab(editor), AbstractButton.class, b -> b.getIcon() instanceof ImageIcon
                && ((ImageIcon) b.getIcon()).getDescription().endsWith("back_16.png")).get(0);
        onEdt(back::doClick);
        // Back in text view the text reads as before, with LF separators, and the hex table is
        // gone.
        assertEquals(TEXT.replace("\r\n", "\n"), area(editor).getText());
        assertTrue(findAll(tab(editor), JTable.class, t -> true).isEmpty());
    }

    @Test
    void reloadsAFileChangedOutside() throws Exception {
        File f = write("r.txt", "old\n".getBytes(StandardCharsets.UTF_8));
        HTextEditor editor = open(f);
        Files.write(f.toPath(), "new\n".getBytes(StandardCharsets.UTF_8));
        // The modification time is moved five seconds ahead, so it surely differs from the file's
        // time when it was opened, even where the file system stores times coarsely.
        f.setLastModified(f.lastModified() + 5000);
        Window window = SwingUtilities.getWindowAncestor(editor.getPanel().getComp());
        SwingTestUtil.Answer reload = answerPane(JOptionPane.YES_OPTION, null);
        // Focus is simulated by calling the window's focus listeners whose class names begin with
        // HTextEditor's, i.e. its own nested classes, instead of moving real focus.
        onEdt(() -> {
            for (WindowFocusListener l : window.getWindowFocusListeners()) {
                if (l.getClass().getName().startsWith(HTextEditor.class.getName())) {
                    l.windowGainedFocus(new WindowEvent(window, WindowEvent.WINDOW_GAINED_FOCUS));
                }
            }
        });
        reload.await();
        // Answering Yes to the reloadTip question loads the new content into the area.
        assertEquals(lang("reloadTip"), reload.message);
        assertEquals("new\n", area(editor).getText());
    }

    @Test
    void closingUnsavedTextAsksFirst() throws Exception {
        File f = write("c.txt", "text\n".getBytes(StandardCharsets.UTF_8));
        HTextEditor editor = open(f);
        JTabbedPane tabs = findAll(editor.getPanel().getComp(), JTabbedPane.class, t -> true).get(0);
        onEdt(() -> area(editor).append("more"));
        // The edit marks the tab label with a leading *.
        assertTrue(hasLabel(tabs, "*c.txt"));
        // Cancel first, then No; each time the tab's × button asks with saveFile followed by the
        // file's absolute path.
        for (int answer : new int[] { JOptionPane.CANCEL_OPTION, JOptionPane.NO_OPTION }) {
            SwingTestUtil.Answer confirm = answerPane(answer, null);
            click(tabs.getTabComponentAt(0), "×");
            confirm.await();
            assertEquals(lang("saveFile") + f.getAbsolutePath(), confirm.message);
        }
        // cancel kept the tab; no closed it unsaved, and an empty new tab took its place
        assertEquals("text\n", Files.readString(f.toPath()));
        assertEquals(1, tabs.getTabCount());
        assertTrue(hasLabel(tabs, "new_1"));
        assertEquals("", area(editor).getText());
    }

    @Test
    void yesSavesTheClosingTabNotTheSelectedOne() throws Exception {
        File gbk = write("g.txt", TEXT.getBytes("GBK"));
        File utf8 = write("u.txt", "u\n".getBytes(StandardCharsets.UTF_8));
        HTextEditor editor = open(gbk, utf8);
        JTabbedPane tabs = findAll(editor.getPanel().getComp(), JTabbedPane.class, t -> true).get(0);
        // Both tabs are edited and the second stays selected, so Yes on closing the first must
        // save the GBK file, with its CRLF separators, and leave u.txt unsaved.
        onEdt(() -> {
            area(editor).append("u");
            tabs.setSelectedIndex(0);
            area(editor).insert("新", 0);
            tabs.setSelectedIndex(1);
        });
        SwingTestUtil.Answer confirm = answerPane(JOptionPane.YES_OPTION, null);
        click(tabs.getTabComponentAt(0), "×");
        confirm.await();
        assertEquals(lang("saveFile") + gbk.getAbsolutePath(), confirm.message);
        assertArrayEquals(("新" + TEXT).getBytes("GBK"), Files.readAllBytes(gbk.toPath()));
        assertEquals("u\n", Files.readString(utf8.toPath()));
    }

    @Test
    void closingKeepsTheTabWhenNothingWasSaved() throws Exception {
        // With no files the editor still has one untitled tab, which the close button below
        // belongs to.
        HTextEditor editor = open();
        JTabbedPane tabs = findAll(editor.getPanel().getComp(), JTabbedPane.class, t -> true).get(0);
        onEdt(() -> area(editor).append("keep"));
        // closing the question answers nothing, and Yes with a cancelled save dialog saves nothing
        SwingTestUtil.Answer closed = answerPane(JOptionPane.CLOSED_OPTION, null);
        click(tabs.getTabComponentAt(0), "×");
        closed.await();
        SwingTestUtil.Answer yes = answerPane(JOptionPane.YES_OPTION, null);
        // A daemon thread waits for the save dialog to show and cancels it on the EDT, since the
        // test thread is busy in the click; as a daemon it does not keep the JVM alive if the
        // dialog never appears.
        Thread cancel = new Thread(() -> {
            try {
                SwingTestUtil.waitFor(() -> findShowing(JFileChooser.class, c -> true) != null, "the save dialog");
                SwingUtilities.invokeAndWait(() -> findShowing(JFileChooser.class, c -> true).cancelSelection());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        cancel.setDaemon(true);
        cancel.start();
        click(tabs.getTabComponentAt(0), "×");
        yes.await();
        // Neither answer closed the tab or lost its text.
        assertEquals(1, tabs.getTabCount());
        assertEquals("keep", area(editor).getText());
    }

    @Test
    void newFileLeavesTheOpenTabsSyntax() throws Exception {
        HTextEditor editor = open(write("A.java", "class A {}\n".getBytes(StandardCharsets.UTF_8)));
        String style = area(editor).getSyntaxEditingStyle();
        assertEquals(SyntaxConstants.SYNTAX_STYLE_JAVA, style);
        // The new tab becomes the selected one and has no syntax style.
        clickMenu(editor, lang("create"));
        JTabbedPane tabs = findAll(editor.getPanel().getComp(), JTabbedPane.class, t -> true).get(0);
        assertEquals(SyntaxConstants.SYNTAX_STYLE_NONE, area(editor).getSyntaxEditingStyle());
        // Selecting the first tab again gives back the Java style, so the style belongs to each
        // tab.
        onEdt(() -> tabs.setSelectedIndex(0));
        assertEquals(style, area(editor).getSyntaxEditingStyle());
    }

    /** Presses Ctrl+G in the text area (its key listeners; the area has no focus here). */
    private static void ctrlG(RSyntaxTextArea area) throws Exception {
        // A Ctrl+G key press with no character.
        KeyEvent e = new KeyEvent(area, KeyEvent.KEY_PRESSED, 0, InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_G, KeyEvent.CHAR_UNDEFINED);
        onEdt(() -> {
            for (KeyListener l : area.getKeyListeners()) {
                l.keyPressed(e);
            }
        });
    }

    @Test
    void ctrlGMovesTheCaretToTheLine() throws Exception {
        HTextArea[] ta = new HTextArea[1];
        onEdt(() -> {
            ta[0] = new HTextArea();
            ta[0].setText("one\ntwo\nthree\nfour");
        });
        // The listeners sit on the inner RSyntaxTextArea, not on HTextArea itself.
        RSyntaxTextArea area = ta[0].getArea().getTextArea();
        ctrlG(area);
        // The go-to-line dialog is found through its showing confirm button.
        Window dialog = SwingUtilities.getWindowAncestor(findShowing(AbstractButton.class,
                b -> lang("confirm").equals(b.getText())));
        JTextField target = findAll(dialog, JTextField.class, f -> true).get(0);
        onEdt(() -> target.setText("3"));
        click(dialog, lang("confirm"));
        assertEquals(8, area.getCaretPosition());
        assertFalse(dialog.isShowing());
        // a target past the end goes to the last line; a non-number is refused
        ctrlG(area);
        // The field found the first time is set again, so the test relies on Ctrl+G showing the
        // same dialog. 99 is past the end, and the caret goes to the start of "four", at 4 + 4 + 6
        // = 14.
        onEdt(() -> target.setText("99"));
        click(dialog, lang("confirm"));
        assertEquals(14, area.getCaretPosition());
        // A non-number brings up a message pane with the figure text, answered here with OK.
        SwingTestUtil.Answer refused = answerPane(JOptionPane.OK_OPTION, null);
        onEdt(() -> target.setText("x"));
        click(dialog, lang("confirm"));
        refused.await();
        assertEquals(lang("figure"), refused.message);
    }

    @Test
    void oneClickInTheIconAreaTogglesOneBookmark() throws Exception {
        int[] actions = new int[1];
        JFrame frame = new JFrame();
        HTextArea[] ta = new HTextArea[1];
        onEdt(() -> {
            // bookmarksAction is overridden only to count its calls.
            ta[0] = new HTextArea() {
                @Override
                protected void bookmarksAction() {
                    actions[0]++;
                }
            };
            ta[0].setText("one\ntwo\nthree");
            frame.add(ta[0].getComp());
            frame.setSize(400, 300);
            // A real frame is shown so the row header has a size and the lines have view
            // positions.
            frame.setVisible(true);
        });
        try {
            IconRowHeader icons = findAll(ta[0].getComp(), IconRowHeader.class, c -> true).get(0);
            RSyntaxTextArea area = ta[0].getArea().getTextArea();
            // Two pixels below the top of the second line's view rectangle; x = 4 lies inside the
            // icon area.
            int y = area.modelToView2D(area.getLineStartOffset(1)).getBounds().y + 2;
            onEdt(() -> {
                // Press, release and click together make one mouse click, which must toggle
                // exactly one bookmark, on the line getbookmaskLines reports as 2.
                for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED }) {
                    icons.dispatchEvent(new MouseEvent(icons, id, System.currentTimeMillis(), 0, 4, y, 1, false, MouseEvent.BUTTON1));
                }
            });
            assertEquals(1, actions[0]);
            assertEquals(List.of(2), ta[0].getbookmaskLines());
        } finally {
            // The frame is disposed even when an assertion fails.
            onEdt(frame::dispose);
        }
    }
}
