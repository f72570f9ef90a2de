package com.hh.frame.swingui.view.urlbar;

import com.hh.frame.swingui.view.abs.AbsInput;
import com.hh.frame.swingui.view.urlbar.base.PathInterface;

import java.awt.EventQueue;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.ComboBoxEditor;
import javax.swing.JComboBox;
import javax.swing.SwingWorker;
import javax.swing.text.JTextComponent;

/**
 * Editable path bar. Its drop-down holds the entries given to addItem and the sub-folders of the
 * shown folder; while a path is typed it offers the sub-folders of the typed parent that start
 * with the typed name. Enter calls onEnter, picking an entry with the mouse calls onSelected; when
 * they return false, the bar shows the last value set again.
 */
public class UrlInput extends AbsInput {
    private final JComboBox<String> box = new JComboBox<>();
    private PathInterface pathInterface;
    private List<String> items = new ArrayList<>();
    private String lastValue = "";
    /** the folder whose sub-folders subDirs holds */
    private String listedDir;
    private List<String> subDirs = Collections.emptyList();
    /** the folder being listed in the background */
    private String loadingDir;
    private boolean adjusting;

    public UrlInput(PathInterface pathInterface) {
        this.pathInterface = pathInterface;
        box.setEditable(true);
        comp = box;
        box.addActionListener(e -> {
            if (adjusting) {
                return;
            }
            if ("comboBoxEdited".equals(e.getActionCommand())) {
                fire(true, getValue());
            } else if (EventQueue.getCurrentEvent() instanceof MouseEvent && box.getSelectedItem() != null) {
                fire(false, box.getSelectedItem().toString());
            }
        });
        KeyAdapter typing = new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent e) {
                if (e.getKeyChar() != KeyEvent.CHAR_UNDEFINED && e.getKeyCode() != KeyEvent.VK_ENTER
                        && e.getKeyCode() != KeyEvent.VK_ESCAPE) {
                    suggest();
                }
            }
        };
        box.getEditor().getEditorComponent().addKeyListener(typing);
        // a look and feel change may bring a new editor
        box.addPropertyChangeListener("editor", e -> {
            if (e.getNewValue() instanceof ComboBoxEditor) {
                ((ComboBoxEditor) e.getNewValue()).getEditorComponent().addKeyListener(typing);
            }
        });
    }

    /** Enter was pressed on input; false when it could not be opened. */
    public boolean onEnter(String input) {
        return true;
    }

    /** input was picked from the drop-down; false when it could not be opened. */
    public boolean onSelected(String input) {
        return true;
    }

    private void fire(boolean enter, String value) {
        boolean ok = enter ? onEnter(value) : onSelected(value);
        if (!ok) {
            setText(lastValue);
        }
    }

    /** The fixed drop-down entries, for example the current path and the default folders. */
    public void addItem(List<String> list) {
        items = new ArrayList<>(list);
        fill(all(), false);
    }

    public void setPathInterface(PathInterface pathInterface) {
        this.pathInterface = pathInterface;
        listedDir = null;
        subDirs = Collections.emptyList();
    }

    @Override
    public String getValue() {
        return ((JTextComponent) box.getEditor().getEditorComponent()).getText();
    }

    @Override
    public void setValue(String value) {
        lastValue = value == null ? "" : value;
        setText(lastValue);
        if (!lastValue.isEmpty()) {
            char sep = lastValue.indexOf('/') < 0 && lastValue.indexOf('\\') >= 0 ? '\\' : '/';
            String dir = lastValue;
            if (lastValue.length() > 1 && (lastValue.endsWith("/") || lastValue.endsWith("\\")) && !lastValue.endsWith(":" + sep)) {
                dir = lastValue.substring(0, lastValue.length() - 1);
            }
            load(dir, false);
        }
    }

    private void setText(String text) {
        adjusting = true;
        try {
            box.getEditor().setItem(text);
        } finally {
            adjusting = false;
        }
    }

    private List<String> all() {
        List<String> list = new ArrayList<>(items);
        for (String d : subDirs) {
            if (!list.contains(d)) {
                list.add(d);
            }
        }
        return list;
    }

    /** Offers the sub-folders of the typed parent that start with the typed name. */
    private void suggest() {
        String text = getValue();
        int i = Math.max(text.lastIndexOf('/'), text.lastIndexOf('\\'));
        if (i < 0) {
            return;
        }
        String dir = text.substring(0, i);
        if (dir.isEmpty() || dir.endsWith(":")) {
            dir = text.substring(0, i + 1);
        }
        if (!dir.equals(listedDir)) {
            load(dir, true);
            return;
        }
        String prefix = text.substring(i + 1).toLowerCase();
        List<String> hits = new ArrayList<>();
        for (String d : subDirs) {
            String name = d.substring(Math.max(d.lastIndexOf('/'), d.lastIndexOf('\\')) + 1);
            if (name.toLowerCase().startsWith(prefix)) {
                hits.add(d);
            }
        }
        fill(hits, true);
    }

    /** Lists the sub-folders of dir in the background, then offers them. */
    private void load(String dir, boolean typing) {
        PathInterface pi = pathInterface;
        if (pi == null || dir.equals(loadingDir)) {
            return;
        }
        loadingDir = dir;
        new SwingWorker<List<String>, Object>() {
            @Override
            protected List<String> doInBackground() throws Exception {
                return pi.getSubDirs(dir);
            }

            @Override
            protected void done() {
                try {
                    subDirs = get();
                } catch (Exception e) {
                    subDirs = Collections.emptyList();
                }
                listedDir = dir;
                if (dir.equals(loadingDir)) {
                    loadingDir = null;
                }
                if (!typing) {
                    fill(all(), false);
                } else if (getValue().startsWith(dir)) {
                    suggest();
                }
            }
        }.execute();
    }

    /** Replaces the drop-down entries and keeps the typed text. */
    private void fill(List<String> entries, boolean popup) {
        String text = getValue();
        adjusting = true;
        try {
            box.removeAllItems();
            for (String s : entries) {
                box.addItem(s);
            }
            box.setSelectedIndex(-1);
            box.getEditor().setItem(text);
        } finally {
            adjusting = false;
        }
        if (popup && box.isShowing()) {
            box.setPopupVisible(!entries.isEmpty());
        }
    }
}
