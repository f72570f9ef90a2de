/*
 * Cell editor for the file column that shows a read-only label instead of an input field. Each
 * call to the component method parses the cell's JSON, picks an icon and colors, and keeps the
 * parsed object so getCellEditorValue can return it unchanged when editing stops.
 */
package com.hh.frame.swingui.view.tab_files.col;

import com.hh.frame.file_client.FileTypeEnum;
import com.hh.frame.json.Json;
import com.hh.frame.json.JsonObject;
import com.hh.frame.swingui.view.util.FileIconUtil;
import com.hh.frame.swingui.view.util.ImgUtil;

import java.awt.Color;
import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

import org.apache.commons.lang3.SystemUtils;

public class FileColEditor  extends AbstractCellEditor implements TableCellEditor {

	private static final long serialVersionUID = -7336388133918921794L;

	private final JLabel label = new JLabel();
	private FileCol fileCol;
	/**
	 * Set by each getTableCellEditorComponent call and read back by getCellEditorValue; null
	 * stands for an empty cell.
	 */
	private JsonObject jsonObj=null;
	private boolean isWindows = SystemUtils.IS_OS_WINDOWS;

	public FileColEditor(FileCol fileCol) {
		this.fileCol=fileCol;
	}

	@Override
	public Object getCellEditorValue() {
		if(jsonObj==null) {
			return fileCol.getTab().getNullSymbol();
		}
		return jsonObj;
	}

	@Override
	public Component getTableCellEditorComponent(final JTable table, Object value,
												 boolean isSelected, int row, int column) {
		String fileName = "";

		if (value == null) {
			value = fileCol.getTab().getNullSymbol();
			jsonObj = null;
			return label;
		} else {
			jsonObj = Json.parse ( value.toString()).asObject();
			fileName = jsonObj.get(FileCol.__TEXT).asString();
		}
		
		boolean isLocal = fileCol.getIFile().getType() == FileTypeEnum.local;	
		boolean isDir = jsonObj.getBoolean(FileCol.__IS_DIR);
		boolean isHidden = jsonObj.getBoolean(FileCol.__IS_HIDDEN, false);

		ImageIcon icon = isDir ? FileIconUtil.getDirIcon() : FileIconUtil.getIcon(fileName);
		// On Windows the system icon replaces the type-based one. Local rows resolve a File
		// through FileCol.getFile, and remote directories keep the folder icon. If the lookup
		// throws, the icon chosen above stays.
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

		label.setForeground(isSelected ? Color.WHITE : table.getForeground());
		label.setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());


		// Hidden entries get the fixed color (207,159,6) as foreground, which overrides the
		// selection color set just above.
		if (jsonObj.getBoolean(FileCol.__IS_HIDDEN, false)) {
			label.setForeground(new Color(207, 159, 6));
		}
		return label;
	}

}
