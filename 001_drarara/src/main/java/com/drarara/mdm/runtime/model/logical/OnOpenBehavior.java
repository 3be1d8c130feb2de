package com.drarara.mdm.runtime.model.logical;

/**
 * Behavior when opening a business object
 * 
 * - displayAllRecords : Open the business object in all records mode - displayFirstRecord :
 * Open the business object in single record mode, on the first record
 */
public enum OnOpenBehavior {
	/**
	 * How a business object first opens.
	 */
	DISPLAY_ALL_RECORDS, DISPLAY_FIRST_RECORD;

}
