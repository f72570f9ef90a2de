/*
 * Builds a file manager over a temporary folder on the event thread and checks, in one test, how
 * the file table shows and sorts sizes and how each pane's search box filters. Files get exact
 * byte sizes through RandomAccessFile.setLength without any content being written. shown reads
 * each cell's rendered label text in view order, so the assertions see what the user sees after
 * sorting and filtering. Every window is disposed after the test.
 */
package com.hh.frame.swingui.view.tab;

import static com.hh.frame.swingui.view.SwingTestUtil.findAll;
import static com.hh.frame.swingui.view.SwingTestUtil.findShowing;
import static com.hh.frame.swingui.view.SwingTestUtil.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.hh.frame.file_client.HHFileUtil;
import com.hh.frame.swingui.view.container.HFrame;
import com.hh.frame.swingui.view.container.HPanel;
import com.hh.frame.swingui.view.tab_files.TabFileComp;
import com.hh.frame.swingui.view.tab_files.TabFileRequires;
import com.hh.frame.swingui.view.ui.HHSwingUi;

import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The file panes' tables: the search box over the folder and the file table, and the size column
 * (ByteCol with FileSizePopMenu), in the file manager that TabFileComp builds on a local folder.
 */
class HTableTest {
    /**
     * A fresh folder for the test: the listed files go under files and the panel's settings under
     * config.
     */
    @TempDir
    Path dir;

    @BeforeAll
    static void ui() throws Exception {
        // Runs once on the event thread, before any table is built.
        onEdt(HHSwingUi::init);
    }

    @AfterEach
    void closeWindows() throws Exception {
        // Disposes every window, including the HFrame the test shows.
        onEdt(() -> Arrays.stream(Window.getWindows()).forEach(Window::dispose));
    }

    private void file(String name, long size) throws Exception {
        // Creates the file, or resizes it, to exactly size bytes; the files folder must already
        // exist.
        try (RandomAccessFile f = new RandomAccessFile(dir.resolve("files").resolve(name).toFile(), "rw")) {
            f.setLength(size);
        }
    }

    /** The shown text of one column, by its name, in view order. */
    private static List<String> shown(JTable t, String col) {
        List<String> texts = new ArrayList<>();
        // getColumn looks the column up by its identifier; converting to the view index still
        // works if the columns have been moved.
        int c = t.convertColumnIndexToView(t.getColumn(col).getModelIndex());
        for (int r = 0; r < t.getRowCount(); r++) {
            // prepareRenderer returns the renderer configured for that cell, so its text is the
            // formatted value; the cast expects a label-based renderer.
            texts.add(((JLabel) t.prepareRenderer(t.getCellRenderer(r, c), r, c)).getText());
        }
        return texts;
    }

    private static JTextField searchBox(java.awt.Component pane) {
        // Takes the first field under the given pane whose tooltip matches, so each pane's own box
        // is found by searching only its half of the split.
        return findAll(pane, JTextField.class, f -> "输入文字过滤表格中的行".equals(f.getToolTipText())).get(0);
    }

    @Test
    void searchBoxesFilterByShownTextAndSizeColumnShowsAndSortsBySize() throws Exception {
        Files.createDirectories(dir.resolve("files").resolve("sub"));
        Files.createDirectories(dir.resolve("files").resolve("other"));
        file("a.txt", 1536);
        file("small.txt", 10);
        // Sizes of 10, 1536 and 3 MiB bytes give formatted values in three different units.
        file("big.log", 3 * 1024 * 1024);
        onEdt(() -> {
            HFrame frame = new HFrame(800, 600);
            frame.setCloseType(false);
            TabFileRequires requires = new TabFileRequires(frame);
            // A config folder inside the temporary folder keeps the panel off any real settings.
            requires.setConfigDir(dir.resolve("config").toFile());
            HPanel panel = new TabFileComp(HHFileUtil.newLocalFile(new File(dir.toFile(), "files"))).getPanel(requires);
            frame.setRootPanel(panel);
            frame.show();
            JSplitPane split = findAll(panel.getComp(), JSplitPane.class, s -> true).get(0);
            // The top of the split holds the folder table and the bottom holds the file table.
            JTable dirs = findAll(split.getTopComponent(), JTable.class, t -> true).get(0);
            JTable files = findAll(split.getBottomComponent(), JTable.class, t -> true).get(0);

            // The first toggle sorts ascending by name.
            files.getRowSorter().toggleSortOrder(files.getColumn("fileName").getModelIndex());
            assertEquals(Arrays.asList("a.txt", "big.log", "small.txt"), shown(files, "fileName"));
            // Sizes are scaled by 1024: 1536 bytes reads 1.5 KB, 3×1024×1024 reads 3 MB and 10
            // reads 10 B.
            assertEquals(Arrays.asList("1.5 KB", "3 MB", "10 B"), shown(files, "fileSize"));

            // A click on the size header sorts by size, not by the shown text.
            files.getRowSorter().toggleSortOrder(files.getColumn("fileSize").getModelIndex());
            // Sorting by text would give "1.5 KB" before "10 B", since '.' sorts before '0'.
            // Ascending by bytes instead gives 10, 1536 and 3145728, which puts small.txt before
            // a.txt.
            assertEquals(Arrays.asList("small.txt", "a.txt", "big.log"), shown(files, "fileName"));
            Rectangle head = files.getTableHeader().getHeaderRect(files.convertColumnIndexToView(files.getColumn("fileSize").getModelIndex()));
            // A right-button release flagged as popup trigger on the size header opens the size
            // column's menu; its item then sorts by size, descending.
            files.getTableHeader().dispatchEvent(new MouseEvent(files.getTableHeader(), MouseEvent.MOUSE_RELEASED, 0, 0,
                    head.x + 5, head.y + 5, 1, true, MouseEvent.BUTTON3));
            findShowing(JMenuItem.class, m -> "按大小降序".equals(m.getText())).doClick();
            assertEquals(Arrays.asList("big.log", "a.txt", "small.txt"), shown(files, "fileName"));

            // Each search box filters its own table by the text the user sees, ignoring case.
            searchBox(split.getBottomComponent()).setText("kB");
            assertEquals(Arrays.asList("a.txt"), shown(files, "fileName"));
            assertEquals(2, dirs.getRowCount());
            searchBox(split.getBottomComponent()).setText("SMALL");
            assertEquals(Arrays.asList("small.txt"), shown(files, "fileName"));
            // "su" matches "sub" but not "other".
            searchBox(split.getTopComponent()).setText("su");
            assertEquals(Arrays.asList("sub"), shown(dirs, "fileName"));
            // An empty box removes the filter and all three files return.
            searchBox(split.getBottomComponent()).setText("");
            assertEquals(3, files.getRowCount());
        });
    }
}
