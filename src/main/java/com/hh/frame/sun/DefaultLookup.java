package com.hh.frame.sun;

import java.awt.Color;

import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.ComponentUI;

/**
 * Look-and-feel defaults as a component sees them: the value registered under a key in
 * {@link UIManager}, for the component's locale. Stands in for the JDK-internal lookup that
 * JDK 17 no longer exports.
 */
public class DefaultLookup {

	private DefaultLookup() {
	}

	/**
	 * @param c  the component asking (its locale is used), may be null
	 * @param ui the component's UI (kept for the callers' form; defaults are the same for all UIs)
	 */
	public static Object get(JComponent c, ComponentUI ui, String key) {
		return UIManager.get(key, c == null ? null : c.getLocale());
	}

	/**
	 * @return the colour under key, or null when there is none
	 */
	public static Color getColor(JComponent c, ComponentUI ui, String key) {
		Object value = get(c, ui, key);
		return value instanceof Color ? (Color) value : null;
	}

	/**
	 * @return the border under key, or null when there is none
	 */
	public static Border getBorder(JComponent c, ComponentUI ui, String key) {
		Object value = get(c, ui, key);
		return value instanceof Border ? (Border) value : null;
	}
}
