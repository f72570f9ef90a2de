/*
 * Wraps a BaseTextArea as a framework component and adds editor behaviour on top of it. A
 * read-only area hides the bookmark gutter and the current-line highlight. Ctrl+G opens a go-to
 * dialog, and Ctrl with the plus/minus keys or the wheel steps the font size between 10 and 25.
 * Callers load content through setText, appendText or read, and switch syntax style and theme;
 * when the toolbar was built, its menus' selection is kept in step. Subclasses react to presses in
 * the gutter's icon area by overriding bookmarksAction.
 */
package com.hh.frame.swingui.view.textEditor;

import com.hh.frame.swingui.view.abs.AbsHComp;
import com.hh.frame.swingui.view.textEditor.base.BaseTextArea;
import com.hh.frame.swingui.view.textEditor.base.ConstantsEnum;
import com.hh.frame.swingui.view.textEditor.base.LocationComp;
import com.hh.frame.swingui.view.textEditor.base.TextAreaUtil;
import com.hh.frame.swingui.view.textEditor.base.ThemesEnum;
import org.fife.ui.rtextarea.Gutter;
import org.fife.ui.rtextarea.GutterIconInfo;
import org.fife.ui.rtextarea.IconRowHeader;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.text.BadLocationException;

public class HTextArea extends AbsHComp {

	/**
	 * Owns the real text area and scroll pane; the constructor also assigns it to the inherited
	 * comp field, so both refer to the same widget.
	 */
	private BaseTextArea area;
	/**
	 * setEditable updates editable together with the inner text area; toolbar matters only at
	 * construction and in setTheme/setConstants.
	 */
	public boolean toolbar, editable;
	/**
	 * Go-to helper, created on the first Ctrl+G and reused afterwards, so its dialog survives
	 * between uses.
	 */
	private LocationComp location;

	/**
	 * Defaults to no toolbar and an editable area.
	 */
	public HTextArea() {
		this(false, true);
	}

	public HTextArea(boolean toolbar, boolean editable) {
		this.toolbar = toolbar;
		this.editable = editable;
		area = new BaseTextArea(toolbar);
		area.getTextArea().setEditable(editable);
		comp = area;
		// 没有编辑权限则 不显示标签和高亮当前行
		if (!editable) {
			setHighlightCurrentLine(false);
			showBookMask(false);
		}
		Gutter gutter = area.getScrollPane().getGutter();
		// The icon area toggles the bookmark itself on a press (when bookmarking is enabled and an
		// icon is set); this listener, added after its own, runs next and only calls the hook. The
		// icon area is a child of the gutter only while shown, so it is shown briefly to be found.
		boolean shown = gutter.isIconRowHeaderEnabled();
		gutter.setIconRowHeaderEnabled(true);
		for (Component iconArea : gutter.getComponents()) {
			if (iconArea instanceof IconRowHeader) {
				iconArea.addMouseListener(new MouseAdapter() {
					@Override
					public void mousePressed(MouseEvent e) {
						bookmarksAction();
					}
				});
			}
		}
		// Puts the icon area back to the visibility it had before the lookup, so the read-only
		// setting made above still holds.
		gutter.setIconRowHeaderEnabled(shown);
		area.getTextArea().addKeyListener(new KeyListener() {

			@Override
			public void keyTyped(KeyEvent e) {

			}

			@Override
			public void keyPressed(KeyEvent e) {
				// Only keyPressed acts, and the three Ctrl branches exclude each other;
				// VK_EQUALS/VK_PLUS and VK_MINUS cover the main keyboard, while VK_ADD/VK_SUBTRACT
				// cover the numeric keypad.
				if (e.isControlDown() && e.getKeyCode() == KeyEvent.VK_G) {// 跳转行
					if (null == location) {
						location = new LocationComp(area.getTextArea());
					}
					location.show();
				} else if (e.isControlDown()
						&& (e.getKeyCode() == KeyEvent.VK_EQUALS || e.getKeyCode() == KeyEvent.VK_PLUS || e.getKeyCode() == KeyEvent.VK_ADD)) {
					// 放大
					setFontSize(true);
				} else if (e.isControlDown() && (e.getKeyCode() == KeyEvent.VK_MINUS || e.getKeyCode() == KeyEvent.VK_SUBTRACT)) {
					// 缩小
					setFontSize(false);
				}

			}

			@Override
			public void keyReleased(KeyEvent e) {
			}
		});
		area.getTextArea().addMouseWheelListener(new MouseWheelListener() {
			@Override
			public void mouseWheelMoved(MouseWheelEvent e) {
				// Only rotations of exactly 1 or -1 change the size; a larger step in one event,
				// e.g. 2, is ignored.
				if (e.isControlDown()) {
					if (e.getWheelRotation() == 1) {
						// e.getWheelRotation()向下滚为1，向上滚为-1
						// 放大
						setFontSize(true);
					}
					if (e.getWheelRotation() == -1) {
						// 缩小
						setFontSize(false);
					}
				} else {
					// A wheel listener on the text area keeps the event from reaching the
					// enclosing scroll pane, so plain scrolling is handed on by hand here.
					area.getScrollPane().dispatchEvent(e);
				}
			}
		});
	}

