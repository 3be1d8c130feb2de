/*
 * Holds one activity record mapped by DAO annotations onto the MTA_INTEG_LOAD table, with
 * converter classes turning the stored column types into UUID, long, Date and enum fields. Columns
 * marked updatable=false are written when the record is inserted and are left out of updates,
 * while revision, status, priority, submit date and the update stamp can change later. The linked
 * IApplication has no column: only applicationName is stored, and a loader such as
 * ActivityHelper.initActivityApplication must resolve it back through setApplication before
 * getHumanWorkflow can work. The task history is not stored in this table either; it is filled in
 * separately from ActivityTask rows.
 */
package com.drarara.platform.runtime.activity.impl;

import com.drarara.commons.dao.metadata.annot.DAOColMapping;
import com.drarara.commons.dao.metadata.annot.DAOTableMapping;
import com.drarara.commons.sql.conversion.BigDecimal2LongConverter;
import com.drarara.commons.sql.conversion.ByteArray2UUIDConverter;
import com.drarara.commons.sql.conversion.SqlTimestamp2UtilDateConverter;
import com.drarara.commons.sql.conversion.String2EnumConverter;
import com.drarara.mdm.runtime.activity.ActivityPriority;
import com.drarara.mdm.runtime.activity.ActivityStatus;
import com.drarara.mdm.runtime.activity.ActivityType;
import com.drarara.mdm.runtime.activity.IActivity;
import com.drarara.mdm.runtime.activity.IActivityTask;
import com.drarara.mdm.runtime.model.logical.IApplication;
import com.drarara.mdm.runtime.model.logical.IHumanWorkflow;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchWorkflowException;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;

@DAOTableMapping(tableName = "MTA_INTEG_LOAD")
public class Activity implements IActivity {

	/**
	 * Primary key, stored as a byte array and converted to a UUID; because it is not updatable it
	 * must be set before insert and stays fixed afterwards.
	 */
	@DAOColMapping(colName = "UUID", converterClass = ByteArray2UUIDConverter.class, updatable=false,pk=true)
	private UUID activityUUID;
	
	/**
	 * Optimistic-lock counter: ActivityHelper.updateActivity writes a new value but filters the
	 * update on the old one, so a row changed in between makes the update match zero rows.
	 */
	@DAOColMapping(colName = "REVISION", converterClass = BigDecimal2LongConverter.class)
	private long activityRevision;

	@DAOColMapping(colName = "CREDATE", converterClass = SqlTimestamp2UtilDateConverter.class, updatable=false)
	private Date activityCreationDate;
	
	@DAOColMapping(colName = "CREATOR", updatable=false)
	private String activityInitiator;
	
	@DAOColMapping(colName = "UPDDATE", converterClass = SqlTimestamp2UtilDateConverter.class)
	private Date activityUpdateDate;
	
	@DAOColMapping(colName = "UPDATOR")
	private String activityUpdateUser;
	
	@DAOColMapping(colName = "CLASSNAME", updatable=false)
	private String className;
	/**
	 * The property-name constants here and below match the Java field names, which is how the DAO
	 * filters refer to properties, e.g. PropFilter("activityRevision", ...).
	 */
	public static final String CLASSNAME_PROP = "className";
	/**
	 * Put into className by the application constructor; the no-arg constructor leaves className
	 * null.
	 */
	public static final String CLASSNAME_VALUE = "Activity";
	
	@DAOColMapping(colName = "DESCRIPTION", updatable=false)
	private String activityStartComments;
	
	@DAOColMapping(colName = "O_DATABRANCH", converterClass = ByteArray2UUIDConverter.class, updatable=false)
	private UUID dataBranchUUID;
	
	public String getClassName() {
		return className;
	}

	public UUID getDataBranchUUID() {
		return dataBranchUUID;
	}
	
	public void setClassName(String pClassName) {
	}
	
	public void setDataBranchUUID(UUID pDataBranchUUID) {
		this.dataBranchUUID=pDataBranchUUID;
	}
	
	
	public static final String ACTIVITY_REVISION_PROP = "activityRevision";
	@DAOColMapping(colName = "LOADID", converterClass = BigDecimal2LongConverter.class, updatable=false)
	private long loadID;

	@DAOColMapping(colName = "STATUS", converterClass = String2EnumConverter.class)
	private ActivityStatus activityStatus;
	
	@DAOColMapping(colName = "SUBMIT_DATE", converterClass = SqlTimestamp2UtilDateConverter.class)
	private Date activitySubmitDate;
	
	@DAOColMapping(colName = "LABEL", updatable=false)
	private String activityLabel;
	
	@DAOColMapping(colName = "APP_NAME", updatable=false)
	private String applicationName;
	
	public static final String APPLICATION_NAME_PROP = "applicationName";
	
	/**
	 * Runtime-only link with no column mapping, so a freshly loaded Activity has it null until
	 * setApplication is called with the application named by applicationName.
	 */
	private IApplication application;

