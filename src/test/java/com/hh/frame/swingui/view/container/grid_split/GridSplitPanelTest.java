/*
 * Drives the grid-split designer in a frame that is never shown. The tests register the Load
 * class, design a three-side layout through its combo boxes and split buttons, and save it as a
 * named template under a temp folder. They then check that a fresh designer reads the template
 * back and that selecting it rebuilds the same layout. Load records every instance it builds and
 * counts its close calls, so the preview and double-click tests can count the panels loaded (one
 * per side) and check that each is closed exactly once. The preview frame is static, so it is
 * disposed after each test.
 */
package com.hh.frame.swingui.view.container.grid_split;

import com.hh.frame.json.Json;
import com.hh.frame.json.JsonObject;
import com.hh.frame.swingui.view.connMgr.base.ConnTreeNode;
import com.hh.frame.swingui.view.container.HBasePanel;
import com.hh.frame.swingui.view.container.HFrame;
import com.hh.frame.swingui.view.container.HPanel;
import com.hh.frame.swingui.view.container.grid_split.tree.GridMsg;
import com.hh.frame.swingui.view.ui.HHSwingUi;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

import static com.hh.frame.swingui.view.SwingTestUtil.*;
import static org.junit.jupiter.api.Assertions.*;

/** Design, save, select, preview and open a grid-split template. */
class GridSplitPanelTest {

    /** The caller's panel class, registered with putClass. */
    public static class Load implements LoadInf {
        /**
         * The list is static and so outlives a single test; each test that counts panels clears it
         * first.
         */
        static final List<Load> loaded = new CopyOnWriteArrayList<>();
        JsonObject conf;
        /**
         * This is a counter rather than a flag, so a second close shows up as 2 and fails the
         * once-only checks.
         */
        int closed;

        @Override
        public HBasePanel load(JsonObject loadConf) {
            // The configuration is kept so the tests can check that each side received the
            // parameter typed in the designer.
            conf = loadConf;
            loaded.add(this);
            return new HPanel();
        }

        @Override
        public void close() {
            closed++;
        }

        @Override
        public Map<String, String> getPar() {
            // The default "x" for "text" is what design() uses to find the parameter's text field.
            Map<String, String> par = new LinkedHashMap<>();
            par.put("text", "x");
            return par;
        }
    }

    @TempDir
    File dir;
    private HFrame frame;
    private GridSplitPanel grid;

    @BeforeAll
    static void initUi() throws Exception {
        // The UI is set up once, on the EDT, before any panel is built.
        onEdt(HHSwingUi::init);
    }

    @AfterEach
    void close() throws Exception {
        onEdt(() -> {
            frame.dispose();
            // The preview frame is static, so it has to be disposed here or the next test would
            // find it still visible.
            GridSplitPanel.preViewFrame.dispose();
        });
    }

    /** A designer over dir, with Load registered, in a frame that is not shown. */
    private GridSplitPanel open() throws Exception {
        onEdt(() -> {
            frame = new HFrame(900, 600);
            frame.setCloseType(false);
            // Templates live under dir/grid; a second open() in the same test points at the same
            // folder and so reads what was saved.
            grid = new GridSplitPanel(frame, new File(dir, "grid").getPath());
            // The class is registered under the label "load", which design() uses to find the
            // class combo box.
            grid.putClass(Load.class.getName(), "load");
            frame.setRootPanel(grid.getSplitPanel());
        });
        return grid;
    }

    private Component root() {
        return frame.getWindow();
    }

    private AbstractButton button(String key, int index) {
        // Several buttons share a label (one split button per side), so index picks among them in
        // component order.
        return findAll(root(), AbstractButton.class, b -> GridSplitPanel.getLang(key).equals(b.getText())).get(index);
    }

    /** Chooses Load in the root manager with parameter text=value, splits it, and splits the second side vertically. */
    private void design(String value) throws Exception {
        onEdt(() -> {
            JComboBox<?> cls = findAll(root(), JComboBox.class, c -> "load".equals(String.valueOf(c.getItemAt(0)))).get(0);
            cls.setSelectedIndex(0);
            findAll(root(), JTextField.class, f -> "x".equals(f.getText())).get(0).setText(value);
            button("split", 0).doClick();
            // After the first split, the combos with two items are the per-side orientation
            // choices; index 1 is the second side's, and choosing its second item before the
            // second split divides that side again, giving three sides in all.
            List<JComboBox> horizon = findAll(root(), JComboBox.class, c -> c.getItemCount() == 2);
            horizon.get(1).setSelectedIndex(1);
            button("split", 1).doClick();
        });
    }

    private void save(String name) throws Exception {
        AbstractButton save = button("save", 0);
        // The name field is the first text field beside the save button.
        onEdt(() -> findAll(save.getParent(), JTextField.class, f -> true).get(0).setText(name));
        Answer answer = answerPane(JOptionPane.OK_OPTION, null);
        onEdt(save::doClick);
        assertEquals(GridSplitPanel.getLang("saveSuccess"), answer.await().message);
    }

    private JsonObject editorJson() throws Exception {
        // The editor is held in the private field gsp, so reflection is the only way to read its
        // JSON.
        Field f = GridSplitPanel.class.getDeclaredField("gsp");
        f.setAccessible(true);
        return ((PkgGridSplitPanel) f.get(grid)).getJson();
    }

