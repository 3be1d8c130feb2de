package com.drarara.mdm.runtime.model.integration;

/**
 * Common settings of every task: name, run condition, post-execute action and error tolerance.
 */
public interface ITaskDefinition {
	
	/**
	 * @return the name of the task
	 */
	public String getName();
	
	/**
	 * @return the condition. 
	 */
	public String getExecuteWhenCondition();

	/**
	 * @return the postExecuteAction
	 */
	public String getPostExecuteAction();

	/**
	 * @return true if an error on this task is acceptable, or false otherwise
	 */
	public boolean isErrorOK();
	
}
