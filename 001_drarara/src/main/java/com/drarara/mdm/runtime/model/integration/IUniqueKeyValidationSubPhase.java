/*
 * Constraint validation sub-phase whose constraint is a unique key, exposed through getUniqueKey.
 */
package com.drarara.mdm.runtime.model.integration;

import com.drarara.mdm.runtime.model.logical.IUniqueKey;

public interface IUniqueKeyValidationSubPhase extends IConstraintValidationSubPhase{
	
	/**
	 * @return the unique key
	 */
	public IUniqueKey getUniqueKey();
	
}
