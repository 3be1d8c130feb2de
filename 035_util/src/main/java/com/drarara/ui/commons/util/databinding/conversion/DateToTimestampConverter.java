/*
 * Turns a java.util.Date into a java.sql.Timestamp with the same millisecond value; for example, a
 * Date at 1000 ms since the epoch becomes a Timestamp at 1000 ms.
 */
package com.drarara.ui.commons.util.databinding.conversion;

import java.sql.Timestamp;
import java.util.Date;

import org.eclipse.core.databinding.conversion.Converter;

public class DateToTimestampConverter extends Converter {

    public DateToTimestampConverter() {
        super(Date.class, Timestamp.class);
    }

    /* (non-Javadoc)
     * @see org.eclipse.core.databinding.conversion.Converter#convert(java.lang.Object)
     */
    @Override
    public Object convert(Object pFromObject) {
        return new Timestamp(((Date)pFromObject).getTime());
    }

}
