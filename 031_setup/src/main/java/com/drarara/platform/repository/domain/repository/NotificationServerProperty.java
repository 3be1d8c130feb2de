/*
 * Domain record of one name/value pair that configures a notification server, with a name of up to
 * 128 characters and a value of up to 4000. The reference points to the abstract server type, so a
 * property can belong to any server kind, such as a plug-in server. The server's
 * "notificationServerProperties" list is declared as the inverse of that reference.
 */
package com.drarara.platform.repository.domain.repository;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;

/**
 * A property of a notification server.
 */
public class NotificationServerProperty extends AbstractDomainSubject {

	public NotificationServerProperty(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	@MdaProp(length = 128)
	public String getName() {
		return (String) get("name");
	}

	public void setName(final String pName) {
		set("name", pName);
	}

	@MdaProp(length = 4000)
	public String getValue() {
		return (String) get("value");
	}

	public void setValue(final String pValue) {
		set("value", pValue);
	}

	/**
	 * Ownership reference, so each property belongs to exactly the one server set here.
	 */
	@MdaRef(name = "NotificationServerHasProperties", type = RefType.OWNERSHIP_PROP, inverse = "notificationServerProperties")
	public AbstractNotificationServer getNotificationServer() {
		return getRef("notificationServer");
	}

	public void setNotificationServer(final AbstractNotificationServer pNotificationServer) {
		setRef("notificationServer", pNotificationServer);
	}
}
