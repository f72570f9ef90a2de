/*
 * Exercises HHSwingUi's skins on the event dispatch thread. Light and Dark are switched through
 * the status bar chooser or switchSkin, then the tests check UIManager colours, the icon URLs
 * OtherIconFactory sets, HTable's header sort icons and separator, the selected row colour and an
 * SVG icon's dark variant. Pixel checks paint a component into a BufferedImage and read single
 * pixels from it. The look and feel is installed once, and the first skin is restored after each
 * test, so every test starts under Light.
 */
package com.hh.frame.swingui.view.ui;

import static com.hh.frame.swingui.view.SwingTestUtil.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alee.laf.combobox.WebComboBox;
import com.alee.managers.style.Skin;
import com.hh.frame.swingui.view.tab.HTable;
import com.hh.frame.swingui.view.tab.col.DataCol;
import com.hh.frame.swingui.view.ui.other.BottomStatusBar;
import com.hh.frame.swingui.view.ui.other.HFlatSVGIcon;
import com.hh.frame.swingui.view.ui.other.OtherIconFactory;
import com.hh.frame.swingui.view.ui.skin.SkinType;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SortOrder;
import javax.swing.RowSorter.SortKey;
import javax.swing.JScrollPane;
import javax.swing.JWindow;
import javax.swing.UIManager;
import javax.swing.table.JTableHeader;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Skins, the table header's sort icons and SVG icons.
 */
class HHSwingUiTest {

	/** The UIManager keys whose URLs OtherIconFactory.initOtherIcon sets for a skin. */
	private static final String[] ICON_URL_KEYS = { OtherIconFactory.HHSKIN_ICON_URL, OtherIconFactory.HHLOGO_ICON_URL,
			OtherIconFactory.HTABLE_HEADER_ASC_ICON_URL, OtherIconFactory.HTABLE_HEADER_DESC_ICON_URL,
			OtherIconFactory.HTABLE_HEADER_FILTER_ICON_URL, OtherIconFactory.HTABLE_HEADER_COL_TOTALS_ICON_URL,
			OtherIconFactory.HTABLE_HEADER_COPY_ICON_URL, OtherIconFactory.HTABLE_HEADER_AVG_ICON_URL,
			OtherIconFactory.HTABLE_HEADER_COUNT_ICON_URL, OtherIconFactory.HTABLE_HEADER_MAX_ICON_URL,
			OtherIconFactory.HTABLE_HEADER_MIN_ICON_URL, OtherIconFactory.HTABLE_HEADER_SUM_ICON_URL,
			OtherIconFactory.HSWING_UI_EXPAND_ICON_URL };

	@BeforeAll
	static void installLaf() throws Exception {
		// Installed once, on the EDT, before any component is built.
		onEdt(HHSwingUi::init);
	}

	@AfterEach
	void backToLight() throws Exception {
		// Restoring skins.get(0), the Light skin, keeps a test that fails under Dark from leaving
		// later tests in it.
		onEdt(() -> HHSwingUi.switchSkin(HHSwingUi.skins.get(0)));
	}

