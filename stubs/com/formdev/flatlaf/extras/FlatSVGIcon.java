/*
 * Stand-in for FlatLaf's com.formdev.flatlaf.extras.FlatSVGIcon, written for this project.
 * HFlatSVGIcon (ui/other) relies on members that no published flatlaf-extras exposes (the
 * 6-argument protected constructor, the protected fields name/classLoader/dark/darkLaf/diagram/
 * svgUniverse and the overridable update()/getIconURL()); this class holds those members only and
 * renders through svg-salamander (already brought in by WebLaF).
 */
package com.formdev.flatlaf.extras;

import com.kitfox.svg.SVGDiagram;
import com.kitfox.svg.SVGUniverse;

import java.awt.AlphaComposite;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.ImageIcon;

/**
 * An icon drawn from an SVG file. The file is loaded on first use (see {@link #update()}), so a
 * subclass may finish its own construction first.
 */
public class FlatSVGIcon extends ImageIcon {

	private static final long serialVersionUID = 1L;

	/** Size used when neither the constructor nor the SVG gives one. */
	private static final int DEFAULT_SIZE = 16;

	/** Whether the current look and feel is dark; subclasses keep it up to date. */
	protected static boolean darkLaf;

	/** Shared cache of loaded SVG documents. */
	protected static final SVGUniverse svgUniverse = new SVGUniverse();

	/** Resource name of the SVG, e.g. "icons/save.svg". */
	protected final String name;
	protected final ClassLoader classLoader;
	/** Whether {@link #diagram} was loaded for the dark look and feel. */
	protected boolean dark;
	protected SVGDiagram diagram;

	private final int width;
	private final int height;
	private final float scale;
	private final boolean disabled;

	public FlatSVGIcon(String name) {
		this(name, -1, -1, 1f, false, null);
	}

	public FlatSVGIcon(String name, int width, int height) {
		this(name, width, height, 1f, false, null);
	}

	public FlatSVGIcon(String name, int width, int height, ClassLoader classLoader) {
		this(name, width, height, 1f, false, classLoader);
	}

	public FlatSVGIcon(String name, float scale) {
		this(name, -1, -1, scale, false, null);
	}

	public FlatSVGIcon(String name, float scale, ClassLoader classLoader) {
		this(name, -1, -1, scale, false, classLoader);
	}

	/**
	 * @param width    width in pixels, or -1 to take the SVG's own width
	 * @param height   height in pixels, or -1 to take the SVG's own height
	 * @param scale    factor applied to the size
	 * @param disabled paint half transparent
	 */
	protected FlatSVGIcon(String name, int width, int height, float scale, boolean disabled,
			ClassLoader classLoader) {
		this.name = name;
		this.width = width;
		this.height = height;
		this.scale = scale;
		this.disabled = disabled;
		this.classLoader = classLoader;
	}

	/**
	 * Loads {@link #diagram} for the current dark state, falling back to the light file.
	 */
	protected void update() {
		if (diagram != null && dark == darkLaf) {
			return;
		}
		dark = darkLaf;
		URL url = getIconURL(name, dark);
		if (url == null && dark) {
			url = getIconURL(name, false);
		}
		try {
			if (url != null) {
				diagram = svgUniverse.getDiagram(url.toURI());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Resource URL of the SVG; the dark variant has "_dark" before the extension.
	 */
	protected URL getIconURL(String name, boolean dark) {
		if (dark) {
			int dot = name.lastIndexOf('.');
			name = name.substring(0, dot) + "_dark" + name.substring(dot);
		}
		ClassLoader cl = classLoader != null ? classLoader : FlatSVGIcon.class.getClassLoader();
		return cl.getResource(name.startsWith("/") ? name.substring(1) : name);
	}

	@Override
	public int getIconWidth() {
		update();
		float w = width > 0 ? width : diagram != null ? diagram.getWidth() : DEFAULT_SIZE;
		return Math.round(w * scale);
	}

	@Override
	public int getIconHeight() {
		update();
		float h = height > 0 ? height : diagram != null ? diagram.getHeight() : DEFAULT_SIZE;
		return Math.round(h * scale);
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		int w = getIconWidth();
		int h = getIconHeight();
		if (diagram == null || w <= 0 || h <= 0) {
			return;
		}
		Graphics2D g2 = (Graphics2D) g.create();
		try {
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g2.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
			if (disabled) {
				g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
			}
			g2.translate(x, y);
			g2.clipRect(0, 0, w, h);
			float dw = diagram.getWidth();
			float dh = diagram.getHeight();
			if (dw > 0 && dh > 0) {
				g2.scale(w / dw, h / dh);
			}
			diagram.setIgnoringClipHeuristic(true);
			diagram.render(g2);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			g2.dispose();
		}
	}

	/**
	 * The icon drawn into an image of its own size (window icons and the like use it).
	 */
	@Override
	public Image getImage() {
		int w = Math.max(1, getIconWidth());
		int h = Math.max(1, getIconHeight());
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics g = image.createGraphics();
		paintIcon(null, g, 0, 0);
		g.dispose();
		return image;
	}
}
