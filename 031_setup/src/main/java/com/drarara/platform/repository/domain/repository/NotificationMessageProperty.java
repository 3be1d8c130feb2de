/*
 * Domain record of one name/value pair in the message settings of an integration job notification
 * policy, with a name of up to 128 characters and a value of up to 4000. The policy owns it
 * through the reference below. The policy's "notificationMessageProperties" list is declared as
 * the inverse of that reference.
 */
package com.drarara.platform.repository.domain.repository;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;

/**
 * A property of the message of a notification policy.
 */
public class NotificationMessageProperty extends AbstractDomainSubject {

	public NotificationMessageProperty(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	@MdaProp(length = 128)
	public String getName() {
		return (String) get("name");
	}

	public void setName(final String pName) {
		set("name", pName);
	}

	/**
	 * The value is free text; nothing in this class parses or checks it.
	 */
	@MdaProp(length = 4000)
	public String getValue() {
		return (String) get("value");
	}

	public void setValue(final String pValue) {
		set("value", pValue);
	}

	@MdaRef(name = "JobNotificationPolicyHasMessageProperties", type = RefType.OWNERSHIP_PROP, inverse = "notificationMessageProperties")
	public IntegrationJobNotificationPolicy getIntegrationJobNotificationPolicy() {
		return getRef("integrationJobNotificationPolicy");
	}

	public void setIntegrationJobNotificationPolicy(final IntegrationJobNotificationPolicy pIntegrationJobNotificationPolicy) {
		setRef("integrationJobNotificationPolicy", pIntegrationJobNotificationPolicy);
	}
}
