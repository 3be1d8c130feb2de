/*
 * Builds a model-to-UI update strategy whose converter is chosen from the property type. Integer
 * and Long values, boxed or primitive, become decimal strings, and dates are formatted with the
 * locale's date-time format.
 */
package com.drarara.ui.commons.mda.databinding;

import com.drarara.ui.commons.util.databinding.conversion.DateToStringConverter;
import com.drarara.ui.commons.util.localization.FormatProviderHolder;

import java.util.Date;
import java.util.Locale;

import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.conversion.Converter;

/**
 * Update strategy used for converting domain values to UI fields
 */
public class DomainToUIUpdateValueStrategy extends UpdateValueStrategy {

	public DomainToUIUpdateValueStrategy(Class<?> pPropType, Locale pLocale) {
		// Both wrapper and primitive classes are checked, since a property type can be either.
		if (Integer.class.equals(pPropType) || int.class.equals(pPropType)) {
			setConverter(new IntegerToStringConverter());
		} else if (Long.class.equals(pPropType) || long.class.equals(pPropType)) {
			setConverter(new LongToStringConverter());
		} else if (Date.class.isAssignableFrom(pPropType)) {
			setConverter(new DateToStringConverter(FormatProviderHolder.getDateTimeFormat(pLocale)));
		} // TODO convert Double and float
	}

	private class LongToStringConverter extends Converter {

		public LongToStringConverter() {
			super(Long.class, String.class);
		}

		@Override
		public Object convert(Object pFromObject) {
			// A null value stays null instead of becoming a string.
			if (pFromObject == null) {
				return null;
			}
			return pFromObject.toString();
		}

	}

	private class IntegerToStringConverter extends Converter {

		public IntegerToStringConverter() {
			super(Integer.class, String.class);
		}

		@Override
		public Object convert(Object pFromObject) {
			if (pFromObject == null) {
				return null;
			}
			return pFromObject.toString();
		}

	}

}
