/*
 * Persistent notification policy of a data location, stored in MTA_JOB_NOTIF_POLICY. It holds a
 * job name pattern, a criteria expression, a message body, the server the message is sent through,
 * message properties and recipients. Properties and recipients are children created here and
 * linked back through their own reference to the policy. The stored pattern text becomes a
 * compiled regular expression in getJobNamesJavaPattern, which treats a missing pattern as
 * matching every name, and server candidates are read from the current work unit.
 */
package com.drarara.platform.repository.domain.repository;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.metadata.MdaClass;
import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;

import java.util.List;
import java.util.regex.Pattern;

/**
 * A notification sent when an integration job of a data location ends and meets the criteria.
 */
@MdaClass(table = "MTA_JOB_NOTIF_POLICY")
public class IntegrationJobNotificationPolicy extends AbstractDomainSubject {

	public IntegrationJobNotificationPolicy(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	/**
	 * Only a stored Boolean.TRUE reads as true; null reads as false, as for advancedCriteria.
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

	public void setName(final String pName) {
		set("name", pName);
	}

	/**
	 * Regular expression text of up to 255 characters in column JOB_NAMES_PATTERN; it is compiled
	 * only when getJobNamesJavaPattern is called, so an invalid value can still be stored.
	 */
	@MdaProp(column = "JOB_NAMES_PATTERN", length = 255)
	public String getJobNamesPattern() {
		return (String) get("jobNamesPattern");
	}

	public void setJobNamesPattern(final String pJobNamesPattern) {
		set("jobNamesPattern", pJobNamesPattern);
	}

	/**
	 * Up to 4000 characters; the advancedCriteria flag is stored next to it, and this class does
	 * not check one against the other.
	 */
	@MdaProp(length = 4000)
	public String getCriteriaExpression() {
		return (String) get("criteriaExpression");
	}

	public void setCriteriaExpression(final String pCriteriaExpression) {
		set("criteriaExpression", pCriteriaExpression);
	}

	@MdaProp
	public boolean isAdvancedCriteria() {
		return Boolean.TRUE.equals(get("advancedCriteria"));
	}

	public void setAdvancedCriteria(final boolean pAdvancedCriteria) {
		set("advancedCriteria", pAdvancedCriteria);
	}

	/**
	 * Large object with no declared length.
	 */
	@MdaProp(lob = true)
	public String getBody() {
		return (String) get("body");
	}

	public void setBody(final String pBody) {
		set("body", pBody);
	}

	@MdaRef(name = "DataLocationHasJobNotificationPolicies", type = RefType.OWNERSHIP_PROP, inverse = "integrationJobNotificationPolicies")
	public DataLocation getDataLocation() {
		return getRef("dataLocation");
	}

	public void setDataLocation(final DataLocation pDataLocation) {
		setRef("dataLocation", pDataLocation);
	}

	/**
	 * Typed to the abstract server class and nullable, while getNotificationServerCandidates lists
	 * only PluginNotificationServer objects.
	 */
	@MdaRef(name = "JobNotificationPolicyServer", type = RefType.NULLABLE_PROP, inverse = "")
	public AbstractNotificationServer getNotificationServer() {
		return getRef("notificationServer");
	}

	public void setNotificationServer(final AbstractNotificationServer pNotificationServer) {
		setRef("notificationServer", pNotificationServer);
	}

	/**
	 * @return the plug-in notification servers of the repository
	 */
	public List<PluginNotificationServer> getNotificationServerCandidates() {
		// Asks the work unit for objects of that class, passing null as the second argument; this
		// method does not filter the result by data location.
		return getWorkUnit().getObjects(PluginNotificationServer.class, null);
	}

	public List<NotificationMessageProperty> getNotificationMessageProperties() {
		return getRefList("notificationMessageProperties");
	}

	/**
	 * Creates a new NotificationMessageProperty of this IntegrationJobNotificationPolicy.
	 */
	public NotificationMessageProperty addNotificationMessageProperty() {
		// The child shares this policy's manager and is tied to it through
		// setIntegrationJobNotificationPolicy.
		final NotificationMessageProperty child = new NotificationMessageProperty(getObjMgr());
		child.setIntegrationJobNotificationPolicy(this);
		return child;
	}

	public void removeNotificationMessageProperty(final NotificationMessageProperty pChild) {
		// Removal is delegated to the property itself, with no check that it belongs to this
		// policy.
		pChild.remove();
	}

	public List<IntegrationJobNotificationRecipient> getIntegrationJobNotificationRecipients() {
		return getRefList("integrationJobNotificationRecipients");
	}

	/**
	 * Creates a new IntegrationJobNotificationRecipient of this IntegrationJobNotificationPolicy.
	 */
	public IntegrationJobNotificationRecipient addIntegrationJobNotificationRecipient() {
		// Same pattern as for message properties: the recipient is linked back through its own
		// reference to the policy.
		final IntegrationJobNotificationRecipient child = new IntegrationJobNotificationRecipient(getObjMgr());
		child.setIntegrationJobNotificationPolicy(this);
		return child;
	}

	/**
	 * Removal is delegated to the recipient and does not check that it belongs to this policy.
	 */
	public void removeIntegrationJobNotificationRecipient(final IntegrationJobNotificationRecipient pChild) {
		pChild.remove();
	}

	/**
	 * @return the pattern the names of the notified jobs match; all jobs without a pattern
	 */
	public Pattern getJobNamesJavaPattern() {
		// Null or empty text falls back to .*, which matches any name. A new Pattern is compiled
		// on each call, and an invalid stored expression throws PatternSyntaxException. For
		// example, ETL_.* fully matches ETL_DAILY but not X_ETL_DAILY.
		final String pattern = getJobNamesPattern();
		return Pattern.compile(pattern == null || pattern.isEmpty() ? ".*" : pattern);
	}
}
