/*
 * Persistent name, kind and text value of one parameter of a data notification's named query; it
 * is owned by the notification and listed in its queryParams.
 */
package com.drarara.platform.repository.domain.repository;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;

/**
 * The value given to a parameter of the named query of a data notification.
 */
public class DataNotificationNamedQueryParam extends AbstractDomainSubject {

	public DataNotificationNamedQueryParam(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	@MdaProp(length = 128)
	public String getParamName() {
		return (String) get("paramName");
	}

	public void setParamName(final String pParamName) {
		set("paramName", pParamName);
	}

	/**
	 * LITERAL or VARIABLE; the kind is stored beside the value, and nothing in this class
	 * interprets the value according to it.
	 */
	@MdaProp
	public DataNotificationNamedQueryParameterType getParamType() {
		return (DataNotificationNamedQueryParameterType) get("paramType");
	}

	public void setParamType(final DataNotificationNamedQueryParameterType pParamType) {
		set("paramType", pParamType);
	}

	/**
	 * Text of up to 4000 characters whatever the kind, so numbers or dates are kept as strings.
	 */
	@MdaProp(length = 4000)
	public String getParamValue() {
		return (String) get("paramValue");
	}

	public void setParamValue(final String pParamValue) {
		set("paramValue", pParamValue);
	}

	/**
	 * Set by DataNotification.addDataNotificationNamedQueryParam when the child is created.
	 */
	@MdaRef(name = "DataNotificationHasQueryParams", type = RefType.OWNERSHIP_PROP, inverse = "queryParams")
	public DataNotification getDataNotification() {
		return getRef("dataNotification");
	}

	public void setDataNotification(final DataNotification pDataNotification) {
		setRef("dataNotification", pDataNotification);
	}
}