	/**
	 * Hook run on a press in the gutter's icon area; it is empty here, so any reaction comes from
	 * a subclass override, which can read the marks through getbookmaskLines.
	 */
	protected void bookmarksAction() {

	}

	public BaseTextArea getArea() {
		return area;
	}

	/**
	 * Theme menu items exist only with a toolbar; the item whose text equals the theme's string
	 * form is selected, then the style file named by that form plus ".xml" is applied.
	 */
	public void setTheme(ThemesEnum theme) {
		// 会调用BaseTextArea的setTheme
		if (toolbar) {
			for (int i = 0; i < area.getThemesMenu().getItemCount(); i++) {
				JMenuItem item = area.getThemesMenu().getItem(i);
				if (item.getText().equals(theme.toString())) {
					item.setSelected(true);
				}
			}
		}
		area.setTheme(theme + ".xml");
	}

	public void setConstants(ConstantsEnum constants) {
		// The toolbar item is matched by the display name TextAreaUtil derives from the enum
		// constant's name, not by the constant itself.
		if (toolbar) {
			for (int i = 0; i < area.getConstantsMenu().getItemCount(); i++) {
				JMenuItem item = area.getConstantsMenu().getItem(i);
				if (item.getText().equals(TextAreaUtil.getSyntaxName(constants.name()))) {
					item.setSelected(true);
				}
			}
		}
		// The caret goes back to the start of the document before the syntax style changes.
		area.getTextArea().setCaretPosition(0);
		area.getTextArea().setSyntaxEditingStyle(constants.contenType);
	}

	public void setText(String text) {
		area.getTextArea().setText(text);
	}

	public void appendText(String text) {
		area.getTextArea().append(text);
	}

	/**
	 * Replaces the content with what the reader yields, then moves the caret to the top and clears
	 * the undo history so the load itself cannot be undone. Runtime exceptions propagate; a
	 * checked exception, such as an IOException from the reader, leaves a placeholder text
	 * instead.
	 */
	public void read(Reader in) {
		try {
			area.getTextArea().read(in, null);
			in.close();
			area.getTextArea().setCaretPosition(0);
			area.getTextArea().discardAllEdits();
		} catch (RuntimeException re) {
			throw re;
		} catch (Exception e) {
			area.getTextArea().setText("Type here to see syntax highlighting");
		}
	}

	public List<Integer> getbookmaskLines() {
		List<Integer> lines = new ArrayList<>();
		for (GutterIconInfo info : area.getScrollPane().getGutter().getBookmarks()) {
			try {
				lines.add(area.getTextArea().getLineOfOffset(info.getMarkedOffset()) + 1);
			} catch (BadLocationException e) {
				e.printStackTrace();
			}
		}
		return lines;
	}

	/**
	 * Shows or hides the gutter column in which bookmark icons appear.
	 */
	public void showBookMask(boolean show) {
		area.getScrollPane().setIconRowHeaderEnabled(show);
	}

	public void setHighlightCurrentLine(boolean highlight) {
		area.getTextArea().setHighlightCurrentLine(highlight);
	}

	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
		area.getTextArea().setEditable(editable);
	}

	/**
	 * Steps the size by one point within 10..25: 14 becomes 15 or 13, 25 stays 25 when enlarging
	 * and 10 stays 10 when shrinking; a size above 25 drops to 25 on enlarging, and one below 10
	 * rises to 10 on shrinking.
	 */
	private void setFontSize(boolean larger) {
		Font font = area.getTextArea().getFont();
		float size = font.getSize();
		if (larger) {
			// 放大
			size = size >= 25 ? 25 : size + 1;
		} else {
			// 缩小
			size = size <= 10 ? 10 : size - 1;
		}
		// deriveFont(float) keeps the family and style and changes only the size.
		area.getTextArea().setFont(font.deriveFont(size));
	}
}
