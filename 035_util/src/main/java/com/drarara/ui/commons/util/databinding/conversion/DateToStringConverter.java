/*
 * Formats Date values as text with the DateFormat given at construction, and returns an empty
 * string for null.
 */
package com.drarara.ui.commons.util.databinding.conversion;

import java.text.DateFormat;
import java.util.Date;

import org.eclipse.core.databinding.conversion.Converter;

/**
 * A Date - to- string converter using the supplied {@link DateFormat}
 *
 */
public class DateToStringConverter extends Converter {
    /**
     * Held by reference and used by every call; it is not copied, so later changes to it affect
     * the output.
     */
    private DateFormat dateFormat;

    public DateToStringConverter(DateFormat dateFormat) {
        super(Date.class, String.class);
        this.dateFormat = dateFormat;
    }

    @Override
    public String convert(Object source) {
        if (source != null) {
            return dateFormat.format((Date) source);
        } else {
            return "";
        }
    }

}
