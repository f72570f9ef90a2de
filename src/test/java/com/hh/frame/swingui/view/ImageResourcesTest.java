/*
 * Scans the source tree for images loaded by literal name, then loads each found name through the
 * same loader the code uses and records every failure. Each Loader pairs a path filter and a call
 * pattern with a load function, and collects names from every file that matches. Afterwards the
 * names are deduplicated and sorted, checked one by one, and all failures are reported together in
 * one assertion.
 */
package com.hh.frame.swingui.view;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hh.frame.swingui.view.connMgr.base.ConnMgrUtil;
import com.hh.frame.swingui.view.connMgr.base.NodeTypeEnum;
import com.hh.frame.swingui.view.container.grid_split.GridSplitPanel;
import com.hh.frame.swingui.view.container.grid_split.tree.GridMsg;
import com.hh.frame.swingui.view.container.tab_panel.HSplitTabPanel;
import com.hh.frame.swingui.view.diffPanel.HTextDiffPanel;
import com.hh.frame.swingui.view.tab_files.utils.TabFileUtil;
import com.hh.frame.swingui.view.test.images.ImageUtil;
import com.hh.frame.swingui.view.textEditor.base.TextAreaUtil;
import com.hh.frame.swingui.view.ui.other.OtherIconFactory;

import java.awt.Image;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.swing.ImageIcon;

import org.junit.jupiter.api.Test;

/**
 * Every image that the code loads by a literal name ships beside its loader: a loader that finds no
 * file throws, and the component that asks for it fails to open.
 */
class ImageResourcesTest {

	/**
	 * The path is relative to the working directory, so the test must run from the module root.
	 */
	private static final Path SRC = Paths.get("src/main/java/com/hh/frame/swingui/view");

	/** Calls in the source files whose path contains {@code file}; every group of {@code call} is an image name. */
	private static final class Loader {
		/**
		 * A substring of the file path with '/' separators; the empty string matches every file.
		 */
		final String file;
		final Pattern call;
		final Function<String, Object> load;
		final List<String> names = new ArrayList<>();

		Loader(String file, String call, Function<String, Object> load) {
			this.file = file;
			this.call = Pattern.compile(call);
			this.load = load;
		}
	}

	@Test
	void everyImageLoadedByLiteralNameExists() throws Exception {
		// The grid_split pattern has an optional first group for calls like getIcon(flag ?
		// "open":"close"), which yields both "open" and "close".
		List<Loader> loaders = List.of(
				new Loader("", "TabFileUtil\\.getImage\\(\"([^\"]+)\"", TabFileUtil::getImage),
				new Loader("", "TextAreaUtil\\.getImage\\(\"([^\"]+)\"", TextAreaUtil::getImage),
				new Loader("", "ImageUtil\\.getImage\\(\"([^\"]+)\"", ImageUtil::getImage),
				new Loader("HTextDiffPanel.java", "\\bgetImage\\(\"([^\"]+)\"",
						n -> HTextDiffPanel.class.getResource("imgs/" + n)),
				new Loader("HSplitTabPanel.java", "\\bgetImage\\(\"([^\"]+)\"",
						n -> HSplitTabPanel.class.getResource("images/" + n)),
				new Loader("connMgr/", "(?:getIcon\\(|item\\(\"\\w+\", )\"(\\w+)\"", ConnMgrUtil::getIcon),
				new Loader("grid_split/", "getIcon\\((?:[^\"\\n]*\"(\\w+)\":)?\"(\\w+)\"", GridSplitPanel::getIcon),
				new Loader("OtherIconFactory.java", "IMGS_ROOT \\+ \"/([^\"]+)\"",
						n -> OtherIconFactory.getInstance().getImage(OtherIconFactory.IMGS_ROOT + "/" + n)));
		try (Stream<Path> files = Files.walk(SRC)) {
			for (Path file : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".java"))::iterator) {
				String text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
				for (Loader loader : loaders) {
					// Backslashes become '/' so that filters such as "connMgr/" also match Windows
					// paths.
					if (!file.toString().replace('\\', '/').contains(loader.file)) {
						continue;
					}
					Matcher m = loader.call.matcher(text);
					while (m.find()) {
						for (int g = 1; g <= m.groupCount(); g++) {
							// An optional group that took no part in the match is null and is
							// skipped.
							if (m.group(g) != null) {
								loader.names.add(m.group(g));
							}
						}
					}
				}
			}
		}
		List<String> missing = new ArrayList<>();
		for (Loader loader : loaders) {
			// A pattern that finds nothing fails the test, so a renamed call cannot let the check
			// pass with no names.
			assertFalse(loader.names.isEmpty(), "no call found for " + loader.call);
			for (String name : new TreeSet<>(loader.names)) {
				check(loader.load, name, missing);
			}
		}
		// the icon of each connection-tree node type, and of the window type GridSplitPanel's templates use
		for (NodeTypeEnum type : NodeTypeEnum.values()) {
			check(ConnMgrUtil::getIcon, type.name(), missing);
		}
		check(ConnMgrUtil::getIcon, new GridMsg().getType(), missing);
		assertTrue(missing.isEmpty(), "missing or unreadable: " + missing);
	}

	/** Loads name; a throw, null, an undecodable file or a size other than the one in the name is a fault. */
	private static void check(Function<String, Object> load, String name, List<String> missing) {
		Object image;
		try {
			// Only RuntimeException is caught; it is recorded with the name, and checking goes on.
			image = load.apply(name);
		} catch (RuntimeException e) {
			missing.add(name + " (" + e + ")");
			return;
		}
		// Loaders that return a URL are turned into an ImageIcon, whose width is -1 when the file
		// cannot be decoded.
		if (image instanceof URL) {
			image = new ImageIcon((URL) image);
		}
		if (image == null) {
			missing.add(name);
			return;
		}
		int width = image instanceof Image ? ((Image) image).getWidth(null) : ((ImageIcon) image).getIconWidth();
		Matcher size = Pattern.compile("_(\\d+)\\.").matcher(name);
		// A width of 0 or less marks an unreadable image; a name like "save_16.png" also demands a
		// width of 16.
		if (width <= 0 || size.find() && width != Integer.parseInt(size.group(1))) {
			missing.add(name + " (width " + width + ")");
		}
	}
}
