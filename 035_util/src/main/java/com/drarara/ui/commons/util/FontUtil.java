/*
 * Gives controls a plain, bold or italic font taken from the shared JFace font registry, and turns
 * a font into a CSS font shorthand. Fonts are registered under a key built from each FontData's
 * name and height, so one face and size share one registry entry. The bold and italic variants are
 * asked of the registry by that key. Style is not part of the key. The control methods read the
 * current font, resolve the variant and set it back. asCss does not use the registry.
 */
package com.drarara.ui.commons.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jface.resource.FontRegistry;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Control;

public class FontUtil {
	
	private static final String CSS_FONT_PREFIX = "font:";
	private static final String CSS_STYLE_BOLD = "bold";
	private static final String CSS_STYLE_ITALIC = "italic";
	private static final Pattern FONT_NAME_FILTER_PATTERN = Pattern.compile("\"|\\\\");
	

	public static void defaultMakeBase(Control pControl) {
		Font boldFont = JFaceResources.getFontRegistry().defaultFont();
		pControl.setFont(boldFont);
	}

	public static void defaultMakeBold(Control pControl) {
		Font boldFont = JFaceResources.getFontRegistry().getBold(
				JFaceResources.DEFAULT_FONT);
		pControl.setFont(boldFont);
	}

	public static void defaultMakeItalic(Control pControl) {
		Font boldFont = JFaceResources.getFontRegistry().getItalic(
				JFaceResources.DEFAULT_FONT);
		pControl.setFont(boldFont);
	}

	/**
	 * Sans at 10 points gives "Sans_10_". Each further FontData appends another name_height_ pair.
	 */
	private static String generateKey(FontData[] pDatas) {
		StringBuilder builder = new StringBuilder();
		for (FontData fontData : pDatas) {
			builder.append(fontData.getName()).append('_')
					.append(fontData.getHeight()).append('_');
		}
		return builder.toString();
	}

	public static void makeBase(Control pControl) {
		FontData[] data = pControl.getFont().getFontData(); 
		String key = generateKey(data);
		FontRegistry reg = JFaceResources.getFontRegistry();
		Font font = reg.get(key);
		// Registers the data only when the lookup returns nothing, then asks again, so later calls
		// reuse the stored entry.
		if (font == null) {
			reg.put(key, data);
			font = reg.get(key);
		}
		pControl.setFont(font);
	}

	public static void makeBold(Control pControl) {
		Font font = pControl.getFont();
		Font boldFont = makeBold(font);
		pControl.setFont(boldFont);
	}
	
	public static Font makeBold(Font pFont) {
		FontData[] data = pFont.getFontData();
		String key = generateKey(data);
		FontRegistry reg = JFaceResources.getFontRegistry();
		Font boldFont = reg.getBold(key);
		// Same register-then-retry step as makeBase, asking for the bold variant.
		if (boldFont == null) {
			reg.put(key, data);
			boldFont = reg.getBold(key);
		}
		return boldFont;
	}

	public static Font getDefaultBold(int pHeight) {
		FontRegistry reg = JFaceResources.getFontRegistry();
		FontData[] data = reg.defaultFont().getFontData();
		// Every entry gets the requested height before the key is built, and the data is then
		// registered without checking for an existing entry.
		for (FontData fontData : data) {
			fontData.setHeight(pHeight);
		}
		String key = generateKey(data);
		reg.put(key, data);
		return reg.getBold(key);
	}

	public static void makeItalic(Control pControl) {
		Font font = pControl.getFont();
		Font italicFont = makeItalic(font);
		pControl.setFont(italicFont);
	}
	
	public static Font makeItalic(Font pFont) {
		FontData[] data = pFont.getFontData();
		String key = generateKey(data);
		FontRegistry reg = JFaceResources.getFontRegistry();
		Font italicFont = reg.getItalic(key);
		// Same register-then-retry step, asking for the italic variant.
		if (italicFont == null) {
			reg.put(key, data);
			italicFont = reg.getItalic(key);
		}
		return italicFont;
	}
	
	/**
	 * Returns the CSS equivalent positioning the given font.
	 * It is returned in the form:
	 * font:[[&lt;'font-style'&gt; || &lt;'font-variant'&gt; || &lt;'font-weight'&gt;]? 
	 * &lt;'font-size'&gt; [ / &lt;'line-height'&gt; ]? &lt;'font-family'&gt; ] | caption | icon | menu | message-box | small-caption | status-bar 

	 * @param pFont The font to process.
	 * @return The CSS version of the font, never null.
	 */
	public static String asCss(Font pFont) {
		// Only the first FontData is read.
		FontData fontData = pFont.getFontData()[0];
		
		StringBuilder builder = new StringBuilder(CSS_FONT_PREFIX);
		if ((fontData.getStyle() & SWT.BOLD) != 0) {
			builder.append(CSS_STYLE_BOLD).append(' ');
		}
		if ((fontData.getStyle() & SWT.ITALIC) != 0) {
			builder.append(CSS_STYLE_ITALIC).append(' ');
		}
		// The SWT height is written as is, followed by px. A bold 10-point Sans font gives
		// "font:bold 10px Sans;".
		builder.append(fontData.getHeight()).append('p').append('x').append(' ');
		// Double quotes and backslashes are stripped from the family name, which is then written
		// unquoted.
		Matcher matcher = FONT_NAME_FILTER_PATTERN.matcher(fontData.getName());
		builder.append(matcher.replaceAll("")).append(';');
		return builder.toString();
	}
	
}
