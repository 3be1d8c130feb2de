/*
 * JAXB adapter for date-only XML values, converting text to java.util.Date and back through
 * DataTypeAdapter.
 */
package com.drarara.mdm.ws.integration.soap.generic.v1_3;

import com.drarara.mdm.ws.platform.platformservice.DataTypeAdapter;

import java.util.Date;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * Converts date strings to and from {@link Date}.
 */
public class Adapter2 extends XmlAdapter<String, Date> {

    @Override
    public Date unmarshal(String v) {
        // Uses the date parser, not the date-time one used by Adapter1.
        return DataTypeAdapter.parseDate(v);
    }

    @Override
    public String marshal(Date v) {
        return DataTypeAdapter.printDate(v);
    }

}
