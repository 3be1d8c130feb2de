/*
 * Reads field display settings from a string property map and builds the HTML fragments and
 * formatted values used to show a field. The property readers do not throw on a missing or
 * unrecognised setting; each falls back to a fixed default. The link helpers write and read the
 * pipe-separated encodings used for internal links and URL|label hyperlinks. The LOV helpers
 * format stored list-of-values data through DataValueFormatter, using the field's LOV and
 * multi-value separator.
 */
package com.drarara.mdm.dataui.bo;

import com.drarara.commons.util.lang.Pair;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.mdm.runtime.data.DataValueFormatter;
import com.drarara.mdm.runtime.data.DataValueFormatter.LovFormat;
import com.drarara.mdm.runtime.data.DataValueFormatter.ParsedMultiValued;
import com.drarara.mdm.runtime.model.DataTypeInfo;
import com.drarara.platform.md.util.view.FieldDisplayDescriptor.Alignment;
import com.drarara.platform.md.util.view.FieldDisplayDescriptor.FieldDisplayType;
import com.drarara.platform.md.util.view.FieldDisplayDescriptor.LovDisplayMode;
import com.drarara.platform.md.util.view.FieldDisplayDescriptor.LovSortMode;
import com.drarara.ui.commons.util.FontUtil;
import com.drarara.ui.commons.util.images.ImageUtil;
import com.drarara.ui.platform.data.i18n.Messages;
import com.drarara.ui.platform.data.preferences.DataPreferenceHelper;

import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringEscapeUtils;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.slf4j.LoggerFactory;

public class FieldDisplayUtil {

	/**
	 * Placeholders are url, text, style and target in that order, matching the argument array
	 * built in getMarkupLink.
	 */
	private static final String HYPERLINK_CONTENT = "<a href=\"{0}\" style=\"{2}\" target=\"{3}\">{1}</a>";
	public final static String RWT_TARGET = "_rwt";
	public final static String BLANK_TARGET = "_blank";
	private static final String DEFAULT_NUMFORMAT_PATTERN = "";

	public static boolean isMultiline(Map<String, String> displayProperties) {
		// Boolean.valueOf yields true only for "true" in any letter case; a missing key or any
		// other text reads as false.
		return Boolean.valueOf(displayProperties.get("Multiline"));
	}

	public static Alignment getAlignment(Map<String, String> displayProperties) {
		String alignmentText = displayProperties.get("Alignment");
		Alignment alignment;

		try {
			// Enum valueOf is case sensitive, so a value that differs from a constant name only in
			// case throws and falls back to LEFT, as does a missing or blank value.
			alignment = StringUtils.hasText(alignmentText) ? Alignment.valueOf(alignmentText) : Alignment.LEFT;
		} catch (IllegalArgumentException e) {
			alignment = Alignment.LEFT;
		}

		return alignment;
	}

	public static boolean isShowUrl(Map<String, String> displayProperties) {
		return Boolean.valueOf(displayProperties.get("ShowUrl"));
	}

	/**
	 * validate the number format pattern. If the pattern is invalid log it and
	 * return the default pattern
	 * 
	 * @param displayProperties
	 */
	public static String getNumberFormat(Map<String, String> displayProperties) {
		String validPattern = displayProperties.get("NumberFormat");

		// Only a non-blank pattern is checked; a missing or blank one is returned unchanged.
		// DecimalFormat.applyPattern serves purely as a validator, and the format object is
		// discarded.
		if (StringUtils.hasText(validPattern)) {
			try {
				DecimalFormat decimalFormat = new DecimalFormat();
				decimalFormat.applyPattern(validPattern);
			} catch (IllegalArgumentException e) {
				LoggerFactory.getLogger(FieldDisplayUtil.class).info(Messages.getString("FieldDisplay_InvalidPatternError", RWT.getLocale(), validPattern, DEFAULT_NUMFORMAT_PATTERN));
				validPattern = DEFAULT_NUMFORMAT_PATTERN;
			}
		}

		return validPattern;
	}

	public static LovSortMode getLovSortMode(Map<String, String> displayProperties) {
		String lovSortModeText = displayProperties.get("LovSortMode");
		LovSortMode lovSortMode;

		try {
			lovSortMode = StringUtils.hasText(lovSortModeText) ? LovSortMode.valueOf(lovSortModeText) : LovSortMode.CODE;
		} catch (IllegalArgumentException e) {
			lovSortMode = LovSortMode.CODE;
		}

		return lovSortMode;
	}

