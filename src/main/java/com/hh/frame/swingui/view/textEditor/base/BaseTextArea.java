/*
 * Builds a syntax-highlighting editor panel: the text area sits in a scroll pane whose gutter gets
 * a drawn bookmark icon. With toolbar on, two radio menus switch the theme through setTheme and
 * the syntax style through ConstantsEnum.contenType. The static block merges HTextEditor's
 * language texts once, when the class loads, before any constructor reads the menu titles. The
 * other setters forward to the text area or the scroll pane. The line separator is kept as a
 * document property, so it belongs to the document, not to the panel.
 */
package com.hh.frame.swingui.view.textEditor.base;

import com.hh.frame.lang.LangMgr2;
import com.hh.frame.swingui.view.textEditor.HTextEditor;
import com.hh.frame.swingui.view.util.PopPaneUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.text.DefaultEditorKit;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rsyntaxtextarea.Theme;
import org.fife.ui.rtextarea.RTextScrollPane;

/**
 * 文本编辑区：RSyntaxTextArea 放在带行号栏（书签、代码折叠）的 RTextScrollPane 中。toolbar 为 true 时上方有主题和语法两个菜单。
 * 书签默认可用。
 */
public class BaseTextArea extends JPanel {

	private final RSyntaxTextArea textArea = new RSyntaxTextArea();
	private final RTextScrollPane scrollPane = new RTextScrollPane(textArea);
	private JMenu themesMenu, constantsMenu;

	static {
		try {
			// A failure is only reported, so the class still loads.
			LangMgr2.loadMerge(HTextEditor.class);
		} catch (IOException e) {
			PopPaneUtil.error(e);
		}
	}

	public BaseTextArea(boolean toolbar) {
		super(new BorderLayout());
		add(scrollPane, BorderLayout.CENTER);
		// 书签图标：一个蓝色圆点
		BufferedImage img = new BufferedImage(12, 12, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setColor(new Color(0x3D7EDB));
		g.fillOval(1, 1, 10, 10);
		g.dispose();
		scrollPane.getGutter().setBookmarkIcon(new ImageIcon(img));
		// Turning bookmarks on also shows the icon row header that takes the clicks.
		setBookmarkEnabled(true);
		if (toolbar) {
			String domain = HTextEditor.class.getName();
			themesMenu = new JMenu(LangMgr2.getValue(domain, "theme"));
			ButtonGroup themes = new ButtonGroup();
			for (ThemesEnum theme : ThemesEnum.values()) {
				// Only default_none starts checked, and the ButtonGroup keeps one theme checked at
				// a time. Picking one loads the theme name plus ".xml".
				JRadioButtonMenuItem item = new JRadioButtonMenuItem(theme.toString(), theme == ThemesEnum.default_none);
				item.addActionListener(e -> setTheme(theme + ".xml"));
				themes.add(item);
				themesMenu.add(item);
			}
			constantsMenu = new JMenu(LangMgr2.getValue(domain, "language"));
			ButtonGroup constants = new ButtonGroup();
			for (ConstantsEnum constant : ConstantsEnum.values()) {
				// The menu shows the enum's label, while the action passes contenType;
				// SYNTAX_STYLE_NONE starts checked.
				JRadioButtonMenuItem item = new JRadioButtonMenuItem(TextAreaUtil.getSyntaxName(constant.name()),
						constant == ConstantsEnum.SYNTAX_STYLE_NONE);
				item.addActionListener(e -> textArea.setSyntaxEditingStyle(constant.contenType));
				constants.add(item);
				constantsMenu.add(item);
			}
			JMenuBar bar = new JMenuBar();
			bar.add(themesMenu);
			bar.add(constantsMenu);
			add(bar, BorderLayout.NORTH);
		}
	}

	public RSyntaxTextArea getTextArea() {
		return textArea;
	}

	public RTextScrollPane getScrollPane() {
		return scrollPane;
	}

	/** 主题菜单，toolbar 为 false 时为 null */
	public JMenu getThemesMenu() {
		return themesMenu;
	}

	/** 语法菜单，toolbar 为 false 时为 null */
	public JMenu getConstantsMenu() {
		return constantsMenu;
	}

	/**
	 * 读取 themes 目录下的主题文件（ThemesEnum 名称 + ".xml"）并应用到编辑区和行号栏，保留当前字体。
	 */
	public void setTheme(String xmlName) {
		// The path is relative to this class's package. A missing file and a read error both
		// become an UncheckedIOException thrown to the caller.
		try (InputStream in = BaseTextArea.class.getResourceAsStream("themes/" + xmlName)) {
			if (in == null) {
				throw new IOException("theme not found: " + xmlName);
			}
			Theme.load(in, textArea.getFont()).apply(textArea);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void setHighlightCurrentLine(boolean highlight) {
		textArea.setHighlightCurrentLine(highlight);
	}

	/**
	 * Folding needs both calls: the text area folds the code, and the scroll pane shows the fold
	 * indicators.
	 */
	public void setCodeFloding(boolean enabled) {
		textArea.setCodeFoldingEnabled(enabled);
		scrollPane.setFoldIndicatorEnabled(enabled);
	}

	public void setWordWrap(boolean wrap) {
		textArea.setLineWrap(wrap);
	}

	/**
	 * 书签可用时显示图标栏，点击图标栏切换所在行的书签。
	 */
	public void setBookmarkEnabled(boolean enabled) {
		scrollPane.getGutter().setBookmarkingEnabled(enabled);
		scrollPane.setIconRowHeaderEnabled(enabled);
	}

	public void setViewLineNumber(boolean show) {
		scrollPane.setLineNumbersEnabled(show);
	}

	/**
	 * 当前文档的换行符：读入文件时取文件中的换行符，保存（write）时按它写出；新文本为系统换行符。
	 */
	public LineSeparatorEnum getLineSep() {
		// When the property is absent or matches none of the three separators, the system default
		// is used; on a system whose separator is "\r\n" that is CRLF.
		LineSeparatorEnum separator = TextAreaUtil.toLineSeparator(textArea.getDocument().getProperty(DefaultEditorKit.EndOfLineStringProperty));
		return separator == null ? TextAreaUtil.getDefaultLineSeparator() : separator;
	}

	public void setLineSep(LineSeparatorEnum lineSep) {
		// getLineSep reads this property back.
		textArea.getDocument().putProperty(DefaultEditorKit.EndOfLineStringProperty, lineSep.sep);
	}
}
