package com.drarara.mdm.datahub.datanotif;

import java.util.List;

/**
 * The variables that a data notification gives to the parameters of its named query, for each
 * instance it sends: the range of batches and the time the notification was triggered.
 */
public enum DataNotificationVariableName {
	LOW_BATCH_ID, HIGH_BATCH_ID, NOTIFICATION_TRIGGER_TIMESTAMP;

	/**
	 * @return the forms of the variable's name with letters only, which a parameter name holding
	 *         them refers to, such as "LOWBATCHID" for a parameter named low_batch_id
	 */
	public List<String> bareNames() {
		// Only one form is returned: the name with its underscores dropped, e.g. LOW_BATCH_ID
		// gives LOWBATCHID.
		return List.of(name().replace("_", ""));
	}
}
