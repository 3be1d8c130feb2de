/*
 * Persistent definition of a data notification that belongs to a data location. It holds the named
 * query that reads changes, the values for that query's parameters, the trigger and target
 * settings, a comma-separated list of watched entities, and the batch and time marks of the last
 * run. Child parameter, target property and execution log objects point back to it through owning
 * references, and the matching lists are read back by name from the inherited reference store. A
 * pair of helpers converts the watched-entity text to and from a set of names, and the execution
 * logs can be read ordered by their upper batch ID.
 */
package com.drarara.platform.repository.domain.repository;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A notification of the data changed in a data location, read with a named query and sent to a target when batches complete.
 */
public class DataNotification extends AbstractDomainSubject {

	public DataNotification(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	/**
	 * Mandatory, at most 128 characters.
	 */
	@MdaProp(mandatory = true, length = 128)
	public String getName() {
		return (String) get("name");
	}

	public void setName(final String pName) {
		set("name", pName);
	}

	@MdaProp(length = 4000)
	public String getDescription() {
		return (String) get("description");
	}

	public void setDescription(final String pDescription) {
		set("description", pDescription);
	}

	@MdaProp(length = 128)
	public String getNamedQuery() {
		return (String) get("namedQuery");
	}

	public void setNamedQuery(final String pNamedQuery) {
		set("namedQuery", pNamedQuery);
	}

	@MdaProp
	public DataNotificationTriggerType getTriggerType() {
		return (DataNotificationTriggerType) get("triggerType");
	}

	public void setTriggerType(final DataNotificationTriggerType pTriggerType) {
		set("triggerType", pTriggerType);
	}

	@MdaProp
	public boolean isTriggerActive() {
		return Boolean.TRUE.equals(get("triggerActive"));
	}

	public void setTriggerActive(final boolean pTriggerActive) {
		set("triggerActive", pTriggerActive);
	}

	@MdaProp
	public DataNotificationProcessingStatus getProcessingStatus() {
		return (DataNotificationProcessingStatus) get("processingStatus");
	}

	public void setProcessingStatus(final DataNotificationProcessingStatus pProcessingStatus) {
		set("processingStatus", pProcessingStatus);
	}

	@MdaProp
	public DataNotificationTargetType getTargetType() {
		return (DataNotificationTargetType) get("targetType");
	}

	public void setTargetType(final DataNotificationTargetType pTargetType) {
		set("targetType", pTargetType);
	}

	/**
	 * Stored as one comma-separated string of at most 4000 characters; read and write it as names
	 * through getWatchedEntitiesSet and setWatchedEntitiesSet.
	 */
	@MdaProp(length = 4000)
	public String getWatchedEntities() {
		return (String) get("watchedEntities");
	}

	public void setWatchedEntities(final String pWatchedEntities) {
		set("watchedEntities", pWatchedEntities);
	}

	/**
	 * Lower batch bound kept on the notification itself; it is a boxed Long, so it can be null.
	 */
	@MdaProp
	public Long getLowBatchID() {
		return (Long) get("lowBatchID");
	}

	public void setLowBatchID(final Long pLowBatchID) {
		set("lowBatchID", pLowBatchID);
	}

	@MdaProp
	public Date getLastExecutionTimestamp() {
		return (Date) get("lastExecutionTimestamp");
	}

	public void setLastExecutionTimestamp(final Date pLastExecutionTimestamp) {
		set("lastExecutionTimestamp", pLastExecutionTimestamp);
	}

	@MdaRef(name = "DataLocationHasDataNotifications", type = RefType.OWNERSHIP_PROP, inverse = "dataNotifications")
	public DataLocation getDataLocation() {
		return getRef("dataLocation");
	}

	public void setDataLocation(final DataLocation pDataLocation) {
		setRef("dataLocation", pDataLocation);
	}

	/**
	 * Child parameters whose owning reference points here; the list name matches the inverse
	 * declared on DataNotificationNamedQueryParam.
	 */
	public List<DataNotificationNamedQueryParam> getQueryParams() {
		return getRefList("queryParams");
	}

	/**
	 * Creates a new DataNotificationNamedQueryParam of this DataNotification.
	 */
	public DataNotificationNamedQueryParam addDataNotificationNamedQueryParam() {
		// The child shares this object's manager, and setting its owning reference is what makes
		// it part of this notification's queryParams.
		final DataNotificationNamedQueryParam child = new DataNotificationNamedQueryParam(getObjMgr());
		child.setDataNotification(this);
		return child;
	}

	public void removeDataNotificationNamedQueryParam(final DataNotificationNamedQueryParam pChild) {
		// Removal goes through the child itself; this method does not check that the child belongs
		// to this notification.
		pChild.remove();
	}

	public List<DataNotificationTargetProperty> getTargetProperties() {
		return getRefList("targetProperties");
	}

	/**
	 * Creates a new DataNotificationTargetProperty of this DataNotification.
	 */
	public DataNotificationTargetProperty addDataNotificationTargetProperty() {
		// Same pattern as for query parameters: the child is linked through its owning reference,
		// whose inverse is targetProperties.
		final DataNotificationTargetProperty child = new DataNotificationTargetProperty(getObjMgr());
		child.setDataNotification(this);
		return child;
	}

	public void removeDataNotificationTargetProperty(final DataNotificationTargetProperty pChild) {
		pChild.remove();
	}

	/**
	 * Execution logs in the order the reference store returns them; use getSortedInstances for
	 * batch order.
	 */
	public List<DataNotificationLog> getInstances() {
		return getRefList("instances");
	}

	/**
	 * @return the names of the watched entities
	 */
	public Set<String> getWatchedEntitiesSet() {
		// Splits on commas, trims each part and skips blank ones, while the LinkedHashSet drops
		// repeats and keeps first-seen order. For example, " A, B ,,A" gives [A, B], and a null
		// string gives an empty set.
		final Set<String> names = new LinkedHashSet<>();
		if (getWatchedEntities() != null) {
			for (final String name : getWatchedEntities().split(",")) {
				if (!name.trim().isEmpty()) {
					names.add(name.trim());
				}
			}
		}
		return names;
	}

	public void setWatchedEntitiesSet(final Set<String> pNames) {
		// A null or empty set stores null rather than an empty string, so reading it back gives an
		// empty set. Names are joined as given, untrimmed, so a name containing a comma splits
		// into two on the next read.
		setWatchedEntities(pNames == null || pNames.isEmpty() ? null : String.join(",", pNames));
	}

	/**
	 * A notification can be changed only while it is not triggered and waits.
	 */
	public boolean isEditable() {
		// A null processing status also makes the notification not editable, because only WAITING
		// passes.
		return !isTriggerActive() && getProcessingStatus() == DataNotificationProcessingStatus.WAITING;
	}

	/**
	 * @return the executions, by increasing batch range
	 */
	public List<DataNotificationLog> getSortedInstances() {
		// Sorts a copy, so the stored reference list keeps its own order. Logs with no high batch
		// ID come first, and ties keep their relative order because List.sort is stable. For
		// example, high IDs 7, null, 3 sort as null, 3, 7.
		final List<DataNotificationLog> instances = new ArrayList<>(getInstances());
		instances.sort(Comparator.comparing(DataNotificationLog::getHighBatchID, Comparator.nullsFirst(Comparator.naturalOrder())));
		return instances;
	}
}
