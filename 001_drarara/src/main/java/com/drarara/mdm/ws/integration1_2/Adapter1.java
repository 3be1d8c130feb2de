/*
 * Converts XML strings to java.util.Date and back for JAXB, handing each direction to the
 * date-time helpers of DataTypeAdapter.
 */
package com.drarara.mdm.ws.integration1_2;

import com.drarara.mdm.ws.platform.platformservice.DataTypeAdapter;

import java.util.Date;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class Adapter1 extends XmlAdapter<String, Date> {

    @Override
    public Date unmarshal(String s) {
        return DataTypeAdapter.parseDateTime(s);
    }

    @Override
    public String marshal(Date d) {
        // Output goes through the same helper family as unmarshal, so the text it writes matches
        // the form parseDateTime reads.
        return DataTypeAdapter.printDateTime(d);
    }

}
