/*
 * Presents a plug-in validator as a data validation on an entity. It reports the validator's name
 * as the constraint name and a fixed PLUG-IN constraint type.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.drarara.mdm.runtime.model.logical.AbstractDataValidation;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IPluginValidation;
import com.drarara.mdm.runtime.model.logical.IPluginValidator;
import com.drarara.mdm.runtime.model.logical.ValidationScope;

public class PluginValidationImpl extends AbstractDataValidation implements
		IPluginValidation {

	private IPluginValidator mPluginValidator;

	/**
	 * Package-private, so only code in this package can create it.
	 */
	PluginValidationImpl(final IEntity pEntityUnderValidation, final IPluginValidator pPluginValidator) {
		super(pEntityUnderValidation);
		mPluginValidator = pPluginValidator;
	}

	@Override
	public String getConstraintName() {
		return mPluginValidator.getName();
	}

	@Override
	public String getConstraintType() {
		return "PLUG-IN";
	}

	/**
	 * Read from the validator on each call, so a scope that is set on the validator later still
	 * shows up here.
	 */
	@Override
	public ValidationScope getValidationScope() {
		return mPluginValidator.getValidationScope();
	}

	@Override
	public IPluginValidator getPluginValidator() {
		return mPluginValidator;
	}
}
