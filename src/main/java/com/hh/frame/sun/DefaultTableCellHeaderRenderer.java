package com.hh.frame.sun;

import java.awt.Color;
import java.awt.Component;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.UIResource;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;

/**
 * Table header cell: the header's colours and font, the header cell border and the sort icon
 * of the column (Table.ascendingSortIcon / Table.descendingSortIcon / Table.naturalSortIcon).
 * Stands in for the JDK-internal header renderer that JDK 17 no longer exports.
 */
public class DefaultTableCellHeaderRenderer extends DefaultTableCellRenderer implements UIResource {

	private static final long serialVersionUID = 1L;

	public DefaultTableCellHeaderRenderer() {
		setHorizontalAlignment(JLabel.CENTER);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		Icon sortIcon = null;
		boolean focused = false;
		if (table != null) {
			JTableHeader header = table.getTableHeader();
			if (header != null) {
				Color fg = header.getForeground();
				Color bg = header.getBackground();
				focused = hasFocus && header.hasFocus();
				if (focused) {
					Color focusFg = DefaultLookup.getColor(header, header.getUI(), "TableHeader.focusCellForeground");
					Color focusBg = DefaultLookup.getColor(header, header.getUI(), "TableHeader.focusCellBackground");
					fg = focusFg != null ? focusFg : fg;
					bg = focusBg != null ? focusBg : bg;
				}
				setForeground(fg);
				setBackground(bg);
				setFont(header.getFont());
			}
			SortOrder order = getColumnSortOrder(table, column);
			if (order != null) {
				switch (order) {
					case ASCENDING:
						sortIcon = UIManager.getIcon("Table.ascendingSortIcon");
						break;
					case DESCENDING:
						sortIcon = UIManager.getIcon("Table.descendingSortIcon");
						break;
					default:
						sortIcon = UIManager.getIcon("Table.naturalSortIcon");
						break;
				}
			}
		}
		setText(value == null ? "" : value.toString());
		setIcon(sortIcon);

		Border border = null;
		if (focused) {
			border = DefaultLookup.getBorder(this, ui, "TableHeader.focusCellBorder");
		}
		if (border == null) {
			border = DefaultLookup.getBorder(this, ui, "TableHeader.cellBorder");
		}
		setBorder(border);
		return this;
	}

	/**
	 * The sort order of a view column: that of the first sort key of the table's row sorter
	 * when it is this column, else null.
	 */
	public static SortOrder getColumnSortOrder(JTable table, int column) {
		if (table == null || table.getRowSorter() == null) {
			return null;
		}
		List<? extends RowSorter.SortKey> keys = table.getRowSorter().getSortKeys();
		if (keys.isEmpty() || keys.get(0).getColumn() != table.convertColumnIndexToModel(column)) {
			return null;
		}
		return keys.get(0).getSortOrder();
	}
}
