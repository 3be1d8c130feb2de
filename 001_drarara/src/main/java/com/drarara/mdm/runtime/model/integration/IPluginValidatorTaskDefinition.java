package com.drarara.mdm.runtime.model.integration;

import com.drarara.mdm.runtime.model.logical.IPluginValidator;

/**
 * Task run by a plugin validation sub-phase, adding error reporting and commit options to the
 * plugin task settings.
 */
public interface IPluginValidatorTaskDefinition extends IPluginTaskDefinition {

	
	/**
	 * @return the plugin validator
	 */
	public IPluginValidator getPluginValidator();
	
	/**
	 * @return whether an error counter should be provided
	 */
	public boolean isErrorCounter();
	
	/**
	 * @return the SQL to extract the details of invalid (error) records 
	 */
	public String getErrorSQL();
	
	/**
	 * @return whether the result of the task should be committed 
	 */
	public boolean isCommitPostExecute();
}
