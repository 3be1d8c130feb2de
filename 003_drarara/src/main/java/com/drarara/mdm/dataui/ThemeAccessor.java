package com.drarara.mdm.dataui;

import com.drarara.ui.commons.util.ColorUtil;

import java.io.IOException;

import org.eclipse.rap.rwt.internal.theme.CssColor;
import org.eclipse.rap.rwt.internal.theme.CssFont;
import org.eclipse.rap.rwt.internal.theme.CssImage;
import org.eclipse.rap.rwt.internal.theme.CssValue;
import org.eclipse.rap.rwt.internal.theme.SimpleSelector;
import org.eclipse.rap.rwt.internal.theme.ThemeUtil;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;

/**
 * Theme Access utility methods.
 *
 */
public class ThemeAccessor {

	/**
	 * Sentinel name meaning "no selector"; it maps to a SimpleSelector built without a name.
	 */
	private static final String	SELECTOR_DEFAULT	= "0DEFAULT";

	/**
	 * Gets the CSS value, or null when any argument is null.
	 *
	 * @param cssElement
	 * @param cssProperty
	 * @param selectorName
	 * @return CssType
	 */
	public static CssValue getCssValue(String cssElement, String cssProperty, String selectorName) {
		// Any null argument short-circuits to null, so every getter below returns null instead of
		// failing.
		if ((cssElement != null) && (cssProperty != null) && (selectorName != null)) {
			SimpleSelector selector = null;
			// The default selector name is compared first so it never reaches the named
			// SimpleSelector constructor.
			if (selectorName.equals(getSelectorDefault())) {
				selector = new SimpleSelector();
			} else {
				selector = new SimpleSelector(selectorName);
			}
			return ThemeUtil.getCssValue(cssElement, cssProperty, selector);
		}
		return null;
	}

	/**
	 * Gets the color.
	 *
	 * @param cssElement
	 * @param cssProperty
	 * @param selectorName
	 * @return Color
	 */
	public static Color getColor(String cssElement, String cssProperty, String selectorName) {
		Object result = ThemeAccessor.getCssValue(cssElement, cssProperty, selectorName);
		if (result != null) {
			// The cast assumes the property holds a color; asking for a non-color property here
			// throws ClassCastException.
			CssColor c = (CssColor) result;
			return ColorUtil.getColor(c.red, c.green, c.blue);
		}
		return null;
	}

	/**
	 * Gets the color style.
	 *
	 * @param cssElement
	 * @param selectorName
	 * @return String
	 */
	public static String getColorStyle(String cssElement, String selectorName) {
		Object result = ThemeAccessor.getCssValue(cssElement, "color", selectorName);
		if (result != null) {
			CssColor c = (CssColor) result;
			// Produces an HTML color string from the RGB components, for use in inline styles.
			return CssColor.toHtmlString(c.red, c.green, c.blue);
		}
		return null;
	}

	/**
	 * Gets the image.
	 *
	 * @param cssElement
	 * @param cssProperty
	 * @param selectorName
	 * @return the image
	 * @throws IOException
	 */
	public static Image getImage(String cssElement, String cssProperty, String selectorName) throws IOException {
		Object result = ThemeAccessor.getCssValue(cssElement, cssProperty, selectorName);
		if (result != null) {
			// Same assumption as for colors: the property must resolve to an image value.
			CssImage i = (CssImage) result;
			return CssImage.createSwtImage(i);
		}
		return null;
	}

	/**
	 * Gets the CSS widget style value.
	 *
	 * @param widget
	 * @param style
	 * @param selectorName
	 * @return String
	 */
	public static String getCssWidgetStyleValue(String widget, String style, String selectorName) {
		// Unlike the other getters this dereferences the result directly, so a null argument or
		// missing value throws NullPointerException.
		return getCssValue(widget, style, selectorName).toDefaultString();
	}

	/**
	 * Gets the font size.
	 *
	 * @param cssElement
	 * @param selectorName
	 * @return String
	 */
	public static String getFontSize(String cssElement, String selectorName) {
		CssFont font = getFont(cssElement, selectorName);
		if (font != null) {
			// Font size is emitted in pixels, e.g. size 12 gives "12px".
			return new StringBuffer().append(Integer.valueOf(font.size).toString()).append("px").toString();
		}
		return null;
	}

	/**
	 * Gets the font family.
	 *
	 * @param cssElement
	 * @param selectorName
	 * @return String
	 */
	public static String getFontFamily(String cssElement, String selectorName) {
		CssFont font = getFont(cssElement, selectorName);
		if (font != null) {
			return font.getFamilyAsString();
		}
		return null;
	}

	/**
	 * Gets the font.
	 *
	 * @param cssElement
	 * @param selectorName
	 * @return CssFont
	 */
	private static CssFont getFont(String cssElement, String selectorName) {
		// Always reads the "font" property; null propagates to getFontSize and getFontFamily.
		Object result = ThemeAccessor.getCssValue(cssElement, "font", selectorName);
		if (result != null) {
			return (CssFont) result;
		}
		return null;
	}

	public static String getSelectorDefault() {
		return SELECTOR_DEFAULT;
	}


}
