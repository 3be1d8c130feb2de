/*
 * Does the same String-to-Date conversion as Adapter1, but calls the date-only helpers of
 * DataTypeAdapter instead of the date-time ones.
 */
package com.drarara.mdm.ws.integration1_2;

import com.drarara.mdm.ws.platform.platformservice.DataTypeAdapter;

import java.util.Date;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class Adapter2 extends XmlAdapter<String, Date> {

    @Override
    public Date unmarshal(String s) {
        return DataTypeAdapter.parseDate(s);
    }

    @Override
    public String marshal(Date d) {
        return DataTypeAdapter.printDate(d);
    }

}
