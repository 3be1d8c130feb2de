package com.drarara.mdm.runtime.model.integration;

/**
 * Repository purge step, given as an init database task plus a custom task class name.
 */
public interface IPurgeRepositoryTask {

	/**
	 * @return the initTask
	 */
	public IDBTaskDefinition getInitTask();

	/**
	 * @return the customTaskClass
	 */
	public String getCustomTaskClass();

}
