/*
 * Formats numbers as text with the parser's format, declaring the parser's number class as source
 * type; null gives an empty string.
 */
package com.drarara.ui.commons.util.databinding.conversion;

import org.eclipse.core.databinding.conversion.Converter;

public class NumberToStringConverter extends Converter {

	private NumberParser mParser;
	
	public NumberToStringConverter(NumberParser pParser) {
		super(pParser.getNumberClass(), String.class);
		mParser = pParser;
	}

	@Override
	public Object convert(Object pFromObject) {
		if (pFromObject == null) return "";

		return mParser.getNumberFormat().format(pFromObject);
	}

}