	/**
	 * @return the {@link LovFormat} to use. Handles the USER_PREFS case.
	 */
	public static LovFormat getLovFormat(Map<String, String> displayProperties) {
		String lovDisplayModeText = displayProperties.get("LovDisplayMode");
		LovDisplayMode lovDisplayMode;

		try {
			lovDisplayMode = StringUtils.hasText(lovDisplayModeText) ? LovDisplayMode.valueOf(lovDisplayModeText) : LovDisplayMode.USER_PREFS;
		} catch (IllegalArgumentException e) {
			lovDisplayMode = LovDisplayMode.USER_PREFS;
		}

		LovFormat lovFormat = LovFormat.CODE;
		// An explicit mode maps to the LovFormat constant of the same name outside the try, so
		// every LovDisplayMode other than USER_PREFS needs a LovFormat counterpart. USER_PREFS
		// reads the stored preference instead, and an unknown stored value keeps CODE.
		if (!lovDisplayMode.equals(LovDisplayMode.USER_PREFS)) {
			lovFormat = LovFormat.valueOf(lovDisplayMode.name());
		} else {
			try {
				lovFormat = LovFormat.valueOf(DataPreferenceHelper.loadLovDisplayMode());
			} catch (IllegalArgumentException e) {
				// default value on invalid preference
			}
		}
		return lovFormat;
	}

	public static String getMarkupLink(String url, String text, Font font, String target) {
		StringBuilder style = new StringBuilder(FontUtil.asCss(font));

		// Both url and label are HTML-escaped before insertion, so quotes and angle brackets in
		// them become entities instead of markup.
		url = StringEscapeUtils.escapeHtml4(url);
		text = StringEscapeUtils.escapeHtml4(text);

		style.append("color").append(':').append(ThemeHelper.instance().getCssLinkColor()).append(';');

		return MessageFormat.format(HYPERLINK_CONTENT, new Object[]{url, text, style.toString(), target});
	}

	/**
	 * In MessageFormat the quoted part makes the opening brace literal CSS text rather than a
	 * placeholder; the placeholders are image location, width, height, link url and target.
	 */
	private static final String IMAGE_CONTENT = "<a href=\"{3}\" style=\"a img '{ border:none;'}\" target=\"{4}\"><img src=\"{0}\" width=\"{1}\" height=\"{2}\"/></a>";

	public static String getMarkupImage(String url, Image image, int h) {
		String imageLocation = ImageUtil.getImagePath(image);
		ImageData data = image.getImageData();

		// Width keeps the aspect ratio for the requested height and is truncated: an image 64 high
		// and 32 wide at h=16 gives a ratio of 0.25 and a width of 8.
		double ratio = (double) h / data.height;
		int w = (int) (data.width * ratio);

		return MessageFormat.format(IMAGE_CONTENT, new Object[]{imageLocation, w, h, url, RWT_TARGET});
	}

	public static Pair<FieldDisplayType, String> parseInternalLink(String text) {
		// Splits at the first pipe, reversing formatInternalLink, so the select expression may
		// itself contain pipes. A pipe must be present and the prefix must name a FieldDisplayType
		// constant, otherwise substring or valueOf throws.
		int pipe = text.indexOf('|');
		return new Pair<FieldDisplayType, String>(FieldDisplayType.valueOf(text.substring(0, pipe)), text.substring(pipe + 1, text.length()));
	}

	public static String formatInternalLink(AttributeDescriptor attributeDescriptor) {
		return new StringBuilder(attributeDescriptor.getFieldDisplayDescriptor().getDisplayType().toString()).append('|')
				.append(attributeDescriptor.getExpressionDescriptor().getSelectExpressionAsString()).toString();
	}

	public static Pair<String, String> parseHyperlink(String text) {
		// Uses the last pipe so the URL may contain pipes: "a|b|Home" gives URL "a|b" and label
		// "Home".
		int pipe = text.lastIndexOf('|');
		// The value only contains the URL
		if (pipe == -1) {
			return new Pair<String, String>(text, text);
		}
		// The value contains an URL|LABEL
		return new Pair<String, String>(text.substring(0, pipe), text.substring(pipe + 1, text.length()));
	}

	public static String formatMultiLov(Object storedValue, DataTypeInfo dataTypeInfo, LovFormat lovFormat, Locale locale) {
		ParsedMultiValued parsed = DataValueFormatter.parseMultiLov(storedValue, dataTypeInfo.getLov(), dataTypeInfo.getMultiValSep());
		return DataValueFormatter.formatMultiLov(parsed, dataTypeInfo.getMultiValSep(), dataTypeInfo.getLov().getModel().getLabelProvider(), locale, lovFormat);
	}

	public static String formatSingleLov(Object storedValue, DataTypeInfo dataTypeInfo, LovFormat lovFormat, Locale locale) {
		// The stored value is cast to String, so a single-valued LOV field must hold its code as a
		// String.
		return DataValueFormatter.formatLov((String) storedValue, dataTypeInfo.getLov(), dataTypeInfo.getLov().getModel().getLabelProvider(), locale, lovFormat);
	}

}
