/*
 * Lets JAXB bind schema date text to Date, using DataTypeAdapter's date routines rather than the
 * dateTime ones Adapter1 uses.
 */
package com.drarara.mdm.ws.activity;

import com.drarara.mdm.ws.platform.platformservice.DataTypeAdapter;

import java.util.Date;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class Adapter2 extends XmlAdapter<String, Date> {

    @Override
    public Date unmarshal(String value) {
        return DataTypeAdapter.parseDate(value);
    }

    /**
     * Inverse of unmarshal.
     */
    @Override
    public String marshal(Date value) {
        return DataTypeAdapter.printDate(value);
    }

}
