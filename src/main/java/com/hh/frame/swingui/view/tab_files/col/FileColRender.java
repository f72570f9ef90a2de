/*
 * Renderer for the file column that draws each cell with one shared JLabel, so every call must set
 * the icon, text and colors again or values from the previous cell would show. The cell text is
 * parsed as JSON for the name and flags. The icon comes from the file type, or on Windows from the
 * system, and is dimmed for hidden entries. Colors follow the table's selection and drag-drop
 * state, and hidden entries get a final tint.
 */
package com.hh.frame.swingui.view.tab_files.col;

import com.hh.frame.file_client.FileTypeEnum;
import com.hh.frame.json.Json;
import com.hh.frame.json.JsonObject;
import com.hh.frame.sun.DefaultLookup;
import com.hh.frame.swingui.view.util.FileIconUtil;
import com.hh.frame.swingui.view.util.ImgUtil;

import java.awt.Color;
import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import org.apache.commons.lang3.SystemUtils;

public class FileColRender implements TableCellRenderer {

	private final JLabel label = new JLabel();
	private final FileCol fileCol;
	private boolean isWindows = SystemUtils.IS_OS_WINDOWS;
	
	public FileColRender(FileCol fileCol) {
		this.fileCol=fileCol;
	}

	@Override
	public Component getTableCellRendererComponent(final JTable table,
			Object value, boolean isSelected, boolean hasFocus, final int row, final int column) {
		JsonObject jsonObj=null;
		String fileName = "";

		// An empty cell shows the table's null symbol with no icon.
		if (value == null) {
			value = fileCol.getTab().getNullSymbol();
			jsonObj=null;
			label.setIcon(null);
			label.setText(String.valueOf(value));
			label.setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
			label.setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
			return label;
		} else {
			jsonObj = Json.parse ( value.toString()).asObject();
			fileName = jsonObj.get(FileCol.__TEXT).asString();
		}
		
		boolean isLocal = fileCol.getIFile().getType() == FileTypeEnum.local;	
		boolean isDir = jsonObj.getBoolean(FileCol.__IS_DIR);
		boolean isHidden = jsonObj.getBoolean(FileCol.__IS_HIDDEN, false);
		
		ImageIcon icon = isDir ? FileIconUtil.getDirIcon() : FileIconUtil.getIcon(fileName);
		if (isWindows) {
			try {
				if (isLocal) {
					icon = FileIconUtil.getSysIcon(fileCol.getFile(fileName));
				} else {
					icon = isDir ? FileIconUtil.getDirIcon() : FileIconUtil.getSysIcon(fileName);
				}
			} catch (Exception e) {
	
			}
		}
		if(isHidden){
			icon= ImgUtil.toInactiveIcon(icon);
		}
		
		label.setIcon(icon);
		label.setText(fileName);
		label.setOpaque(true);
	    Color fg = null;
        Color bg = null;

		// While a drag hovers directly over this cell, not between rows or columns, the cell takes
		// the look-and-feel drop colors and is painted as selected.
		JTable.DropLocation dropLocation = table.getDropLocation();
		if (dropLocation != null
				&& !dropLocation.isInsertRow()
				&& !dropLocation.isInsertColumn()
				&& dropLocation.getRow() == row
				&& dropLocation.getColumn() == column) {

			fg = DefaultLookup.getColor(table, table.getUI(),
					"Table.dropCellForeground");
			bg = DefaultLookup.getColor(table, table.getUI(),
					"Table.dropCellBackground");

			isSelected = true;
		}

		// A drop color that the lookup leaves null falls back to the table's own selection color
		// or normal color.
		if (isSelected) {
            label.setForeground(fg == null ? table.getSelectionForeground() : fg);
            label.setBackground(bg == null ? table.getSelectionBackground() : bg);
        } else {
            label.setForeground(fg == null ? table.getForeground() : fg);
            label.setBackground(bg == null ? table.getBackground() : bg);
        }
		
		// This runs last so the hidden tint (207,159,6) wins over selected and drop foregrounds.
		if(jsonObj.getBoolean(FileCol.__IS_HIDDEN, false)){
			label.setForeground(new Color(207,159,6));
		}
		return label;
	}



}
