/*
 * Converts between XML text and java.util.Date for JAXB by delegating each direction to the
 * matching DataTypeAdapter date-time method.
 */
package com.drarara.mdm.ws.platform.platformservice;

import java.util.Date;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class Adapter1 extends XmlAdapter<String, Date> {

  @Override
  public Date unmarshal(String v) {
    return DataTypeAdapter.parseDateTime(v);
  }

  @Override
  public String marshal(Date v) {
    return DataTypeAdapter.printDateTime(v);
  }

}
