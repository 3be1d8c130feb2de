/*
 * Turns any value into a String by choosing a converter from the value's runtime class. Numbers
 * use a format-pattern converter when a number format was given, and otherwise a locale-based
 * number converter; every other value uses the shared ObjectToStringConverter. The chosen
 * converter is cached per class, so later values of the same class reuse it.
 */
package com.drarara.mdm.dataui.conversion.converters;

import com.drarara.ui.commons.util.databinding.conversion.NumberFormattedToStringConverter;
import com.drarara.ui.commons.util.databinding.conversion.NumberParser;
import com.drarara.ui.commons.util.databinding.conversion.NumberToStringConverter;
import com.drarara.ui.commons.util.databinding.conversion.ObjectToStringConverter;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.eclipse.core.databinding.conversion.Converter;
import org.eclipse.core.databinding.conversion.IConverter;

/**
 * Converter that delegates to a {@link NumberToStringConverter} or a {@link NumberFormattedToStringConverter} for {@link Number} object instances.
 * <p>
 * When the runtime datatype of the input object is not an instance of {@link Number} the {@link ObjectToStringConverter#instance()} is used instead.
 * </p>
 *
 */
public class RuntimeComputedObjectToStringConverter extends Converter
{
	private String numberFormat;

	private Locale locale;

	/**
	 * Keyed by exact runtime class, so Integer and Long each get their own entry and converter.
	 */
	private Map<Class<?>, IConverter> converterCache = new HashMap<Class<?>, IConverter>();

	public RuntimeComputedObjectToStringConverter(String pNumberFormat, Locale pLocale)
	{
		super( Object.class, String.class );
		locale = pLocale;
		numberFormat = pNumberFormat;
	}

	@Override
	public Object convert( Object pFromObject )
	{
		// Null yields an empty string without consulting or filling the cache.
		if ( pFromObject == null )
			return "";

		return getConverter( pFromObject ).convert( pFromObject );
	}

	private IConverter getConverter( Object pFromObject )
	{
		IConverter converter = converterCache.get( pFromObject.getClass() );
		if ( converter == null )
		{
			if ( pFromObject instanceof Number )
			{
				// A non-null pattern takes precedence. With a null pattern, the default parser for
				// the value's class and locale is used instead.
				if(numberFormat != null) {
					converter = new NumberFormattedToStringConverter(pFromObject.getClass(), numberFormat,locale);
				}
				else {
					// The parser is built for the concrete number class, such as Double, so each
					// numeric class gets a parser suited to it.
					final NumberParser parser = NumberParser.createDefaultParser( ((Number) pFromObject).getClass(), locale );
					converter = new NumberToStringConverter( parser );	
				}
				
			}
			else
			{
				converter = ObjectToStringConverter.instance();
			}
			// Non-number classes are cached too, so each distinct class is resolved once per
			// converter instance.
			converterCache.put( pFromObject.getClass(), converter );
		}
		return converter;
	}

}
