/*
 * Read-only statistics contract with four golden-record counts (new, done, to-do and all) and a
 * query condition string for each of those four categories.
 */
package com.drarara.platform.runtime.activity.dups;

public interface IDupsActivityStatistics {
	
	long getNewGoldenCount();
	long getDoneGoldenCount();
	long getTodoGoldenCount();
	long getAllGoldenCount();
	String getAllGoldenQueryCondition();
	
	String getDoneGoldenQueryCondition();
	
	String getTodoGoldenQueryCondition();
	
	String getNewGoldenQueryCondition();

}
