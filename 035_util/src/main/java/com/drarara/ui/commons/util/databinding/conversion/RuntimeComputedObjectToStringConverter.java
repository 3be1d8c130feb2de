/*
 * Converts any object to text by choosing a converter from the object's runtime class. The chosen
 * converter is cached per class. Numbers get a number-to-string converter whose parser is built
 * for that number class and the locale given to the constructor. Every other class uses the shared
 * generic object-to-string converter.
 */
package com.drarara.ui.commons.util.databinding.conversion;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.eclipse.core.databinding.conversion.Converter;
import org.eclipse.core.databinding.conversion.IConverter;

/**
 * Converter from an object to a string that will chose the best converter at runtime.
 */
public class RuntimeComputedObjectToStringConverter extends Converter {
    /**
     * Keyed by exact runtime class, so Integer and Long each get their own cached entry.
     */
    private Map<Class<?>, IConverter> converterCache;
    private Locale locale;

    /**
     * Create the converter
     * 
     * @param pLocale locale to use
     */
    public RuntimeComputedObjectToStringConverter(final Locale pLocale) {
        super(Object.class, String.class);
        this.converterCache = new HashMap<Class<?>, IConverter>();
        this.locale = pLocale;
    }

    public Object convert(Object fromObject) {
        // A null input becomes an empty string and never reaches getConverter, which needs the
        // object's class.
        if (fromObject == null) {
            return "";
        }
        final IConverter converter = getConverter(fromObject);
        return converter.convert(fromObject);

    }

    private IConverter getConverter(Object fromObject) {
        IConverter converter = this.converterCache.get(fromObject.getClass());
        if (converter == null) {
            // The first Integer seen builds a parser for Integer.class with the stored locale.
            // Every later Integer reuses that cached converter.
            if (fromObject instanceof Number) {
                NumberParser parser = NumberParser.createDefaultParser((Class) fromObject.getClass(), this.locale);
                converter = new NumberToStringConverter(parser);
            } else {
                converter = ObjectToStringConverter.instance();
            }
            converterCache.put(fromObject.getClass(), converter);
        }
        return converter;
    }

}
