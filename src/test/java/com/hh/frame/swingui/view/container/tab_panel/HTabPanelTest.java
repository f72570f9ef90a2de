/*
 * Exercises HTabPanel and HSplitTabPanel on the EDT. A subclass records the confirm and close
 * callbacks into events and refuses to close the id "keep". assertTabs checks that ids,
 * components, headers and JTabbedPane tabs stay in one order with the expected titles. The tests
 * cover adding, duplicate ids, fixed tabs, closing through the header button, replacing and
 * renaming, and detaching a tab into its own window from the header's right-click menu. They also
 * cover the quick-switch dialog's filtering, its selection, and how its list follows renames,
 * closes and adds. Every window is disposed after each test.
 */
package com.hh.frame.swingui.view.container.tab_panel;

import static com.hh.frame.swingui.view.SwingTestUtil.findAll;
import static com.hh.frame.swingui.view.SwingTestUtil.findShowing;
import static com.hh.frame.swingui.view.SwingTestUtil.onEdt;
import static com.hh.frame.swingui.view.SwingTestUtil.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.hh.frame.swingui.view.container.HFrame;
import com.hh.frame.swingui.view.container.HPanel;
import com.hh.frame.swingui.view.container.LastPanel;
import com.hh.frame.swingui.view.ui.HHSwingUi;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * HTabPanel and HSplitTabPanel driven through their headers and the quick-switch dialog.
 */
class HTabPanelTest {
    /**
     * JUnit creates a new instance for each test by default, so events starts empty in every test.
     */
    private final List<String> events = new ArrayList<>();
    private final List<HPanel> pages = new ArrayList<>();

    @BeforeAll
    static void ui() throws Exception {
        onEdt(HHSwingUi::init);
    }

    @AfterEach
    void closeWindows() throws Exception {
        // This disposes every open window, including detached tab windows and the quick-switch
        // dialog.
        onEdt(() -> Arrays.stream(Window.getWindows()).forEach(Window::dispose));
    }

    private HPanel page(int i) {
        while (pages.size() <= i) pages.add(new HPanel());
        return pages.get(i);
    }

    /** A tab panel that records the close confirmation and the close, and refuses to close "keep". */
    private HTabPanel newTabs() {
        return new HTabPanel() {
            @Override
            protected boolean onConfirmClose(String id) {
                events.add("confirm " + id);
                // Returning false refuses the close, so onClose is never called for "keep".
                return !id.equals("keep");
            }

            @Override
            protected void onClose(String id) {
                events.add("close " + id);
            }
        };
    }

    private static HFrame show(JComponent c) {
        HFrame frame = new HFrame(600, 400);
        frame.setCloseType(false);
        LastPanel root = new LastPanel();
        root.set(c);
        frame.setRootPanel(root);
        frame.show();
        return frame;
    }

    private static JLabel titleLabel(HTabPanel tabs, String id) {
        // The header is located by the id's position in getIds, which is valid only while ids and
        // tabs stay aligned.
        Component header = tabs.getJTabbedPane().getTabComponentAt(tabs.getIds().indexOf(id));
        return findAll(header, JLabel.class, l -> true).get(0);
    }

    private static void mouse(Component c, int type, int button, int clicks) {
        // Only the press carries a button-down mask; release and click events are sent with
        // modifiers 0 at point (2,2).
        int mask = button == MouseEvent.BUTTON1 ? InputEvent.BUTTON1_DOWN_MASK : InputEvent.BUTTON3_DOWN_MASK;
        c.dispatchEvent(new MouseEvent(c, type, System.currentTimeMillis(), type == MouseEvent.MOUSE_PRESSED ? mask : 0,
                2, 2, clicks, false, button));
    }