	/** The status bar's chooser switches Light to Dark and back; colours and skin icons follow. */
	@Test
	void chooserSwitchesSkinAndBack() throws Exception {
		onEdt(() -> {
			// The bar is built with HHSwingUi.switchSkinListener, so selecting an item in its
			// chooser switches the skin.
			BottomStatusBar bar = new BottomStatusBar(HHSwingUi.switchSkinListener);
			WebComboBox chooser = bar.getChooser();
			// One chooser entry per SkinType, with the first skin selected at start.
			assertEquals(SkinType.values().length, chooser.getItemCount());
			assertSame(HHSwingUi.skins.get(0), chooser.getSelectedItem());
			assertFalse(HHSwingUi.isDarkSkin());
			assertTrue(bar.getJvm().getText().startsWith("jvm : "));
			// The jvm label's icon is 19 pixels wide, each skin's icon 16.
			assertEquals(19, bar.getJvm().getIcon().getIconWidth());
			for (Skin skin : HHSwingUi.skins) {
				assertEquals(16, skin.getIcon().getIconWidth(), skin.getTitle());
			}

			// Chooser items are picked by SkinType ordinal.
			chooser.setSelectedItem(HHSwingUi.skins.get(SkinType.Dark.ordinal()));
			assertTrue(HHSwingUi.isDarkSkin());
			// Dark sets a 0x464646 header and 0xFAFAFA table text; Light below sets 0xF8F8F8 and
			// black.
			assertEquals(new Color(0x464646), UIManager.getColor("TableHeader.background"));
			assertEquals(new Color(0xFAFAFA), UIManager.getColor("Table.foreground"));
			assertIconUrls("_dark_");

			chooser.setSelectedItem(HHSwingUi.skins.get(SkinType.Light.ordinal()));
			assertFalse(HHSwingUi.isDarkSkin());
			assertEquals(new Color(0xF8F8F8), UIManager.getColor("TableHeader.background"));
			assertEquals(new Color(0x000000), UIManager.getColor("Table.foreground"));
			assertIconUrls(null);
		});
	}

	/** Every skin icon resolves to a file of the skin's set (a null URL would make its getter throw). */
	private static void assertIconUrls(String infix) {
		// infix serves only as a flag: when it is non-null every URL must contain "_dark_", when
		// it is null none may.
		for (String key : ICON_URL_KEYS) {
			Object url = UIManager.get(key);
			assertNotNull(url, key);
			assertEquals(infix != null, url.toString().contains("_dark_"), key + " " + url);
		}
		// These getters build icons from the URLs set for the skin: the skin icon is 16 pixels
		// wide, the average icon 22.
		assertEquals(16, OtherIconFactory.getInstance().getSkinIcon().getIconWidth());
		assertEquals(22, OtherIconFactory.getInstance().getAvgIcon().getIconWidth());
	}

	/** An HTable header shows OtherIconFactory's ascending, then descending icon on the sorted column only. */
	@Test
	void sortedHeaderShowsSortIcon() throws Exception {
		onEdt(() -> {
			HTable tab = new HTable();
			tab.addCols(new DataCol("name", "Name"), new DataCol("size", "Size"));
			// Two rows, b first, so sorting is visible in the order of the values.
			tab.add(List.of(Map.of("name", "b", "size", "1"), Map.of("name", "a", "size", "2")));
			JTable table = tab.getComp();
			OtherIconFactory icons = OtherIconFactory.getInstance();

			// Ascending on column 0 puts "a" first and the ascending icon on column 0 only;
			// assertSame shows the factory returns the same icon instance each time.
			table.getRowSorter().setSortKeys(List.of(new SortKey(0, SortOrder.ASCENDING)));
			assertSame(icons.getTableAscendingSortIcon(), headerIcon(table, 0));
			assertNull(headerIcon(table, 1));
			assertEquals("a", table.getValueAt(0, 0));

			table.getRowSorter().setSortKeys(List.of(new SortKey(0, SortOrder.DESCENDING)));
			assertSame(icons.getTableDescendingSortIcon(), headerIcon(table, 0));
			// Row -1 asks the renderer for a header cell; it keeps the text and takes its height
			// from TableHeader.height.
			JLabel cell = (JLabel) table.getTableHeader().getDefaultRenderer()
					.getTableCellRendererComponent(table, "Name", false, false, -1, 0);
			assertEquals("Name", cell.getText());
			assertEquals(UIManager.getInt("TableHeader.height"), cell.getPreferredSize().height);
		});
	}

	/** The header draws the separator on the last pixel column of its cell. */
	@Test
	void headerSeparatorOnTheCellsLastColumn() throws Exception {
		onEdt(() -> {
			HTable tab = new HTable();
			tab.addCols(new DataCol("name", "Name"));
			JTableHeader header = tab.getComp().getTableHeader();
			JWindow window = new JWindow();
			window.add(new JScrollPane(tab.getComp()));
			window.setSize(200, 100);
			// The window is shown so the header gets a width and height, which size the image.
			window.setVisible(true);
			BufferedImage image = new BufferedImage(header.getWidth(), header.getHeight(), BufferedImage.TYPE_INT_RGB);
			Graphics2D g = image.createGraphics();
			header.paint(g);
			g.dispose();
			window.dispose();
			// At x = width - 1, the cell's last pixel column, row 15 must carry splitLineColor.
			assertEquals(UIManager.getColor("TableHeader.splitLineColor").getRGB(), image.getRGB(header.getWidth() - 1, 15));
		});
	}

