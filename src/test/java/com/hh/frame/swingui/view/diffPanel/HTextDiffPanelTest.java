/*
 * Drives HTextDiffPanel in a visible JFrame that is built on the event thread before each test and
 * disposed after it. The compared texts are small UTF-8 files written into a JUnit temporary
 * folder. Each test searches the component tree for the two DiffTextArea children and the result
 * label, then checks their text, the number of highlights and the colour actually painted on a
 * line. One test covers marks for an insert, a change and a delete, a side swap and a refresh. The
 * other covers refusing an oversized file while the earlier pair stays selected.
 */
package com.hh.frame.swingui.view.diffPanel;

import static com.hh.frame.swingui.view.SwingTestUtil.findAll;
import static com.hh.frame.swingui.view.SwingTestUtil.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hh.frame.lang.LangMgr2;
import com.hh.frame.swingui.view.diffPanel.base.HComparePanel.DiffTextArea;
import com.hh.frame.swingui.view.diffPanel.base.IDiffColorConstants;
import com.hh.frame.swingui.view.ui.HHSwingUi;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JLabel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HTextDiffPanelTest {
    /**
     * JUnit gives each test a fresh folder, so a.txt and b.txt never carry over from another test.
     */
    @TempDir
    File dir;
    private HTextDiffPanel panel;
    private JFrame frame;

    @BeforeAll
    static void init() throws Exception {
        // Runs once for the class, before any panel is built.
        HHSwingUi.init();
    }

    @BeforeEach
    void show() throws Exception {
        // Built on the event thread through onEdt, so frame and panel are assigned before the test
        // body reads them. The fixed size gives the areas a nonzero width and height, which
        // colourAt needs for its image.
        onEdt(() -> {
            frame = new JFrame();
            panel = new HTextDiffPanel(frame);
            frame.add(panel.getComp());
            frame.setSize(900, 600);
            frame.setVisible(true);
        });
    }

    @AfterEach
    void close() throws Exception {
        // Disposing the frame keeps one test's window from lingering into the next.
        onEdt(frame::dispose);
    }

    private File write(String name, String text) throws Exception {
        File f = new File(dir, name);
        // Files.write creates the file or truncates an existing one, so the refresh step can
        // overwrite a.txt with new text.
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    private static String lang(String key) {
        // Texts are looked up under the panel's class name, so the assertions follow whatever
        // language LangMgr2 has loaded.
        return LangMgr2.getValue(HTextDiffPanel.class.getName(), key);
    }

    /** The colour painted at the right end of the given line (0-based), away from the text. */
    private static Color colourAt(DiffTextArea area, int line) throws Exception {
        // BufferedImage rejects a zero width or height, so this only works once the area has been
        // laid out in the shown frame.
        BufferedImage img = new BufferedImage(area.getWidth(), area.getHeight(), BufferedImage.TYPE_INT_RGB);
        onEdt(() -> {
            Graphics2D g = img.createGraphics();
            area.paint(g);
            g.dispose();
        });
        // The line's on-screen rectangle comes from the offset of its first character; its
        // vertical middle is the row that gets sampled.
        java.awt.Rectangle r = area.modelToView2D(area.getLineStartOffset(line)).getBounds();
        // The sample sits five pixels in from the right edge, past these short texts, so it hits
        // the line's background or highlight rather than a glyph.
        return new Color(img.getRGB(area.getWidth() - 5, r.y + r.height / 2));
    }

    private String result() {
        // Takes the first label whose text begins with the localised prefix; get(0) fails the test
        // if no such label exists.
        return findAll(panel.getComp(), JLabel.class, l -> l.getText() != null && l.getText().startsWith(lang("differentPlaces")))
                .get(0).getText();
    }

    @Test
    void marksOneRegionPerInsertChangeAndDelete() throws Exception {
        File source = write("a.txt", "1\n2\n3\n4\n5\n6\n");
        File target = write("b.txt", "1\nnew\n2\n3\nfour\n5\n");
        onEdt(() -> panel.diff(source, target));
        List<DiffTextArea> areas = findAll(panel.getComp(), DiffTextArea.class, a -> true);
        DiffTextArea left = areas.get(0), right = areas.get(1);
        assertEquals("1\n2\n3\n4\n5\n6\n", left.getText());
        assertEquals(lang("differentPlaces") + ":3", result());
        // Each side carries one highlight per region, so both sides count 3.
        assertEquals(3, left.getHighlighter().getHighlights().length);
        assertEquals(3, right.getHighlighter().getHighlights().length);
        // the changed line on both sides, the inserted line on the right, the deleted one on the left
        assertEquals(IDiffColorConstants.CHANGE_COLOR_CONTENT, colourAt(left, 3));
        assertEquals(IDiffColorConstants.CHANGE_COLOR_CONTENT, colourAt(right, 4));
        assertEquals(IDiffColorConstants.INSERT_COLOR_CONTENT, colourAt(right, 1));
        assertEquals(IDiffColorConstants.DELETE_COLOR_CONTENT, colourAt(left, 5));
        assertEquals(left.getBackground(), colourAt(left, 2));
        // swapping puts the target on the left: its extra line is now a deletion
        javax.swing.AbstractButton swap = findAll(panel.getComp(), javax.swing.AbstractButton.class,
                b -> lang("LeftRightExchange").equals(b.getToolTipText())).get(0);
        onEdt(swap::doClick);
        assertEquals("1\nnew\n2\n3\nfour\n5\n", left.getText());
        assertEquals(IDiffColorConstants.DELETE_COLOR_CONTENT, colourAt(left, 1));
        assertEquals(3, left.getHighlighter().getHighlights().length);
        // comparing again (refresh) replaces the marks instead of adding to them
        Files.write(source.toPath(), "1\nnew\n2\n3\nfour\n5\n".getBytes(StandardCharsets.UTF_8));
        // With null for both files the current pair is compared again, so the rewritten content
        // yields 0 differences and no highlights.
        onEdt(() -> panel.diff(null, null));
        assertEquals(lang("differentPlaces") + ":0", result());
        assertEquals(0, left.getHighlighter().getHighlights().length);
        assertEquals(left.getBackground(), colourAt(left, 3));
    }

    @Test
    void refusesAFileOverTenMegabytesAndKeepsTheSelection() throws Exception {
        File source = write("a.txt", "a\n");
        File target = write("b.txt", "b\n");
        File big = new File(dir, "big.txt");
        try (RandomAccessFile raf = new RandomAccessFile(big, "rw")) {
            // setLength makes the file 10 MiB plus one byte without writing content, exactly one
            // byte over the limit the test name gives.
            raf.setLength(10L * 1024 * 1024 + 1);
        }
        onEdt(() -> panel.diff(source, target));
        // The exception thrown by diff reaches this thread through onEdt, and its message must be
        // the localised fileTooLarge text.
        Exception e = assertThrows(Exception.class, () -> onEdt(() -> panel.diff(big, null)));
        assertEquals(lang("fileTooLarge"), e.getMessage());
        DiffTextArea left = findAll(panel.getComp(), DiffTextArea.class, a -> true).get(0);
        // The refused call leaves the earlier pair in place: the left area still shows a.txt and
        // exactly one path field still holds its path.
        assertEquals("a\n", left.getText());
        assertTrue(findAll(panel.getComp(), javax.swing.JTextField.class, f -> f.getText().equals(source.getAbsolutePath())).size() == 1);
    }
}
