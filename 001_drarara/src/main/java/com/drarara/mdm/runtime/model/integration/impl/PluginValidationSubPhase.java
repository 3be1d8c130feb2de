/*
 * A validation sub-phase for a plugin validator. It extends the generic phase base rather than the
 * constraint sub-phase base, so it keeps the validation in its own field. Constraint name and type
 * are read through from that validation, and the task definition is stored separately.
 */
package com.drarara.mdm.runtime.model.integration.impl;

import com.drarara.mdm.runtime.model.integration.IPluginValidationSubPhase;
import com.drarara.mdm.runtime.model.integration.IPluginValidatorTaskDefinition;
import com.drarara.mdm.runtime.model.logical.IPluginValidation;

public class PluginValidationSubPhase extends AbstractPhase implements IPluginValidationSubPhase {

	private IPluginValidatorTaskDefinition mTask;
	private IPluginValidation mValidation;

	public PluginValidationSubPhase(String pName) {
		super(pName);
	}

	/**
	 * Not cached: this throws NullPointerException if setValidation has not been called.
	 */
	@Override
	public String getConstraintName() {
		return mValidation.getConstraintName();
	}

	@Override
	public String getConstraintType() {
		return mValidation.getConstraintType();
	}

	@Override
	public IPluginValidatorTaskDefinition getTask() {
		return mTask;
	}

	public void setTask(IPluginValidatorTaskDefinition pTask) {
		mTask = pTask;
	}

	public void setValidation(IPluginValidation pValidation) {
		mValidation = pValidation;
	}

}
