/*
 * Shows a 搜索 label with a text field and passes the field's text to HTable.setSearchText on every
 * change, which trims, lower-cases and refilters the table's rows.
 */
package com.hh.frame.swingui.view.tab;

import com.hh.frame.swingui.view.abs.AbsHComp;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * 表格搜索栏：输入时只显示单元格文字包含输入内容（不区分大小写）的行。
 */
public class SearchToolBar extends AbsHComp {
    private final JTextField field = new JTextField();

    public SearchToolBar(HTable table) {
        JPanel panel = new JPanel(new BorderLayout(5, 0));
        JLabel label = new JLabel("搜索:");
        label.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 0));
        panel.add(label, BorderLayout.WEST);
        panel.add(field, BorderLayout.CENTER);
        field.setToolTipText("输入文字过滤表格中的行");
        // All three document events send the whole current text, so each typed or deleted
        // character refilters the table; an empty field shows every row that is not DEL.
        field.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                table.setSearchText(field.getText());
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                table.setSearchText(field.getText());
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                table.setSearchText(field.getText());
            }
        });
        // The panel, not the field, is the component the framework places.
        comp = panel;
    }

    /**
     * 当前的搜索文字
     */
    public String getValue() {
        return field.getText();
    }
}
