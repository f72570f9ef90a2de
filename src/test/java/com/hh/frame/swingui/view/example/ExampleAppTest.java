package com.hh.frame.swingui.view.example;

import com.hh.frame.swingui.view.SwingTestUtil;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import javax.swing.JTabbedPane;
import javax.swing.JTable;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ExampleAppTest {

    @Test
    void opensEveryComponentOverTheFolder(@TempDir File dir) throws Exception {
        File folder = new File(dir, "folder"), home = new File(dir, "home");
        Files.createDirectories(folder.toPath().resolve("sub"));
        Files.writeString(folder.toPath().resolve("a.txt"), "a");
        String userHome = System.getProperty("user.home");
        System.setProperty("user.home", home.getPath());
        try {
            ExampleApp.main(new String[]{folder.getPath()});
        } finally {
            System.setProperty("user.home", userHome);
        }
        SwingTestUtil.waitFor(() -> SwingTestUtil.findShowing(JTabbedPane.class, t -> t.getTabCount() == 5) != null, "the example's tabs");
        JTabbedPane tabs = SwingTestUtil.findShowing(JTabbedPane.class, t -> t.getTabCount() == 5);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) titles.add(tabs.getTitleAt(i));
        assertEquals(List.of(folder.getPath(), "GridSplitPanel", "ConnMgrTool", "HTextDiffPanel", "HTextEditor"), titles);
        // The file manager lists the folder: one folder above, one file below.
        SwingTestUtil.waitFor(() -> SwingTestUtil.findAll(tabs.getComponentAt(0), JTable.class, t -> t.getRowCount() == 1).size() == 2, "the folder's tables");
        assertTrue(new File(home, ".hh-swingui-example").isDirectory());
    }
}
