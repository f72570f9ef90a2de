/*
 * Shows a byte array as a read-only hex dump in a monospaced table. loadBinaryFile replaces the
 * array and notifies the table model. The model then computes the offset, hex and text cells of
 * each row on demand from the array, 16 bytes per row.
 */
package com.hh.frame.swingui.view.binaryPanel;

import com.hh.frame.swingui.view.abs.AbsHComp;

import java.awt.Font;
import java.io.IOException;
import java.io.InputStream;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * 16进制查看面板：每行 16 个字节，依次显示偏移量、16进制字节和对应的可见字符（其余显示为 "."）。只读。
 */
public class HBinaryPanel extends AbsHComp {
	private static final int ROW_BYTES = 16;
	private static final String[] COLUMNS = { "Offset", "Hex", "Text" };
	private byte[] data = new byte[0];
	private final AbstractTableModel model = new AbstractTableModel() {
		@Override
		public int getRowCount() {
			// Rounds up so that a partial last row is shown: 33 bytes give (33 + 15) / 16 = 3
			// rows, and an empty array gives 0.
			return (data.length + ROW_BYTES - 1) / ROW_BYTES;
		}

		@Override
		public int getColumnCount() {
			return COLUMNS.length;
		}

		@Override
		public String getColumnName(int column) {
			return COLUMNS[column];
		}

		@Override
		public Object getValueAt(int row, int column) {
			// The last row is cut at the end of the array; with 33 bytes, row 2 covers only index
			// 32, and its offset cell shows the row start, 00000020.
			int start = row * ROW_BYTES, end = Math.min(start + ROW_BYTES, data.length);
			if (column == 0) {
				return String.format("%08X", start);
			}
			StringBuilder sb = new StringBuilder();
			for (int i = start; i < end; i++) {
				int b = data[i] & 0xFF;
				if (column == 1) {
					sb.append(String.format("%02X ", b));
				} else {
					sb.append(b >= 0x20 && b < 0x7F ? (char) b : '.');
				}
			}
			return sb.toString();
		}
	};

	public HBinaryPanel() {
		JTable table = new JTable(model);
		table.setFont(new Font(Font.MONOSPACED, Font.PLAIN, table.getFont().getSize()));
		table.getTableHeader().setReorderingAllowed(false);
		table.getColumnModel().getColumn(0).setPreferredWidth(90);
		table.getColumnModel().getColumn(1).setPreferredWidth(400);
		table.getColumnModel().getColumn(2).setPreferredWidth(160);
		comp = new JScrollPane(table);
	}

	/**
	 * 读入流中的全部字节并显示，流由调用方关闭。
	 */
	public void loadBinaryFile(InputStream in) throws IOException {
		data = in.readAllBytes();
		model.fireTableDataChanged();
	}
}
