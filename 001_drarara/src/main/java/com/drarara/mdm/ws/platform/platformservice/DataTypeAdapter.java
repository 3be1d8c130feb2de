package com.drarara.mdm.ws.platform.platformservice;

import java.util.Calendar;
import java.util.Date;

import javax.xml.bind.DatatypeConverter;

/**
 * Converts java.util.Date values to and from the XML Schema date and dateTime forms used by the web
 * service messages. Null stays null.
 */
public final class DataTypeAdapter {

    private DataTypeAdapter() {
    }

    public static Date parseDate(String s) {
        // Text that is not a valid xsd:date makes the converter throw IllegalArgumentException;
        // only null passes through.
        return s == null ? null : DatatypeConverter.parseDate(s).getTime();
    }

    public static String printDate(Date d) {
        return d == null ? null : DatatypeConverter.printDate(calendar(d));
    }

    public static Date parseDateTime(String s) {
        return s == null ? null : DatatypeConverter.parseDateTime(s).getTime();
    }

    public static String printDateTime(Date d) {
        return d == null ? null : DatatypeConverter.printDateTime(calendar(d));
    }

    private static Calendar calendar(Date d) {
        // Uses the JVM's default time zone and locale, so the printed offset depends on where it
        // runs.
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(d);
        return calendar;
    }
}
