/*
 * Marks concurrent change validations and names the DataProblem value keys for the hub row ID and
 * the conflicting attributes, which DataProblemLabelProvider reads.
 */
package com.drarara.platform.runtime.activity.dataentry;

import com.drarara.mdm.runtime.model.logical.IDataValidation;

public interface IConcurrentChangeValidation extends IDataValidation {
	String CONSTRAINT_TYPE = "CONCURRENT_CHANGE";
	String HUB_ROW_ID_PARAM = "HUB_ROW";
	String CONFLICTING_ATTRIBUTES_PARAM = "CONFLICTING_ATTRIBUTES";
}
