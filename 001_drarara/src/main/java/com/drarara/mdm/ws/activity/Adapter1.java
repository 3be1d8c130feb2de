/*
 * Lets JAXB bind dateTime text, as in ActivityTask's date fields, to Date, with DataTypeAdapter
 * doing both conversions.
 */
package com.drarara.mdm.ws.activity;

import com.drarara.mdm.ws.platform.platformservice.DataTypeAdapter;

import java.util.Date;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class Adapter1 extends XmlAdapter<String, Date> {

    @Override
    public Date unmarshal(String value) {
        return DataTypeAdapter.parseDateTime(value);
    }

    /**
     * Inverse of unmarshal.
     */
    @Override
    public String marshal(Date value) {
        return DataTypeAdapter.printDateTime(value);
    }

}
