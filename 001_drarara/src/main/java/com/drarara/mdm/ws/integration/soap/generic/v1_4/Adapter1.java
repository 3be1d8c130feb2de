/*
 * Converts between the XML text of a date-time value and java.util.Date for JAXB, passing both
 * directions to DataTypeAdapter's date-time parse and print methods.
 */
package com.drarara.mdm.ws.integration.soap.generic.v1_4;

import com.drarara.mdm.ws.platform.platformservice.DataTypeAdapter;

import java.util.Date;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class Adapter1 extends XmlAdapter<String, Date> {

    @Override
    public Date unmarshal(final String v) {
        return DataTypeAdapter.parseDateTime(v);
    }

    @Override
    public String marshal(final Date v) {
        return DataTypeAdapter.printDateTime(v);
    }

}
