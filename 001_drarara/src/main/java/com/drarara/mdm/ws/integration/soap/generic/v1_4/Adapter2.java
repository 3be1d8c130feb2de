/*
 * Converts between XML date text and java.util.Date for JAXB; unlike the date-time adapter, both
 * directions use DataTypeAdapter's date-only parse and print methods.
 */
package com.drarara.mdm.ws.integration.soap.generic.v1_4;

import com.drarara.mdm.ws.platform.platformservice.DataTypeAdapter;

import java.util.Date;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class Adapter2 extends XmlAdapter<String, Date> {

    @Override
    public Date unmarshal(final String v) {
        return DataTypeAdapter.parseDate(v);
    }

    @Override
    public String marshal(final Date v) {
        return DataTypeAdapter.printDate(v);
    }

}
