/*
 * Builds the header of one HTabPanel tab: a transparent panel holding a label with the config's
 * title, icon and tooltip, a hidden text field for renaming, and a close button. A left press on
 * the label selects the tab. A double left click or the popup's rename item starts an edit, and
 * endEdit finishes it, passing a changed, non-blank title to setTitle and HTabPanel.onSubmitTitle.
 * The tab's index is looked up by id in tabPanel.getIds() each time it is needed, not stored.
 */
package com.hh.frame.swingui.view.container.tab_panel;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * 选项卡页头：图标、标题、悬浮提示取自HeaderConfig，右侧是关闭按钮。
 * 双击标题可改名（isTitleEditable），右键菜单可改名、分离到独立窗口（isDetachEnabled）或关闭。
 */
class PkgHeader {
    private final String id;
    private final HTabPanel tabPanel;
    private final HeaderConfig config;
    /**
     * Left-aligned, with 2-pixel horizontal gaps and no vertical gap, so the header is only as
     * tall as its parts.
     */
    private final JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));
    private final JLabel titleLabel = new JLabel();
    private final JTextField titleField = new JTextField();

    PkgHeader(String id, HTabPanel tabPanel, HeaderConfig config) {
        this.id = id;
        this.tabPanel = tabPanel;
        this.config = config;
        panel.setOpaque(false);
        titleLabel.setText(config.getTitle());
        titleLabel.setIcon(config.getTabIcon());
        titleLabel.setToolTipText(config.getToolTip());
        // The field stays hidden until startEdit; endEdit checks its visibility to know whether an
        // edit is running.
        titleField.setVisible(false);

        JButton closeBtn = new JButton("×");
        closeBtn.setToolTipText("关闭");
        // A 4-pixel left gap, no filled background and no focus let the button sit beside the
        // title as a bare glyph that never takes focus.
        closeBtn.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 0));
        closeBtn.setContentAreaFilled(false);
        closeBtn.setFocusable(false);
        closeBtn.addActionListener(e -> tabPanel.close(id));

        panel.add(titleLabel);
        panel.add(titleField);
        panel.add(closeBtn);

        // The label's own listeners keep clicks from reaching the tab pane, so the tab is
        // selected here.
        titleLabel.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                if (SwingUtilities.isLeftMouseButton(e)) {
                    tabPanel.selectPanel(id);
                }
            }

            @Override
            public void mouseClicked(MouseEvent e) {
                if (SwingUtilities.isLeftMouseButton(e) && e.getClickCount() == 2 && config.isTitleEditable()) {
                    startEdit();
                }
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                // The menu is rebuilt on each right release, so its items follow the current
                // config flags; the tab is selected before the menu opens.
                if (SwingUtilities.isRightMouseButton(e)) {
                    tabPanel.selectPanel(id);
                    newPopMenu().show(e.getComponent(), e.getX(), e.getY());
                }
            }
        });
        // Enter and leaving the field submit the new title; Escape keeps the old one.
        titleField.addActionListener(e -> endEdit(true));
        // Losing focus also submits, so clicking elsewhere finishes the rename.
        titleField.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                endEdit(true);
            }
        });
        // Escape is bound only while the field has focus; it ends the edit without submitting.
        titleField.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "cancelEdit");
        titleField.getActionMap().put("cancelEdit", new AbstractAction() {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e) {
                endEdit(false);
            }
        });
    }

    Component getPanel() {
        return panel;
    }

    HeaderConfig getConfig() {
        return config;
    }

    /**
     * Shows the new title on the header and the tab, and keeps it in the config, so a detached
     * window and the tooltip use it too.
     */
    void setTitle(String title) {
        config.setTitle(title);
        titleLabel.setText(title);
        titleLabel.setToolTipText(config.getToolTip());
        // An index of -1 means the id is not among the panel's ids; then only the config and the
        // header change.
        int index = tabPanel.getIds().indexOf(id);
        if (index >= 0) {
            tabPanel.getJTabbedPane().setTitleAt(index, title);
        }
        panel.revalidate();
    }

    private JPopupMenu newPopMenu() {
        JPopupMenu menu = new JPopupMenu();
        if (config.isTitleEditable()) {
            JMenuItem rename = new JMenuItem("重命名");
            rename.addActionListener(e -> startEdit());
            menu.add(rename);
        }
        if (config.isDetachEnabled()) {
            JMenuItem detach = new JMenuItem("分离窗口");
            detach.addActionListener(e -> detach());
            menu.add(detach);
        }
        JMenuItem close = new JMenuItem("关闭");
        close.addActionListener(e -> tabPanel.close(id));
        menu.add(close);
        return menu;
    }

    private void startEdit() {
        titleField.setText(titleLabel.getText());
        // The field gets at least 8 columns: a 3-character title gets 8, a 12-character title gets
        // 12.
        titleField.setColumns(Math.max(8, titleLabel.getText().length()));
        titleLabel.setVisible(false);
        titleField.setVisible(true);
        panel.revalidate();
        // Calling selectAll after requesting focus lets typing replace the whole old title.
        titleField.requestFocusInWindow();
        titleField.selectAll();
    }

    /**
     * A blank or unchanged title is not submitted.
     */
    private void endEdit(boolean submit) {
        // Enter, focus loss and Escape can each call this method. Once the field is hidden, any
        // later call for the same edit returns at once, so a title is submitted at most once.
        if (!titleField.isVisible()) {
            return;
        }
        titleField.setVisible(false);
        titleLabel.setVisible(true);
        panel.revalidate();
        String title = titleField.getText().trim();
        // The label still shows the old title here. For example, " abc " trims to "abc", and on a
        // tab already named "abc" nothing is submitted.
        if (submit && !title.isEmpty() && !title.equals(titleLabel.getText())) {
            setTitle(title);
            tabPanel.onSubmitTitle(id, title);
        }
    }

    /**
     * Moves the tab into its own window; PkgFrame takes it out of the tab panel.
     */
    private void detach() {
        int index = tabPanel.getIds().indexOf(id);
        if (index >= 0) {
            // PkgFrame receives the tab's index as it stands when the menu item is used.
            new PkgFrame(tabPanel, index).show();
        }
    }
}
