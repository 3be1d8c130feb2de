/*
 * Shared settings for plugin tasks: the input select SQL, a lookup from attribute to column name,
 * ID column names, retry count, thread pool size, error behavior and a select counter flag.
 */
package com.drarara.mdm.runtime.model.integration;

import java.util.Set;

public interface IPluginTaskDefinition extends ITaskDefinition {
	String getInputSelectSQL();

	String getColumnName(String pAttributeName);

	Set<String> getIDColumnNames();

	int getNumberOfRetry();

	int getThreadPoolSize();
	
	OnErrorBehavior getOnErrorBehavior();
	
	boolean isSelectCounter();
}
