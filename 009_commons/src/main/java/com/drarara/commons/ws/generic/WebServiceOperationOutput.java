package com.drarara.commons.ws.generic;

import javax.xml.namespace.QName;

/**
 * The output of a web service operation: an element of an XSD type.
 */
public class WebServiceOperationOutput {

	private final QName mType;

	private final boolean mNillable;

	/**
	 * @param pNillable whether the operation may return no value
	 */
	public WebServiceOperationOutput(QName pType, boolean pNillable) {
		// pType names an XSD type, such as XSDUtil.XSD_STRING; nothing checks it against the
		// schema.
		mType = pType;
		mNillable = pNillable;
	}

	public QName getType() {
		return mType;
	}

	public boolean isNillable() {
		return mNillable;
	}
}
