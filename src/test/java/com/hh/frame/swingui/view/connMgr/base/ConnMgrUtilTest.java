/*
 * Exports the connection tree to an xlsx file and checks the result. The test writes two login.dat
 * files, one at the root and one in a subfolder, then opens the export dialog on the EDT. It
 * drives the dialog through SwingTestUtil: an export with no folder chosen must prompt for one,
 * and a second export after the path field is filled must write exactly one xlsx and report its
 * name. The workbook is then read back with POI to check the header row, one row per connection,
 * how cells are rendered, and the column width and header height passed in.
 */
package com.hh.frame.swingui.view.connMgr.base;

import com.hh.frame.swingui.view.SwingTestUtil;
import com.hh.frame.swingui.view.container.HFrame;
import com.hh.frame.swingui.view.tab_files.TabFileRequires;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The connection tree's export to xlsx, from the login.dat files to the rows POI reads back.
 */
class ConnMgrUtilTest {

    @Test
    void exportWritesEveryConnectionAsARow(@TempDir File tmp) throws Exception {
        File root = new File(tmp, "conn"), out = new File(tmp, "out");
        // Both directories must exist before export; because && short-circuits, a failed mkdirs
        // also skips creating out, and the assertion fails either way.
        assertTrue(new File(root, "folder").mkdirs() && out.mkdir());
        // The root connection covers a number, an encrypted password and a nested ssh object,
        // which the row check at the end expects flattened into cells.
        ConnMgrUtil.writeStringToFile(new File(root, ConnMgrUtil.FILE_NAME),
                "{\"db\":{\"name\":\"db\",\"port\":22,\"encrypted\":true,\"password\":\"secret\",\"ssh\":{\"sshEncrypted\":false,\"host\":\"h\"}}}");
        // A second file one folder down checks that export walks into subdirectories.
        ConnMgrUtil.writeStringToFile(new File(root, "folder/" + ConnMgrUtil.FILE_NAME), "{\"web\":{\"name\":\"web\",\"encrypted\":false}}");
        TabFileRequires requires = new TabFileRequires(new HFrame());
        // Column 0 is set to width 5000 and row 0 to height 600; the workbook checks at the end
        // expect these exact values back.
        LinkedHashMap<Integer, Integer> widths = new LinkedHashMap<>(), heights = new LinkedHashMap<>();
        widths.put(0, 5000);
        heights.put(0, 600);
        // Only two header titles are given, yet the db row has six cells, so the header row lists
        // just these names.
        SwingTestUtil.onEdt(() -> ConnMgrUtil.export(root.getPath(), requires, Arrays.asList("名称", "端口"), widths, heights));

        // no folder chosen: the dialog asks for one
        SwingTestUtil.Answer ask = SwingTestUtil.answerPane(JOptionPane.OK_OPTION, null);
        // The pane answerer is registered before the click so the dialog is answered as soon as it
        // appears.
        SwingTestUtil.clickButton(ConnMgrUtil.getLang("export")).await();
        assertEquals(ConnMgrUtil.getLang("selectExportFilePath"), ask.await().message);

        // The predicate accepts any field, so the first showing text field is taken as the export
        // path.
        SwingTestUtil.onEdt(() -> SwingTestUtil.findShowing(JTextField.class, f -> true).setText(out.getPath()));
        SwingTestUtil.Answer done = SwingTestUtil.answerPane(JOptionPane.OK_OPTION, null);
        SwingTestUtil.clickButton(ConnMgrUtil.getLang("export")).await();
        File[] files = out.listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().endsWith(".xlsx"));
        assertTrue(done.await().message.startsWith(ConnMgrUtil.getLang("exportComplete")));
        assertTrue(done.message.endsWith(files[0].getName()));

        try (Workbook wb = WorkbookFactory.create(files[0])) {
            Sheet sheet = wb.getSheetAt(0);
            assertEquals(List.of("名称", "端口"), cells(sheet.getRow(0)));
            Set<List<String>> rows = new HashSet<>();
            // Rows go into a set because the test does not fix the order in which the two files
            // are visited; indexes run from 1 to getLastRowNum inclusive, skipping the header.
            for (int i = 1; i <= sheet.getLastRowNum(); i++) rows.add(cells(sheet.getRow(i)));
            // booleans by their labels, an encrypted password masked, a nested object flattened
            assertEquals(Set.of(List.of("db", "22", "是", "******", "否", "h"), List.of("web", "否")), rows);
            assertEquals(5000, sheet.getColumnWidth(0));
            assertEquals(600, sheet.getRow(0).getHeight());
        }
    }

    /**
     * Every cell is read with getStringCellValue, which POI rejects for numeric cells, so the port
     * must be stored as text ("22").
     */
    private static List<String> cells(Row row) {
        List<String> list = new ArrayList<>();
        row.forEach(c -> list.add(c.getStringCellValue()));
        return list;
    }
}
