/*
 * Fills a FilterBoxListComp with 31 unticked items, shows it in an HFrame and drives it on the
 * event thread. The test changes the filter text, clicks row check boxes, uses the select-all box
 * and presses the OK button. Each apply appends the selected items to applied through the
 * listener, so the tests can check what was handed on. rows collects every check box except
 * select-all, and texts narrows that to the ticked ones on request, both in component order.
 */
package com.hh.frame.swingui.view.tab.model.filter;

import static com.hh.frame.swingui.view.SwingTestUtil.findAll;
import static com.hh.frame.swingui.view.SwingTestUtil.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hh.frame.swingui.view.container.HFrame;
import com.hh.frame.swingui.view.container.HPanel;
import com.hh.frame.swingui.view.ui.HHSwingUi;

import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * FilterBoxListComp as its main builds it (items "1".."30" and "frame"), filtered, ticked and applied.
 */
class FilterBoxListCompTest {
    /**
     * JUnit makes a new test instance per test method, so each test starts from an empty list.
     */
    private final FilterBoxListComp list = new FilterBoxListComp();
    /**
     * One entry per apply, each entry being the selection at that moment.
     */
    private final List<List<String>> applied = new ArrayList<>();
    private JCheckBox all;
    private JComponent panel;

    @BeforeAll
    static void ui() throws Exception {
        onEdt(HHSwingUi::init);
    }

    @AfterEach
    void closeWindows() throws Exception {
        onEdt(() -> Arrays.stream(Window.getWindows()).forEach(Window::dispose));
    }

    private void open() {
        // Adds "1" to "30" and then "frame", 31 items in all, none ticked.
        for (int i = 0; i < 30; i++) list.addItem(String.valueOf(i + 1), false);
        list.addItem("frame", false);
        // The listener copies the selection from getSelectItems at the moment OK is pressed.
        list.setApplicationListener(e -> applied.add(list.getSelectItems()));
        HFrame frame = new HFrame(400, 600);
        frame.setCloseType(false);
        HPanel root = list.getPanel();
        frame.setRootPanel(root);
        panel = root.getComp();
        frame.show();
        // The select-all box is fetched once and later excluded from rows by identity.
        all = list.getCheckBox().getComp();
    }

    private List<JCheckBox> rows() {
        return findAll(panel, JCheckBox.class, c -> c != all);
    }

    private List<String> texts(boolean tickedOnly) {
        return rows().stream().filter(c -> !tickedOnly || c.isSelected()).map(AbstractButton::getText).collect(Collectors.toList());
    }

    /** A mouse click on a row: the press and release toggle it, the release rechecks select-all. */
    private void click(String text) {
        // Validates the window so rows just changed by the filter are laid out before the events
        // at (3, 3) are dispatched to them.
        panel.getTopLevelAncestor().validate();
        JCheckBox box = rows().stream().filter(c -> c.getText().equals(text)).findFirst().get();
        box.dispatchEvent(new MouseEvent(box, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, 3, 3, 1, false, MouseEvent.BUTTON1));
        box.dispatchEvent(new MouseEvent(box, MouseEvent.MOUSE_RELEASED, 0, 0, 3, 3, 1, false, MouseEvent.BUTTON1));
    }

    @Test
    void commaPatternsListInOrderTickSelectAllAndApplyHandsOnTheTickedItems() throws Exception {
        onEdt(() -> {
            open();
            assertEquals(31, rows().size());
            assertFalse(all.isSelected());

            // Comma-separated patterns list their matches in pattern order, so "2" comes before
            // "1". The matches are ticked, select-all is ticked, and its label carries the count
            // 2.
            list.getTextInput().setValue("2,1");
            assertEquals(Arrays.asList("2", "1"), texts(false));
            assertEquals(Arrays.asList("2", "1"), texts(true));
            assertTrue(all.isSelected());
            assertEquals("全选(2)", all.getText());

            // Unticking one visible row unticks select-all as well.
            click("1");
            assertEquals(Arrays.asList("2"), texts(true));
            assertFalse(all.isSelected());
            // OK hands on only the item still ticked.
            findAll(panel, JButton.class, b -> b.getText().equals("确定")).get(0).doClick();
            assertEquals(Arrays.asList(Arrays.asList("2")), applied);

            // Select-all ticks every visible row, and a second click unticks them all.
            all.doClick();
            assertEquals(Arrays.asList("2", "1"), texts(true));
            all.doClick();
            assertEquals(Arrays.asList(), texts(true));

            // "?" matches each one-character name, "1" to "9", and "fr*" matches "frame": ten
            // rows, all ticked.
            list.getTextInput().setValue("?,fr*");
            assertEquals(Arrays.asList("1", "2", "3", "4", "5", "6", "7", "8", "9", "frame"), texts(true));
            assertTrue(all.isSelected());
        });
    }

    @Test
    void clearedFilterShowsEveryItemAndInitKeepsTheirStates() throws Exception {
        onEdt(() -> {
            open();
            list.getTextInput().setValue("3");
            click("3");
            // Clearing the filter shows all 31 items, and all of them end up ticked.
            list.getTextInput().setValue("");
            assertEquals(31, rows().size());
            assertEquals("全选(31)", all.getText());
            assertEquals(31, texts(true).size());
            assertTrue(all.isSelected());

            // Every item is ticked at this point, so the following click on "frame" unticks it.
            list.setInit(true);
            click("frame");
            // With init set, the filter keeps frame's unticked state instead of ticking it, so
            // only "3" and "30" are ticked and select-all stays off.
            list.getTextInput().setValue("3*,fr*");
            assertEquals(Arrays.asList("3", "30"), texts(true));
            assertFalse(all.isSelected());
            // Ticking "frame" again completes the visible rows, which ticks select-all.
            click("frame");
            assertTrue(all.isSelected());
        });
    }
}