    /** Ids, tab components, header components and shown titles all follow the same order. */
    private static void assertTabs(HTabPanel tabs, String... idTitles) {
        List<String> seen = new ArrayList<>();
        for (int i = 0; i < tabs.getIds().size(); i++) {
            String id = tabs.getIds().get(i);
            seen.add(id + "=" + titleLabel(tabs, id).getText());
            // Each HComp's component and each header's panel must be the very objects in the
            // tabbed pane at the same index.
            assertSame(tabs.getHComps().get(i).getComp(), tabs.getJTabbedPane().getComponentAt(i), id);
            assertSame(tabs.getHeaders().get(i).getPanel(), tabs.getJTabbedPane().getTabComponentAt(i), id);
        }
        assertEquals(Arrays.asList(idTitles), seen);
        // The tab count must equal the expected list, so no tab may exist outside the ids.
        assertEquals(idTitles.length, tabs.getJTabbedPane().getTabCount());
    }

    private static void closeButton(HTabPanel tabs, String id) {
        Component header = tabs.getJTabbedPane().getTabComponentAt(tabs.getIds().indexOf(id));
        // The first button in the header is taken to be its close button.
        findAll(header, JButton.class, b -> true).get(0).doClick();
    }

    @Test
    void addFixedCloseRefusedCloseReplaceAndRenameKeepTabsAligned() throws Exception {
        onEdt(() -> {
            HTabPanel tabs = newTabs();
            tabs.addPanel("a", page(0), new HeaderConfig("A"));
            tabs.addPanel("keep", page(1), new HeaderConfig("Keep"));
            tabs.addPanel("fix", page(2), new HeaderConfig("Fix").setFixTab(true));
            tabs.addPanel("a", page(3), new HeaderConfig("again"));
            // "fix" was added third but is listed first, so fixed tabs go ahead of the others. The
            // second "a" neither adds a tab nor changes the title, which stays "A".
            assertTabs(tabs, "fix=Fix", "a=A", "keep=Keep");

            closeButton(tabs, "a");
            closeButton(tabs, "keep");
            assertTabs(tabs, "fix=Fix", "keep=Keep");
            // Closing "a" runs confirm and then close; "keep" is only confirmed, because the
            // refusal leaves the tab in place.
            assertEquals(Arrays.asList("confirm a", "close a", "confirm keep"), events);

            tabs.setPanel("keep", page(4), new HeaderConfig("New"));
            assertTabs(tabs, "fix=Fix", "keep=New");
            // setPanel on an existing id replaces its page and title and selects it.
            assertEquals("keep", tabs.getSelectedId());
            tabs.updateTabName("keep", "Renamed");
            assertTabs(tabs, "fix=Fix", "keep=Renamed");
        });
    }

    @Test
    void detachedTabLeavesThePanelAndItsWindowCloseRunsConfirmAndClose() throws Exception {
        HTabPanel[] tabs = new HTabPanel[1];
        onEdt(() -> {
            tabs[0] = newTabs();
            tabs[0].addPanel("a", page(0), new HeaderConfig("A"));
            tabs[0].addPanel("b", page(1), new HeaderConfig("B"));
            show(tabs[0].getComp());
            // A right-button release on the title opens the header's menu; its detach item is
            // clicked next.
            mouse(titleLabel(tabs[0], "b"), MouseEvent.MOUSE_RELEASED, MouseEvent.BUTTON3, 1);
            findShowing(JMenuItem.class, m -> m.getText().equals("分离窗口")).doClick();
            assertTabs(tabs[0], "a=A");
        });
        Frame[] win = new Frame[1];
        // The detached window takes the header title "B" and may appear later, so the test polls
        // for it.
        waitFor(() -> (win[0] = findShowing(Frame.class, f -> "B".equals(f.getTitle()))) != null, "the detached window");
        // The page's component now lives in that window rather than in the tab panel.
        assertSame(win[0], SwingUtilities.getWindowAncestor(page(1).getComp()));
        onEdt(() -> win[0].dispatchEvent(new WindowEvent(win[0], WindowEvent.WINDOW_CLOSING)));
        // Closing the window runs the same confirm and close callbacks as the header button.
        waitFor(() -> events.size() == 2, "onClose");
        assertEquals(Arrays.asList("confirm b", "close b"), events);
        // A window is no longer displayable once disposed, so this shows the close went through.
        assertFalse(win[0].isDisplayable());
    }