    /** The layout a JSON describes: a side's split hides the manager entry left beside it. */
    private static String layout(JsonObject json) {
        JsonObject out = new JsonObject();
        for (String k : json.names()) {
            // A manager key is dropped when the matching sub key exists: "mgrPanel" pairs with
            // "subSP", and any other "mgrX" pairs with "subX". For example, "mgrTwo" is skipped
            // when "subTwo" is present.
            if (k.startsWith("mgr") && json.contains(k.equals("mgrPanel") ? "subSP" : "sub" + k.substring(3))) continue;
            // Nested objects are reduced the same way, then reparsed from the returned string.
            out.add(k, json.get(k).isObject() ? Json.parse(layout(json.get(k).asObject())) : json.get(k));
        }
        return out.toString();
    }

    private TreePath templatePath(String name) {
        JTree tree = findAll(root(), JTree.class, t -> true).get(0);
        for (int i = 0; i < tree.getRowCount(); i++) {
            TreePath path = tree.getPathForRow(i);
            // Each row's node is cast to ConnTreeNode; null is returned when no row has that name.
            if (name.equals(((ConnTreeNode) path.getLastPathComponent()).getName())) return path;
        }
        return null;
    }

    @Test
    void savedTemplateSurvivesReloadAndSelectingRebuildsLayout() throws Exception {
        open();
        design("v1");
        JsonObject designed = editorJson();
        assertTrue(designed.get("subSP").asObject().contains("subTwo"), "second side split again");

        // a blank name is refused and nothing is saved
        Answer refused = answerPane(JOptionPane.OK_OPTION, null);
        onEdt(button("save", 0)::doClick);
        assertEquals(GridSplitPanel.getLang("temNameNotBeNull"), refused.await().message);
        // The refused save must not leave a template with an empty name in the tree.
        assertNull(templatePath(""));

        // The name is saved with spaces around it, but it is looked up as "t1", so the saved name
        // is trimmed.
        save(" t1 ");
        assertNotNull(templatePath("t1"), "saved template shows in the tree");
        // The first designer is disposed so the second one can only learn of t1 from disk.
        onEdt(() -> close());

        // a new designer over the same folder reads it from disk; selecting it rebuilds the layout
        open();
        TreePath path = templatePath("t1");
        assertNotNull(path, "template survives a reload");
        // The template stored in the tree holds exactly the JSON that was designed.
        assertEquals(designed.toString(), ((GridMsg) ((ConnTreeNode) path.getLastPathComponent()).getConnMsg()).getJsonGrid().toString());
        onEdt(() -> findAll(root(), JTree.class, t -> true).get(0).setSelectionPath(path));
        // The raw JSON of the rebuilt editor is not compared; only layout() of each is.
        assertEquals(layout(designed), layout(editorJson()));
        // Selecting the template also fills the name field.
        assertEquals("t1", findAll(button("save", 0).getParent(), JTextField.class, f -> true).get(0).getText());
    }

    @Test
    void previewAndDoubleClickLoadPanelsAndClosingClosesThem() throws Exception {
        Load.loaded.clear();
        open();
        design("p");
        onEdt(button("preview", 0)::doClick);
        assertTrue(GridSplitPanel.preViewFrame.isVisible());
        // There are three sides, so three Load instances.
        assertEquals(3, Load.loaded.size(), "one loaded panel a side");
        for (Load l : Load.loaded) assertEquals("p", l.conf.getString("text"));
        closePreview();
        for (Load l : Load.loaded) assertEquals(1, l.closed);

        // double-clicking a saved template opens it with its panels; closing closes them once
        save("t2");
        onEdt(() -> {
            JTree tree = findAll(root(), JTree.class, t -> true).get(0);
            Rectangle r = tree.getPathBounds(templatePath("t2"));
            // A click count of 2 at 3 pixels inside the row's bounds is delivered as a double
            // click on the t2 row.
            tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
                    r.x + 3, r.y + 3, 2, false, MouseEvent.BUTTON1));
        });
        assertTrue(GridSplitPanel.preViewFrame.isVisible());
        // The three panels from the preview plus three from the opened template make six.
        assertEquals(6, Load.loaded.size());
        closePreview();
        // The first three stay at 1, so they were not closed again when the second window closed.
        for (Load l : Load.loaded) assertEquals(1, l.closed, "each loaded panel closed once");
    }

    @Test
    void previewingAgainClosesTheReplacedPanelsOnce() throws Exception {
        Load.loaded.clear();
        open();
        design("p");
        onEdt(button("preview", 0)::doClick);
        onEdt(button("preview", 0)::doClick);
        assertEquals(6, Load.loaded.size());
        // The second preview built three new panels; only the first three (i < 3) are closed, and
        // the new ones still have a count of 0.
        for (int i = 0; i < 6; i++) assertEquals(i < 3 ? 1 : 0, Load.loaded.get(i).closed, "only the replaced panels closed");
        closePreview();
        for (Load l : Load.loaded) assertEquals(1, l.closed, "each loaded panel closed once");
    }

    private void closePreview() throws Exception {
        // WINDOW_CLOSING is dispatched instead of calling dispose so the frame's own close
        // handling runs, and that handling is what calls Load.close.
        onEdt(() -> GridSplitPanel.preViewFrame.getWindow().dispatchEvent(
                new WindowEvent(GridSplitPanel.preViewFrame.getWindow(), WindowEvent.WINDOW_CLOSING)));
        // The test waits until the frame is hidden before checking the close counts.
        waitFor(() -> !GridSplitPanel.preViewFrame.isVisible(), "preview closed");
    }
}
