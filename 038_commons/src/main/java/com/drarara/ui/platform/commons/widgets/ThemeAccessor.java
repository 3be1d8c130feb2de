/*
 * Reads values from the active RAP theme for a CSS element, property and selector, then turns them
 * into SWT colors, fonts and images or into strings usable in markup. getCssValue is the single
 * lookup. Each typed getter casts its result and returns null when that lookup returns null. The
 * three font getters share the private getFont, which reads the "font" property.
 */
package com.drarara.ui.platform.commons.widgets;

import com.drarara.ui.commons.util.ColorUtil;

import java.io.IOException;

import org.eclipse.rap.rwt.internal.theme.CssColor;
import org.eclipse.rap.rwt.internal.theme.CssFont;
import org.eclipse.rap.rwt.internal.theme.CssImage;
import org.eclipse.rap.rwt.internal.theme.CssValue;
import org.eclipse.rap.rwt.internal.theme.SimpleSelector;
import org.eclipse.rap.rwt.internal.theme.ThemeUtil;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

/**
 * Direct CSS class accessor
 */
public class ThemeAccessor {

	/**
	 * Selector name that callers pass to request the element's default styling instead of a class.
	 */
	private static final String SELECTOR_DEFAULT = "0DEFAULT";

	public static CssValue getCssValue(final String cssElement, String cssProperty,
			String selectorName) {

		// If any argument is null, no theme lookup happens and null is returned.
		if ((cssElement != null) && (cssProperty != null) && (selectorName != null)) {
			SimpleSelector selector = null; // -- initialize selector
			// The default name yields a selector with no class names; any other name becomes a
			// single class selector.
			if (selectorName.equals(getSelectorDefault())) {
				// -- default selector
				selector = new SimpleSelector(new String[0]);
			} else {
				selector = new SimpleSelector(new String[] { selectorName });
			}
			return ThemeUtil.getCssValue(cssElement, cssProperty, selector);
		}
		return null;
	}

	public static Color getColor(final String cssElement, String cssProperty, String selectorName) {

		final Object result = getCssValue(cssElement, cssProperty, selectorName);
		if (result != null) {
			// The property is expected to hold a color value; the cast fails for any other value
			// type.
			final CssColor color = (CssColor) result;
			return ColorUtil.getColor(color.red, color.green, color.blue);
		}
		return null;
	}

	public static String getColorStyle(final String cssElement, String selectorName) {

		final Object result = getCssValue(cssElement, "color", selectorName);
		if (result != null) {
			final CssColor color = (CssColor) result;
			return CssColor.toHtmlString(color.red, color.green, color.blue);
		}
		return null;
	}

	public static Image getImage(final String cssElement, String cssProperty, String selectorName)
			throws IOException {
		final Object result = getCssValue(cssElement, cssProperty, selectorName);
		if (result != null) {
			final CssImage qximage = (CssImage) result;
			return CssImage.createSwtImage(qximage);
		}
		return null;
	}

	public static String getCssWidgetStyleValue(
			final String widget,
			final String style,
			String selectorName) {
		return getCssValue(widget, style,selectorName).toDefaultString();
	}

	public static String getFontSize(final String cssElement, String selectorName) {
		final CssFont font = getFont(cssElement, selectorName);
		if (font != null) {
			// The size gets a pixel unit, e.g. 12 becomes "12px", the form written into the
			// font-size style by MarkupUtil.applyVariantFont.
			return Integer.valueOf(font.size).toString() + "px";
		}
		return null;
	}

	public static String getFontFamily(final String cssElement, String selectorName) {

		final CssFont font = getFont(cssElement,selectorName);
		if (font != null) {
			return font.getFamilyAsString();
		}
		return null;
	}
	
	public static Font getSwtFont(final String cssElement, String selectorName) {

		final CssFont font = getFont(cssElement, selectorName);
		if (font != null) {
			// Creates an SWT font from the theme's font description.
			return CssFont.createFont(font);
		}
		return null;
	}
	

	private static CssFont getFont(final String cssElement, String selectorName) {

		final Object result = getCssValue(cssElement, "font", selectorName);
		if (result != null) {
			final CssFont font = (CssFont) result;
			return font;
		}
		return null;
	}
	
	/**
	 * Callers pass this value as selectorName to obtain the default selector in getCssValue.
	 */
	public static String getSelectorDefault(){
		return SELECTOR_DEFAULT;
	}

}