	@DAOColMapping(colName = "PRIORITY", converterClass = String2EnumConverter.class)
	private ActivityPriority activityPriority;

	@DAOColMapping(colName = "WORKFLOW_NAME", updatable=false)
	private String workflowName;
	
	@DAOColMapping(colName = "LOAD_TYPE", converterClass = String2EnumConverter.class, updatable=false)
	private ActivityType activityType;

	
	/**
	 * Starts as an immutable empty list, so an Activity loaded without history reports no tasks
	 * rather than null.
	 */
	private List<IActivityTask> taskHistory = Collections.emptyList();

	
	/**
	 * Binds the application and stamps className; pApplication must not be null because
	 * setApplication reads its name.
	 */
	public Activity(IApplication pApplication) {
		setApplication(pApplication);
		this.className = CLASSNAME_VALUE;
	}

	/**
	 * Leaves every field at its default: application, className and the dates null, revision and
	 * loadID zero, history empty.
	 */
	public Activity() {
	}
	
	
	/**
	 * Keeps applicationName in step with the linked application by copying its name; a null
	 * argument fails with NullPointerException on getName after the application field has already
	 * been assigned.
	 */
	public void setApplication(IApplication pApplication) {
		this.application = pApplication;
		this.applicationName = pApplication.getName();
	}
	
	@Override
	public long getLoadID() {
		return this.loadID;
	}

	@Override
	public String getApplicationName() {
		return applicationName;
	}

	@Override
	public String getWorkflowName() {
		return this.workflowName;
	}

	@Override
	public IHumanWorkflow getHumanWorkflow() throws NoSuchWorkflowException {
		return this.application.getHumanWorkflow(this.workflowName);
	}
	
	@Override
	public ActivityType getActivityType() {
		return this.activityType;
	}

	@Override
	public String getActivityLabel() {
		return this.activityLabel;
	}

	@Override
	public ActivityPriority getActivityPriority() {
		return this.activityPriority;
	}

	@Override
	public Date getActivityCreationDate() {
		return this.activityCreationDate;
	}

	@Override
	public String getActivityInitiator() {
		return this.activityInitiator;
	}

	@Override
	public String getActivityStartComments() {
		return this.activityStartComments;
	}

	@Override
	public ActivityStatus getActivityStatus() {
		return this.activityStatus;
	}

	public void setLoadID(long pLoadID) {
		this.loadID = pLoadID;
	}
	
	public void setApplicationName(String pApplicationName) {
		this.applicationName = pApplicationName;
	}

	public void setWorkflowName(String pWorkflowName) {
		this.workflowName = pWorkflowName;
	}
	
	public void setActivityType(ActivityType pActivityType) {
		this.activityType = pActivityType;
	}
	
	public void setActivityLabel(String pActivityLabel) {
		this.activityLabel = pActivityLabel;
	}

	public void setActivityPriority(ActivityPriority pPriority) {
		this.activityPriority = pPriority;
	}

	public void setActivityCreationDate(Date pCreationDate) {
		this.activityCreationDate = pCreationDate;
	}

	public void setActivityInitiator(String pInitiator) {
		this.activityInitiator = pInitiator;
	}
	
	public void setActivityStartComments(String pStartComments) {
		this.activityStartComments = pStartComments;
	}

	public void setActivityStatus(ActivityStatus pStatus) {
		this.activityStatus = pStatus;
	}

	public void setActivitySubmitDate(Date pSubmitDate) {
		this.activitySubmitDate = pSubmitDate;
	}

	/**
	 * Stores the given list itself, cast to the interface element type; the list is not copied, so
	 * later changes to it show through getTaskHistory.
	 */
	public void setTaskHistory(List<ActivityTask> pTaskHistory) {
		this.taskHistory = (List)pTaskHistory;
	}

	@Override
	public Date getActivitySubmitDate() {
		return this.activitySubmitDate;
	}

	@Override
	public List<IActivityTask> getTaskHistory() {
		return this.taskHistory;
	}

	public void setActivityUUID(UUID pActivityUUID) {
		activityUUID=pActivityUUID;
	}
	
	@Override
	public UUID getActivityUUID() {
		return activityUUID;
	}

	/**
	 * ActivityHelper.updateActivity reads this as the previous revision before overwriting it with
	 * the transaction's revision.
	 */
	public long getActivityRevision() {
		return activityRevision;
	}

	public void setActivityRevision(long pRevisionID) {
		activityRevision = pRevisionID;
	}
	
	public void setActivityUpdateDate(Date pDate) {
		activityUpdateDate=pDate;
	}
	
	public String getActivityUpdateUser() {
		return activityUpdateUser;
	}
	
	public void setActivityUpdateUser(String pUpdator) {
		activityUpdateUser = pUpdator;
	}
	
	public Date getActivityUpdateDate() {
		return activityUpdateDate;
	}
}
