package com.drarara.mdm.ws.integration.soap.generic.v1_2;

import com.drarara.mdm.ws.platform.platformservice.DataTypeAdapter;

import java.util.Date;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * Provides a way to convert a date string into a date within the JAXB marshall/unmarshall
 * 
 */
public class Adapter2 extends XmlAdapter<String, Date> {
	
	/**
	 * This adapter is for date-only values; date-times go through Adapter1. Binding a field to the
	 * wrong one changes the format on the wire.
	 */
	@Override
	public Date unmarshal(String value) {
		// Parsing is left to the shared platform helper rather than done here, so the date rules
		// stay the same across services.
		return DataTypeAdapter.parseDate(value);
	}

	@Override
	public String marshal(Date value) {
		// This uses the date-only printer, so any time-of-day part of the Date is not written by
		// this call.
		return DataTypeAdapter.printDate(value);	
	}

}
