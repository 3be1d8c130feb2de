package com.drarara.mdm.ws.integration.soap.generic.v1_2;

import com.drarara.mdm.ws.platform.platformservice.DataTypeAdapter;

import java.util.Date;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * Provides a way to convert a dateTime string into a date within the JAXB marshall/unmarshall
 * 
 */
public class Adapter1 extends XmlAdapter<String, Date> {
	
	/**
	 * JAXB calls this while reading an element bound to this adapter, so the text arrives exactly
	 * as it appears in the XML, with no trimming done here.
	 */
	@Override
	public Date unmarshal(String value) {
		// Parsing is left entirely to the shared platform helper, so date-time handling stays the
		// same across every service that uses it.
		return DataTypeAdapter.parseDateTime(value);
	}

	@Override
	public String marshal(Date value) {
        // The shared helper does the formatting, which keeps marshalled output in step with what
        // unmarshal accepts.
        return DataTypeAdapter.printDateTime(value);
	}

}
