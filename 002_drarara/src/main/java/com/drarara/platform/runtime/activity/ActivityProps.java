/*
 * Defines the string names of the activity-level properties as constants. ActivityTaskProperties
 * extends this interface, so its users see these names too.
 */
package com.drarara.platform.runtime.activity;

public interface ActivityProps {

	public static final String ACTIVITY_UUID_PROP = "activityUUID";

	public static final String ACTIVITY_CREATION_DATE_PROP = "activityCreationDate";

	public static final String ACTIVITY_INITIATOR_PROP = "activityInitiator";

	public static final String ACTIVITY_LABEL_PROP = "activityLabel";

	public static final String ACTIVITY_START_COMMENTS_PROP = "activityStartComments";

	public static final String ACTIVITY_STATUS_PROP = "activityStatus";

	/**
	 * Unlike its neighbours, this constant name has no _PROP suffix.
	 */
	public static final String ACTIVITY_SUBMIT_DATE = "activitySubmitDate";

	public static final String ACTIVITY_TYPE_PROP = "activityType";

	public static final String APPLICATION_NAME_PROP = "applicationName";

	public static final String DATA_BRANCH_UUID_PROP = "dataBranchUUID";

	public static final String LOAD_ID_PROP = "loadID";

	/**
	 * The constant is named PRIORITY_PROP, but its value is "activityPriority", in line with the
	 * activity prefix of the other values.
	 */
	public static final String PRIORITY_PROP = "activityPriority";

}
