/*
 * Keeps the line-range diff marks of one JTextArea. Each LinesHighlightInfo is its own highlight
 * painter: it is attached to the area's highlighter with an empty 0-0 range and works out its
 * pixels from line numbers at every paint. HComparePanel finds a mark by caret line with getInfo
 * and selects a pair with setActive, which repaints the area.
 */
package com.hh.frame.swingui.view.diffPanel.base;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextArea;
import javax.swing.text.BadLocationException;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;

/**
 * 一个文本区上的差异标记：每个标记覆盖从 startLine（从 0 开始）起的 lineCount 行，画在文字下面，内容填底色、上下画边框；
 * lineCount 为 0（对面插入或删除的位置）时只在该行上沿画一条线。标记是当前选中的差异时边框用 activeBorder 颜色。
 */
public class DiffMarkManager {
    private final JTextArea textArea;
    /**
     * Marks in insertion order; getInfo returns the first one that covers a line.
     */
    private final List<LinesHighlightInfo> infos = new ArrayList<>();

    public DiffMarkManager(JTextArea textArea) {
        this.textArea = textArea;
    }

    public LinesHighlightInfo addLinesHighlight(int startLine, int lineCount, Color border, Color activeBorder, Color content)
            throws BadLocationException {
        LinesHighlightInfo info = new LinesHighlightInfo(startLine, lineCount, border, activeBorder, content);
        // 画笔自己按行号计算位置，0-0 的区间只用来挂到高亮器上
        info.tag = textArea.getHighlighter().addHighlight(0, 0, info);
        infos.add(info);
        textArea.repaint();
        return info;
    }

    public void removeAllLineHighlights() {
        for (LinesHighlightInfo info : infos) {
            // Removes only this manager's marks, using their tags.
            textArea.getHighlighter().removeHighlight(info.tag);
        }
        infos.clear();
        textArea.repaint();
    }

    /**
     * 包含该行的标记，没有时为 null。行数为 0 的标记只在 startLine 这一行上。
     */
    LinesHighlightInfo getInfo(int line) {
        for (LinesHighlightInfo info : infos) {
            if (line == info.startLine || (line > info.startLine && line < info.startLine + info.lineCount)) {
                return info;
            }
        }
        return null;
    }

    /**
     * 只有给出的标记处于选中状态。
     */
    void setActive(LinesHighlightInfo a, LinesHighlightInfo b) {
        for (LinesHighlightInfo info : infos) {
            // The test is by identity, so setActive(null, null) deactivates every mark.
            info.active = info == a || info == b;
        }
        textArea.repaint();
    }

    /**
     * 一个行范围标记，也是它自己的画笔。按对象本身比较（用作 HashMap 的键）。
     */
    public static class LinesHighlightInfo implements Highlighter.HighlightPainter {
        private final int startLine, lineCount;
        private final Color border, activeBorder, content;
        private boolean active;
        /**
         * Handle returned by addHighlight; removeAllLineHighlights needs it to remove the mark.
         */
        private Object tag;

        LinesHighlightInfo(int startLine, int lineCount, Color border, Color activeBorder, Color content) {
            this.startLine = startLine;
            this.lineCount = lineCount;
            this.border = border;
            this.activeBorder = activeBorder;
            this.content = content;
        }

        @Override
        public void paint(Graphics g, int p0, int p1, Shape bounds, JTextComponent c) {
            JTextArea area = (JTextArea) c;
            Rectangle alloc = bounds.getBounds();
            try {
                // bottom is the top of the first line after the range, so the fill covers exactly
                // lineCount lines.
                int top = lineTop(area, startLine), bottom = lineTop(area, startLine + lineCount);
                Color line = active ? activeBorder : border;
                int thick = active ? 2 : 1;
                if (lineCount > 0) {
                    g.setColor(content);
                    g.fillRect(alloc.x, top, alloc.width, bottom - top);
                    g.setColor(line);
                    // The borders are drawn after the fill and inside the range: the top one runs
                    // down from top and the bottom one ends at bottom. Active marks use 2 pixels,
                    // others 1.
                    g.fillRect(alloc.x, top, alloc.width, thick);
                    g.fillRect(alloc.x, bottom - thick, alloc.width, thick);
                } else {
                    g.setColor(line);
                    // A zero-line mark is a bar that starts one pixel above the line's top and is
                    // 2 pixels high, or 3 when active.
                    g.fillRect(alloc.x, top - 1, alloc.width, thick + 1);
                }
            } catch (BadLocationException e) {
                // 文本已被替换而标记还未更新，不画
            }
        }

        /**
         * 行的上沿；超出最后一行时为最后一行的下沿。
         */
        private static int lineTop(JTextArea area, int line) throws BadLocationException {
            int last = area.getLineCount() - 1;
            Rectangle r = area.modelToView2D(area.getLineStartOffset(Math.min(line, last))).getBounds();
            return line > last ? r.y + r.height : r.y;
        }
    }
}
