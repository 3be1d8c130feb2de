package com.drarara.mdm.runtime.model.integration;

/**
 * Validation sub-phase delegating to a plugin validator.
 */
public interface IPluginValidationSubPhase extends IPhase {
	
	/**
	 * Limits on the constraint name and type lengths, the same 128 and 30 as the limits of
	 * IConstraintValidationSubPhase that AbstractConstraintValidationSubPhase enforces.
	 */
	static final int MAX_CONSNAME_LEN = 128;
	static final int MAX_CONSTYPE_LEN = 30;
	
	
	/**
	 * @return the constraint name assigned to the validation
	 */
	public String getConstraintName();
	
	/**
	 * @return the constraint type assigned to the validation
	 */
	public String getConstraintType();
	
	/**
	 * @return the task
	 */
	public IPluginValidatorTaskDefinition getTask();

}
