package com.drarara.ui.commons.util.widgets.columnviewer;

import com.drarara.commons.util.lang.EllipsisUtil;
import com.drarara.ui.commons.util.images.CommonIcons;
import com.drarara.ui.commons.util.localization.FormatProvider;

import java.text.NumberFormat;
import java.util.Date;
import java.text.DateFormat;
import java.util.Locale;

import org.eclipse.swt.graphics.Image;

/**
 * Utility class for managing Standard Label Provider mechanisms : date/time formatting and image assignment
 *
 */
public class StandardLabelProviderSupport {
	/**
	 * Supplies text, tooltip and image for enum values shown in cells.
	 */
	/**
	 * Gives the format of dates for a locale.
	 */
	public interface IDateFormatProvider {
		public DateFormat getDateFormat(final Locale pLocale);
	}

	public interface IEnumValueLabelProvider {
		public String getText(final Enum<?> pValue, final Locale pLocale);
		public String getToolTip(final Enum<?> pValue, final Locale pLocale);
		public Image getImage(final Enum<?> pValue, final Locale pLocale);
	}

	public static final String LINE_BREAK = "\n";

	/**
	 * The maximum column size when displaying a long {@link String value} in a column in forms
	 */
	public static final int TUNCATE_LENGTH_FORM = 255;

	

	private FormatProvider mDateFormatProvider=null;
	private IEnumValueLabelProvider mEnumLabelProvider=null;
	private boolean mTruncateText = true;

	

	/**
	 * Returns the text to use for a value according to its type
	 * <ul>
	 * <li>if null then "" is returned</li>
	 * <li>if a Boolean then "" is returned since images are used for booleans</li>
	 * <li>if a Date and a {@link FormatProvider} is defined then the value formatted by the {@link FormatProvider} is returned</li>
	 * <li>if a String and text truncation is enabled then the truncated text is returned</li>
	 * <li>if an Enum and an enum value label provider is specified, then the label defined by the provider is returned</li>
	 * <li>if a Number then a {@link NumberFormat} is used</li>
	 * <li>otherwise String.valueOf is returned</li>
	 * </ul>
	 *
	 * @param pValue
	 * @param pLocale
	 * @return
	 */
	public String getTextForValue(final Object pValue, final Locale pLocale) {
		final String text;
		// Checks run in order, so a String is truncated only when truncation is on; otherwise it
		// goes through String.valueOf unchanged.
		if(pValue == null) {
			text = "";
		}else if(pValue != null && pValue instanceof Boolean) {
			text = ""; // no text for booleans
		} else if(pValue instanceof Date && mDateFormatProvider!=null) {
			text = mDateFormatProvider.getDateTimeFormat(pLocale).format(pValue);
		} else if(pValue instanceof String && mTruncateText) {
			text = truncateText((String)pValue);
		} else if(pValue instanceof Enum && mEnumLabelProvider!=null){
			text= mEnumLabelProvider.getText((Enum<?>)pValue, pLocale);
		} else if(pValue instanceof Number) {
			// Formats by locale, for example 1234.5 becomes "1,234.5" in English.
			text=NumberFormat.getNumberInstance(pLocale).format(pValue);
		} else {
			text = String.valueOf(pValue); //$NON-NLS-1$
		}

		return text;
	}
	
	public String getToolTip(final Object pValue, final Locale pLocale) {
		if(pValue instanceof Enum && mEnumLabelProvider!=null){
			return mEnumLabelProvider.getToolTip((Enum<?>)pValue, pLocale);
		}
		return null;
	}


	/**
	 * Truncates a string after its first line break or at the maximum length
	 *
	 * @param pValue
	 * @return
	 */
	public static String truncateText(final String pValue) {
		String text = pValue;
		final int lineBreakIndex = text.indexOf(LINE_BREAK);
		int ellipsisLength = TUNCATE_LENGTH_FORM;
		if (lineBreakIndex != -1) {
			ellipsisLength = Math.min(lineBreakIndex + 1, TUNCATE_LENGTH_FORM);
		}
		text = EllipsisUtil.ellipsisEnd(pValue, ellipsisLength);
		return text;
	}

	/**
	 * Tells if a string is truncated or not
	 *
	 * @param pValue
	 * @return
	 */
	public static boolean truncated(final String pValue) {
		// Any line break counts as truncated, whatever the length; a null value raises a
		// NullPointerException.
		final int lineBreakIndex = pValue.indexOf(LINE_BREAK);
		if (lineBreakIndex != -1) {
			return true;
		}
		if (pValue.length() > TUNCATE_LENGTH_FORM) {
			return true;
		}
		return false;
	}
	/**
	 * Returns the image to use for a value according to its type
	 * <ul>
	 * <li>if a Boolean then images checked or unchecked are returned depending on the boolean value</li>
	 * <li>if an Enum and an enum value label provider is specified, then the image defined by the provider is returned</li>
	 * <li>otherwise null is returned</li>
	 * </ul>
	 *
	 * @param pValue
	 * @param pLocale
	 * @return
	 */
	public Image getImageForValue(final Object pValue, final Locale pLocale) {
		final Image image;
		// Booleans have no text, so they are shown only as checked or unchecked icons.
		if(pValue != null && pValue instanceof Boolean) {
			if((Boolean)pValue){
				image = CommonIcons.CHECKED.getImage();
			}else{
				image = CommonIcons.UNCHECKED.getImage();
			}
		} else if(pValue instanceof Enum && mEnumLabelProvider!=null){
			image= mEnumLabelProvider.getImage((Enum<?>)pValue, pLocale);
		} else {
			image = null;
		}

		return image;
	}


	public FormatProvider getDateFormatProvider() {
		return mDateFormatProvider;
	}

	public void setDateFormatProvider(FormatProvider pDateFormatProvider) {
		mDateFormatProvider = pDateFormatProvider;
	}

	public IEnumValueLabelProvider getEnumLabelProvider() {
		return mEnumLabelProvider;
	}

	public void setEnumLabelProvider(IEnumValueLabelProvider pEnumLabelProvider) {
		mEnumLabelProvider = pEnumLabelProvider;
	}

	public boolean isTruncateText() {
		return mTruncateText;
	}

	public void setTruncateText(boolean pTruncateText) {
		mTruncateText = pTruncateText;
	}

	


}
