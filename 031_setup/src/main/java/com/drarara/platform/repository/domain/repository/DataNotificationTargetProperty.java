/*
 * Persistent name and text value pair for one setting of a data notification's target; it is owned
 * by the notification and listed in its targetProperties.
 */
package com.drarara.platform.repository.domain.repository;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;

/**
 * A property of the target of a data notification.
 */
public class DataNotificationTargetProperty extends AbstractDomainSubject {

	public DataNotificationTargetProperty(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	/**
	 * Up to 128 characters; nothing here keeps names unique among one notification's properties.
	 */
	@MdaProp(length = 128)
	public String getPropertyName() {
		return (String) get("propertyName");
	}

	public void setPropertyName(final String pPropertyName) {
		set("propertyName", pPropertyName);
	}

	/**
	 * Up to 4000 characters of text.
	 */
	@MdaProp(length = 4000)
	public String getValue() {
		return (String) get("value");
	}

	public void setValue(final String pValue) {
		set("value", pValue);
	}

	/**
	 * Set by DataNotification.addDataNotificationTargetProperty when the property is created.
	 */
	@MdaRef(name = "DataNotificationHasTargetProperties", type = RefType.OWNERSHIP_PROP, inverse = "targetProperties")
	public DataNotification getDataNotification() {
		return getRef("dataNotification");
	}

	public void setDataNotification(final DataNotification pDataNotification) {
		setRef("dataNotification", pDataNotification);
	}
}
