/*
 * Lists the four kinds of data a data-entry checkout reads records from.
 */
package com.drarara.ui.platform.data.activity.dataentry.checkout;

public enum DECheckoutSource {
	MASTER_RECORDS,
	GOLDEN_RECORDS,
	REJECTED_SOURCE_DATA,
	REJECTED_GOLDEN_DATA;
}
