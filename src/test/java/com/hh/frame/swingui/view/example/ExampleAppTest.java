/*
 * Runs ExampleApp's main on a temporary folder, with user.home pointed at a temporary home
 * directory, and then inspects the windows it shows. The checks cover the tab titles, the file
 * manager's two tables, the config folder created under home, the editor tab and the skin
 * chooser's icon. Next the test drives the connection tree's root popup menu, first to add an
 * entry and then to export it as xlsx. It reads back both the saved JSON and the workbook. Clicks
 * that may open a modal dialog are posted with invokeLater, and answerPane is queued beforehand to
 * answer the option pane the click shows.
 */
package com.hh.frame.swingui.view.example;

import com.hh.frame.swingui.view.SwingTestUtil;
import com.hh.frame.swingui.view.connMgr.base.ConnMgrUtil;
import com.hh.frame.swingui.view.ui.HHSwingUi;
import com.hh.frame.swingui.view.ui.other.BottomStatusBar;
import com.hh.frame.swingui.view.ui.other.HFlatSVGIcon;
import com.hh.frame.swingui.view.ui.skin.SkinType;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static com.hh.frame.swingui.view.SwingTestUtil.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ExampleAppTest {

    @Test
    void opensEveryComponentOverTheFolder(@TempDir File dir) throws Exception {
        // folder gets one subfolder and one file, so each of the file manager's two tables lists
        // exactly one row; out receives the export.
        File folder = new File(dir, "folder"), home = new File(dir, "home"), out = new File(dir, "out");
        Files.createDirectories(folder.toPath().resolve("sub"));
        Files.writeString(folder.toPath().resolve("a.txt"), "a");
        assertTrue(out.mkdir());
        String userHome = System.getProperty("user.home");
        // user.home is switched only while main runs and is restored in finally. The later check
        // for .hh-swingui-example under home relies on main reading the property before it
        // returns.
        System.setProperty("user.home", home.getPath());
        try {
            ExampleApp.main(new String[]{folder.getPath()});
        } finally {
            System.setProperty("user.home", userHome);
        }
        // Polls because the frame may appear after main returns; the app's tab pane is the showing
        // one with exactly five tabs.
        SwingTestUtil.waitFor(() -> SwingTestUtil.findShowing(JTabbedPane.class, t -> t.getTabCount() == 5) != null, "the example's tabs");
        JTabbedPane tabs = SwingTestUtil.findShowing(JTabbedPane.class, t -> t.getTabCount() == 5);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) titles.add(tabs.getTitleAt(i));
        // The first tab is titled with the folder path given to main.
        assertEquals(List.of(folder.getPath(), "GridSplitPanel", "ConnMgrTool", "HTextDiffPanel", "HTextEditor"), titles);
        // The file manager lists the folder: one folder above, one file below.
        SwingTestUtil.waitFor(() -> SwingTestUtil.findAll(tabs.getComponentAt(0), JTable.class, t -> t.getRowCount() == 1).size() == 2, "the folder's tables");
        assertTrue(new File(home, ".hh-swingui-example").isDirectory());
        // The editor's tab holds an HTextArea, and the skin chooser draws each skin's SVG icon.
        assertEquals(1, findAll(tabs.getComponentAt(4), RSyntaxTextArea.class, a -> a.getText().contains("HTextArea")).size());
        BottomStatusBar.SkinComboBox chooser = findShowing(BottomStatusBar.SkinComboBox.class, c -> true);
        onEdt(() -> {
            JList<Object> list = new JList<>();
            // A popup list of a JComboBox carries this client property, so setting it lets the
            // chooser's renderer draw as it does inside its own drop-down.
            list.putClientProperty("JComboBox.instance", chooser);
            // Renders the Dark skin entry, found at its ordinal in HHSwingUi.skins, as row 1,
            // unselected and unfocused, and expects the label's icon to be an HFlatSVGIcon.
            assertInstanceOf(HFlatSVGIcon.class, ((JLabel) chooser.getRenderer().getListCellRendererComponent(
                    list, HHSwingUi.skins.get(SkinType.Dark.ordinal()), 1, false, false)).getIcon());
        });

        // GridTreeTool's item on the connection tree's root adds a named entry there; the export's
        // headers name the columns it writes.
        Answer name = answerPane(JOptionPane.OK_OPTION, "c1");
        rootMenuItem(tabs, "新增模板");
        // Blocks until the queued answer has been given, so the entry exists before its file is
        // read.
        name.await();
        File root = new File(home, ".hh-swingui-example/conn");
        // The tree's data file under home's conn folder now holds an entry named c1 whose type is
        // "leaf".
        assertEquals("leaf", ConnMgrUtil.file2json(new File(root, ConnMgrUtil.FILE_NAME)).get("c1").asObject().getString("type"));
        rootMenuItem(tabs, "导出 xlsx");
        String export = ConnMgrUtil.getLang("export");
        // The export dialog is recognised by its button, whose text is the localised "export".
        waitFor(() -> findShowing(AbstractButton.class, b -> export.equals(b.getText())) != null, "the export dialog");
        Window dialog = SwingUtilities.getWindowAncestor(findShowing(AbstractButton.class, b -> export.equals(b.getText())));
        // The dialog's first text field takes the output folder.
        onEdt(() -> findAll(dialog, JTextField.class, f -> true).get(0).setText(out.getPath()));
        Answer done = answerPane(JOptionPane.OK_OPTION, null);
        // done answers the message pane that follows the export, and awaiting it guarantees the
        // file is written.
        clickButton(export).await();
        done.await();
        // out started empty, so its only file is the exported workbook.
        try (Workbook wb = WorkbookFactory.create(out.listFiles()[0])) {
            // Row 0 holds the column headers and row 1 holds the c1 entry.
            assertEquals(List.of("连接名称", "类型"), cells(wb.getSheetAt(0).getRow(0)));
            assertEquals(List.of("c1", "leaf"), cells(wb.getSheetAt(0).getRow(1)));
        }
    }

    private static List<String> cells(Row row) {
        List<String> list = new ArrayList<>();
        // Row.forEach walks the cells that exist in order; getStringCellValue fails on a non-text
        // cell.
        row.forEach(c -> list.add(c.getStringCellValue()));
        return list;
    }

    /** Right-clicks the connection tree's root and chooses the item (later: it may open a modal dialog). */
    private static void rootMenuItem(JTabbedPane tabs, String text) throws Exception {
        onEdt(() -> {
            // Tab 2 holds ConnMgrTool; selecting it makes the tree showing so its row bounds are
            // real.
            tabs.setSelectedIndex(2);
            JTree tree = findAll(tabs.getComponentAt(2), JTree.class, t -> true).get(0);
            Rectangle r = tree.getRowBounds(0);
            // A right-button press flagged as popup trigger, three pixels inside row 0, opens the
            // root's context menu.
            tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0,
                    r.x + 3, r.y + 3, 1, true, MouseEvent.BUTTON3));
        });
        waitFor(() -> findShowing(JMenuItem.class, i -> text.equals(i.getText())) != null, text);
        JMenuItem item = findShowing(JMenuItem.class, i -> text.equals(i.getText()));
        // The popup holding the item is hidden before the click runs.
        onEdt(() -> item.getParent().setVisible(false));
        // Posted rather than run through onEdt, because a modal dialog would block this thread
        // until answered.
        SwingUtilities.invokeLater(item::doClick);
    }
}