    private static List<String> rows(JTable table) {
        List<String> names = new ArrayList<>();
        // Column 0 holds the tab titles.
        for (int r = 0; r < table.getRowCount(); r++) names.add(String.valueOf(table.getValueAt(r, 0)));
        return names;
    }

    @Test
    void quickSwitchListFiltersSelectsAndFollowsRenamesAndCloses() throws Exception {
        HSplitTabPanel[] tabs = new HSplitTabPanel[1];
        onEdt(() -> {
            HFrame frame = new HFrame(600, 400);
            frame.setCloseType(false);
            tabs[0] = new HSplitTabPanel(frame);
            tabs[0].addPanel("a", page(0), new HeaderConfig("Alpha"));
            tabs[0].addPanel("b", page(1), new HeaderConfig("Beta"));
            tabs[0].addPanel("c", page(2), new HeaderConfig("Gamma"));
            LastPanel root = new LastPanel();
            root.set(tabs[0].getComp());
            frame.setRootPanel(root);
            frame.show();
            // The first child of the east region of the split panel's BorderLayout opens the
            // quick-switch dialog on a left-button release.
            Container east = (Container) ((BorderLayout) tabs[0].getComp().getLayout()).getLayoutComponent(BorderLayout.EAST);
            mouse(east.getComponent(0), MouseEvent.MOUSE_RELEASED, MouseEvent.BUTTON1, 1);
        });
        JDialog[] dialog = new JDialog[1];
        waitFor(() -> (dialog[0] = findShowing(JDialog.class, d -> "快速切换".equals(d.getTitle()))) != null, "the quick-switch dialog");
        onEdt(() -> {
            JTable table = findAll(dialog[0], JTable.class, t -> true).get(0);
            JTextField search = findAll(dialog[0], JTextField.class, t -> true).get(0);
            assertEquals(Arrays.asList("Alpha", "Beta", "Gamma"), rows(table));
            search.setText("ET");
            // "ET" matches only "Beta", so the filter ignores case and matches inside a title.
            assertEquals(Arrays.asList("Beta"), rows(table));
            table.setRowSelectionInterval(0, 0);
            assertEquals("b", tabs[0].getSelectedId());
            // Another tab, not listed, selected by its header: choosing the same row again switches.
            tabs[0].selectPanel("c");
            table.setRowSelectionInterval(0, 0);
            assertEquals("b", tabs[0].getSelectedId());
            // Clearing the filter lists every tab again.
            search.setText("");

            // Title editing through the header: a double click opens the field, Enter submits it.
            JLabel label = titleLabel(tabs[0], "c");
            mouse(label, MouseEvent.MOUSE_CLICKED, MouseEvent.BUTTON1, 2);
            // Only the visible field is taken, since the header's edit field appears only after
            // the double click.
            JTextField field = findAll(label.getParent(), JTextField.class, JComponent::isVisible).get(0);
            field.setText("Delta");
            // postActionEvent acts as pressing Enter, which submits the new title to the header,
            // the tab and the list.
            field.postActionEvent();
            assertTabs(tabs[0], "a=Alpha", "b=Beta", "c=Delta");
            assertEquals(Arrays.asList("Alpha", "Beta", "Delta"), rows(table));

            tabs[0].close("a");
            // Closing a tab removes its row.
            assertEquals(Arrays.asList("Beta", "Delta"), rows(table));
            tabs[0].addPanel("a", page(0), new HeaderConfig("Alpha"));
            // The re-added tab is appended at the end of the list.
            assertEquals(Arrays.asList("Beta", "Delta", "Alpha"), rows(table));
        });
    }
}
