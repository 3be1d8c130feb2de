package com.drarara.mdm.runtime.model.integration;

import java.util.List;

/**
 * Validation phase grouping its sub-phases by kind: mandatory, list of values, check, foreign,
 * unique key and plugin.
 */
public interface IValidationPhase extends IPhase{
	
	/**
	 * @return the mMandatoryValidationSubPhases
	 */
	public List<IMandatoryValidationSubPhase> getMandatoryValidationSubPhases();
	
	/**
	 * @return the mLovValidationSubPhases
	 */
	public List<ILovValidationSubPhase> getLovValidationSubPhases();
	
	/**
	 * @return the mCheckValidationSubPhases
	 */
	public List<ICheckValidationSubPhase> getCheckValidationSubPhases();
	
	/**
	 * @return the mForeignValidationSubPhases
	 */
	public List<IForeignValidationSubPhase> getForeignValidationSubPhases();
	
	
	/**
	 * @return the mUniqueValidationSubPhases
	 */
	public List<IUniqueKeyValidationSubPhase> getUniqueKeyValidationSubPhases();
	
	/**
	 * @return the mPluginValidationSubPhases
	 */
	public List<IPluginValidationSubPhase> getPluginValidationSubPhases();

}
