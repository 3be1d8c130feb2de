package com.drarara.mdm.dataui.conversion;

import com.drarara.mdm.dataui.conversion.converters.ImageToLongBinaryConverter;
import com.drarara.mdm.dataui.conversion.converters.LOVToStringConverter;
import com.drarara.mdm.dataui.conversion.converters.LongBinaryToImageConverter;
import com.drarara.mdm.dataui.conversion.converters.LongTextToStringConverter;
import com.drarara.mdm.dataui.conversion.converters.StringToLongTextConverter;
import com.drarara.ui.commons.util.databinding.conversion.DateToStringConverter;
import com.drarara.ui.commons.util.databinding.conversion.NumberParser;
import com.drarara.ui.commons.util.databinding.conversion.NumberToStringConverter;
import com.drarara.ui.commons.util.databinding.conversion.ObjectToStringConverter;
import com.drarara.ui.commons.util.databinding.conversion.StringToDateConverter;
import com.drarara.ui.commons.util.databinding.conversion.StringToNumberConverter;
import com.drarara.ui.commons.util.databinding.conversion.StringToUUIDConverter;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.eclipse.core.databinding.conversion.IConverter;
import org.eclipse.swt.widgets.Display;

/**
 * A converter registry that tries its converters in the order they were added and gives the first
 * one whose from type accepts the values asked for and whose to type gives values of the type
 * asked for.
 */
public class OrderedConverterRegistry implements ConverterRegistry {

	/**
	 * Each type gets a to-text and a from-text converter, added in this order. The order decides
	 * which converter wins when more than one matches.
	 */
	private static final List<Class<? extends Number>> NUMBER_TYPES = List.of(Byte.class, Short.class, Integer.class,
			Long.class, BigDecimal.class, Float.class, Double.class);

	private final List<IConverter> converters = new ArrayList<>();

	public void addConverter(IConverter converter) {
		converters.add(converter);
	}

	@Override
	public IConverter getConverter(Class<?> fromType, Class<?> toType) {
		for (IConverter converter : converters) {
			// Converters whose from or to type is not a Class are never returned. The from test
			// widens: a converter from Number serves Integer. The to test narrows: the converter
			// must give the asked type or a subtype. The first match wins, so broad converters
			// must come after specific ones.
			if (converter.getFromType() instanceof Class && converter.getToType() instanceof Class
					&& ((Class<?>) converter.getFromType()).isAssignableFrom(fromType)
					&& toType.isAssignableFrom((Class<?>) converter.getToType())) {
				return converter;
			}
		}
		// Null when no converter matches. Callers must check for it.
		return null;
	}

	/**
	 * The converters of the data UI for a locale: long texts, lists of values, numbers and dates to
	 * and from their text in that locale, text to UUID, binaries to and from images, and at last any object to its
	 * text.
	 */
	public static OrderedConverterRegistry getDefault(Locale locale) {
		// Call this on a UI thread. Elsewhere Display.getCurrent() returns null and the image
		// converter gets no display.
		OrderedConverterRegistry registry = new OrderedConverterRegistry();
		registry.addConverter(new LongTextToStringConverter());
		registry.addConverter(new StringToLongTextConverter());
		registry.addConverter(LOVToStringConverter.instance());
		for (Class<? extends Number> numberType : NUMBER_TYPES) {
			// One parser serves both directions, so a number prints in the form it parses back.
			NumberParser parser = NumberParser.createDefaultParser(numberType, locale);
			registry.addConverter(new NumberToStringConverter(parser));
			registry.addConverter(new StringToNumberConverter(parser));
		}
		// Short date with medium time. The one format both prints and parses, so a printed date
		// reads back.
		DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM, locale);
		registry.addConverter(new DateToStringConverter(dateFormat));
		registry.addConverter(new StringToDateConverter(dateFormat, locale));
		registry.addConverter(new StringToUUIDConverter());
		// the pictures of the image fields, on the display of the session that asks for the registry
		registry.addConverter(new LongBinaryToImageConverter(Display.getCurrent()));
		registry.addConverter(new ImageToLongBinaryConverter());
		// Kept last as the catch-all to text. A converter to String added after it could be
		// shadowed by it.
		registry.addConverter(ObjectToStringConverter.instance());
		return registry;
	}

}
