/*
 * Places two read-only DiffTextAreas side by side in RTextScrollPanes, source on the left and
 * target on the right. Each viewport's change listener moves the other viewport to the same
 * position, and the shared syncing flag stops that move from echoing back. On every caret move,
 * the mark on the caret line and its partner from markDiffMap, looked up in either direction, are
 * made active in both areas. Marks and the map come from outside, through addDiffMark and
 * setMarkDiffMap.
 */
package com.hh.frame.swingui.view.diffPanel.base;

import com.hh.frame.swingui.view.diffPanel.HTextDiffPanel;
import com.hh.frame.swingui.view.diffPanel.base.DiffMarkManager.LinesHighlightInfo;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Window;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JViewport;
import javax.swing.text.BadLocationException;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rtextarea.RTextScrollPane;

/**
 * 左右对比面板：左边源文本，右边目标文本，都是只读的带行号文本区，滚动位置同步。光标所在的差异标记和它在对面的对应标记
 * 以选中边框显示。
 */
public class HComparePanel extends JPanel {
    private final DiffTextArea sourceTextArea = new DiffTextArea();
    private final DiffTextArea targetTextArea = new DiffTextArea();
    /** 源文本标记 -> 对应的目标文本标记 */
    private Map<LinesHighlightInfo, LinesHighlightInfo> markDiffMap = new HashMap<>();
    /**
     * True while one viewport's listener is moving the other viewport.
     */
    private boolean syncing;

    /**
     * owner 和 parent 是所在的对比面板和窗口，本面板不需要用到它们。
     */
    public HComparePanel(HTextDiffPanel owner, Window parent) {
        super(new GridLayout(1, 2));
        RTextScrollPane source = new RTextScrollPane(sourceTextArea);
        RTextScrollPane target = new RTextScrollPane(targetTextArea);
        add(source);
        add(target);
        // Registered in both directions; without the syncing flag, each setViewPosition would
        // trigger the opposite listener in turn.
        syncScroll(source.getViewport(), target.getViewport());
        syncScroll(target.getViewport(), source.getViewport());
        sourceTextArea.addCaretListener(e -> activate(sourceTextArea));
        targetTextArea.addCaretListener(e -> activate(targetTextArea));
    }

    public DiffTextArea getSourceTextArea() {
        return sourceTextArea;
    }

    public DiffTextArea getTargetTextArea() {
        return targetTextArea;
    }

    public void setMarkDiffMap(Map<LinesHighlightInfo, LinesHighlightInfo> markDiffMap) {
        this.markDiffMap = markDiffMap;
    }

    /**
     * from 滚动时 to 滚到同样的位置（不超出 to 的范围）。
     */
    private void syncScroll(JViewport from, JViewport to) {
        from.addChangeListener(e -> {
            if (syncing) {
                return;
            }
            syncing = true;
            Point p = from.getViewPosition();
            // The largest scroll offset of to. For example, a view 800 high in a 300-high extent
            // gives maxY 500, so a source at y 600 puts the target at 500; a view smaller than its
            // extent gives 0.
            int maxX = Math.max(0, to.getViewSize().width - to.getExtentSize().width);
            int maxY = Math.max(0, to.getViewSize().height - to.getExtentSize().height);
            to.setViewPosition(new Point(Math.min(p.x, maxX), Math.min(p.y, maxY)));
            syncing = false;
        });
    }

    /**
     * 选中光标所在的标记及其对应标记。
     */
    private void activate(DiffTextArea area) {
        LinesHighlightInfo hit = area.getDiffMarkManager().getInfo(area.getCaretLineNumber());
        LinesHighlightInfo pair = null;
        for (Map.Entry<LinesHighlightInfo, LinesHighlightInfo> entry : markDiffMap.entrySet()) {
            // With no mark on the caret line the loop stops at once, and both managers clear their
            // active marks.
            if (hit == null) {
                break;
            } else if (entry.getKey() == hit) {
                pair = entry.getValue();
            } else if (entry.getValue() == hit) {
                pair = entry.getKey();
            }
        }
        // Both managers get the same pair; each compares by identity, so each one activates only
        // the marks it holds.
        sourceTextArea.getDiffMarkManager().setActive(hit, pair);
        targetTextArea.getDiffMarkManager().setActive(hit, pair);
    }

    /**
     * 对比用的只读文本区，带差异标记。
     */
    public static class DiffTextArea extends RSyntaxTextArea {
        private final DiffMarkManager diffMarkManager = new DiffMarkManager(this);

        public DiffTextArea() {
            // The area is read-only and has no current-line highlight, so only the diff marks
            // colour lines.
            setEditable(false);
            setHighlightCurrentLine(false);
        }

        public DiffMarkManager getDiffMarkManager() {
            return diffMarkManager;
        }

        /**
         * 标记从 startLine（从 0 开始）起的 lineCount 行，返回标记对象。
         */
        public LinesHighlightInfo addDiffMark(int startLine, int lineCount, Color border, Color activeBorder, Color content)
                throws BadLocationException {
            return diffMarkManager.addLinesHighlight(startLine, lineCount, border, activeBorder, content);
        }
    }
}