	private static Icon headerIcon(JTable table, int column) {
		// Renders the header cell for column with row -1 and returns the label's icon, null when
		// the column is not sorted.
		JLabel cell = (JLabel) table.getTableHeader().getDefaultRenderer()
				.getTableCellRendererComponent(table, table.getColumnName(column), false, false, -1, column);
		return cell.getIcon();
	}

	/** A selected row is blue in every cell under Light, also after Dark and back; Dark keeps its own. */
	@Test
	void selectedRowTakesTheLightSkinsSelectionColour() throws Exception {
		onEdt(() -> {
			// Under Light a selected row paints 0x0085DE; Dark paints something else, and
			// switching back gives 0x0085DE again.
			assertEquals(0x0085DE, selectedRowPixel());
			HHSwingUi.switchSkin(HHSwingUi.skins.get(SkinType.Dark.ordinal()));
			assertNotEquals(0x0085DE, selectedRowPixel());
			HHSwingUi.switchSkin(HHSwingUi.skins.get(SkinType.Light.ordinal()));
			assertEquals(0x0085DE, selectedRowPixel());
		});
	}

	/** The colour painted at the right end of a selected row's second cell, away from its text. */
	private static int selectedRowPixel() {
		// A fresh table is built on each call, after any skin switch, with one row of two cells.
		HTable tab = new HTable();
		tab.addCols(new DataCol("name", "Name"), new DataCol("size", "Size"));
		tab.add(List.of(Map.of("name", "a", "size", "1")));
		JTable table = tab.getComp();
		JWindow window = new JWindow();
		window.add(table);
		// The window is 200 pixels wide and exactly one row tall.
		window.setSize(200, table.getRowHeight());
		window.setVisible(true);
		table.setRowSelectionInterval(0, 0);
		BufferedImage image = new BufferedImage(200, table.getRowHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		table.paint(g);
		g.dispose();
		window.dispose();
		// x = 190 lies in the right part of the second cell, away from its text; the mask drops
		// the alpha byte.
		return image.getRGB(190, table.getRowHeight() / 2) & 0xFFFFFF;
	}

	/** An SVG icon paints its shapes, and the same icon paints its _dark file under the dark skin. */
	@Test
	void svgIconPaintsAndUsesDarkVariant() throws Exception {
		onEdt(() -> {
			// icons/square.svg is loaded relative to the test class: 16 pixels wide, red under
			// Light and blue from its _dark file under Dark.
			HFlatSVGIcon icon = new HFlatSVGIcon("icons/square.svg", HHSwingUiTest.class);
			assertEquals(16, icon.getIconWidth());
			assertEquals(0xFF0000, centre(icon));

			HHSwingUi.switchSkin(HHSwingUi.skins.get(SkinType.Dark.ordinal()));
			assertEquals(0x0000FF, centre(icon));

			HHSwingUi.switchSkin(HHSwingUi.skins.get(SkinType.Light.ordinal()));
			assertEquals(0xFF0000, centre(icon));
		});
	}

	/** The RGB at the centre of the icon painted on a transparent image (fails when nothing is painted). */
	private static int centre(Icon icon) {
		// A transparent ARGB image, so a pixel the icon did not paint keeps alpha 0.
		BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		icon.paintIcon(null, g, 0, 0);
		g.dispose();
		int argb = image.getRGB(8, 8);
		// >>> 24 moves the alpha byte down without sign extension; the centre pixel must be fully
		// opaque.
		assertEquals(0xFF, argb >>> 24, "nothing painted");
		return argb & 0xFFFFFF;
	}
}
