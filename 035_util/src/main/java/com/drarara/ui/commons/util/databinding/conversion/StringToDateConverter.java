/*
 * Parses text into a Date with the given DateFormat, treating null or empty text as no date. A
 * parse failure becomes an IllegalArgumentException with a localized message, and when the format
 * is a SimpleDateFormat the message also gives the expected pattern.
 */
package com.drarara.ui.commons.util.databinding.conversion;

import com.drarara.commons.util.lang.StringUtils;
import com.drarara.ui.commons.util.i18n.Messages;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.eclipse.core.databinding.conversion.Converter;

public class StringToDateConverter extends Converter {

	private DateFormat dateFormat;
	private Locale locale;
	
	public StringToDateConverter(DateFormat dateFormat, Locale locale) {
		super(String.class, Date.class);
		this.dateFormat = dateFormat;
		this.locale = locale;
	}
	
	@Override
	public Object convert(Object source) {
		try {
			if(!StringUtils.hasLength((String)source))
				return null; 
			// parse(String) need not consume the whole input, so text left after a valid date is
			// not rejected here.
			return dateFormat.parse(source.toString());	
		} catch (ParseException e) {
			String errorMessage = Messages.getString("DateConverter_ParseErrorMessage", locale);
			if (dateFormat instanceof SimpleDateFormat) {
				errorMessage += " (" + Messages.getString("DateConverter_ExpectedPatternMessage", locale, ((SimpleDateFormat)dateFormat).toPattern()) + ")";
			}
			throw new IllegalArgumentException(errorMessage, e);
		}
	}
}
