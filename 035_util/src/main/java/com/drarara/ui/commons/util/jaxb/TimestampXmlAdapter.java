/*
 * Maps Timestamp to epoch milliseconds in XML and back, so any sub-millisecond nanoseconds are
 * lost on marshal.
 */
package com.drarara.ui.commons.util.jaxb;

import javax.xml.bind.annotation.adapters.XmlAdapter;

import java.sql.Timestamp;

public class TimestampXmlAdapter extends XmlAdapter<Long, Timestamp> {
	@Override
	public Timestamp unmarshal(final Long pV) throws Exception {

		return new Timestamp(pV.longValue());
	}

	@Override
	public Long marshal(final Timestamp pV) throws Exception {

		return pV.getTime();
	}
}
