/*
 * Abstract base for notification servers, mapped to table MTA_NOTIF_SERVER. It carries a name,
 * with an optional label derived from it, plus sender, role and default flags and a list of owned
 * NotificationServerProperty children. The static getDefault finds the server whose "default" flag
 * is TRUE. Boolean properties that were never set read as false.
 */
package com.drarara.platform.repository.domain.repository;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.metadata.MdaClass;
import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.PropFilter;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.md.util.ModelNamingRules;

import java.util.List;

/**
 * A server sending notifications (mails, messages...).
 */
@MdaClass(table = "MTA_NOTIF_SERVER")
public abstract class AbstractNotificationServer extends AbstractDomainSubject {

	public AbstractNotificationServer(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	/**
	 * When this flag is true, setName overwrites the label. A stored null reads as false.
	 */
	@MdaProp
	public boolean isAutoCalc() {
		return Boolean.TRUE.equals(get("autoCalc"));
	}

	public void setAutoCalc(final boolean pAutoCalc) {
		set("autoCalc", pAutoCalc);
	}

	@MdaProp(mandatory = true, length = 128)
	public String getName() {
		return (String) get("name");
	}

	/**
	 * Sets the name; while auto-calculation is on, the label follows it.
	 */
	public void setName(final String pName) {
		set("name", pName);
		// The label is derived only here, at the moment the name is set. Turning autoCalc on later
		// does not relabel until the next setName, so call setAutoCalc(true) before setName. While
		// the flag is on, each setName replaces any label set by hand.
		if (isAutoCalc()) {
			setLabel(ModelNamingRules.getLabelFromName(pName));
		}
	}

	@MdaProp(length = 128)
	public String getLabel() {
		return (String) get("label");
	}

	public void setLabel(final String pLabel) {
		set("label", pLabel);
	}

	@MdaProp(length = 4000)
	public String getDescription() {
		return (String) get("description");
	}

	public void setDescription(final String pDescription) {
		set("description", pDescription);
	}

	@MdaProp(column = "FROM_USER", length = 255)
	public String getFromUser() {
		return (String) get("fromUser");
	}

	public void setFromUser(final String pFromUser) {
		set("fromUser", pFromUser);
	}

	@MdaProp
	public boolean isRoleNotification() {
		return Boolean.TRUE.equals(get("roleNotification"));
	}

	public void setRoleNotification(final boolean pRoleNotification) {
		set("roleNotification", pRoleNotification);
	}

	/**
	 * Stored in column IS_DEFAULT under the property name "default", which is the name getDefault
	 * filters on.
	 */
	@MdaProp(column = "IS_DEFAULT")
	public boolean isDefault() {
		return Boolean.TRUE.equals(get("default"));
	}

	public void setDefault(final boolean pDefault) {
		set("default", pDefault);
	}

	public List<NotificationServerProperty> getNotificationServerProperties() {
		return getRefList("notificationServerProperties");
	}

	/**
	 * Creates a new NotificationServerProperty of this AbstractNotificationServer.
	 */
	public NotificationServerProperty addNotificationServerProperty() {
		// The new child is given this server as its owner and returned. Its properties are left
		// unset for the caller to fill.
		final NotificationServerProperty child = new NotificationServerProperty(getObjMgr());
		child.setNotificationServer(this);
		return child;
	}

	/**
	 * Deletes the child through its own remove. It does not check that the child belongs to this
	 * server.
	 */
	public void removeNotificationServerProperty(final NotificationServerProperty pChild) {
		pChild.remove();
	}

	/**
	 * @return the default notification server of the repository, null when none is the default
	 */
	public static AbstractNotificationServer getDefault(final IWorkUnit pWorkUnit) {
		// Returns the first match at once, or null when none matches. If several servers are
		// flagged as default, the one returned depends on the order in which getObjects lists
		// them.
		for (final AbstractNotificationServer server : pWorkUnit.getObjects(AbstractNotificationServer.class, new PropFilter("default", Boolean.TRUE))) {
			return server;
		}
		return null;
	}
}
