/*
 * JAXB adapter that converts XML date-time text to java.util.Date and back, handing both
 * directions to DataTypeAdapter.
 */
package com.drarara.mdm.ws.integration.soap.generic.v1_3;

import com.drarara.mdm.ws.platform.platformservice.DataTypeAdapter;

import java.util.Date;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * Converts date-time strings to and from {@link Date}.
 */
public class Adapter1 extends XmlAdapter<String, Date> {

    @Override
    public Date unmarshal(String v) {
        // Parsing rules and bad-input handling live in DataTypeAdapter.parseDateTime.
        return DataTypeAdapter.parseDateTime(v);
    }

    @Override
    public String marshal(Date v) {
        return DataTypeAdapter.printDateTime(v);
    }

}
