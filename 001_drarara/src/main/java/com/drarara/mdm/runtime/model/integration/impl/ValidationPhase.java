/*
 * Holds the validation steps configured for one named phase, grouped into six lists by kind of
 * check, with the name passed on to the AbstractPhase constructor. Each list is filled by its own
 * setter and read back by the matching IValidationPhase getter, and no other code here touches
 * them. A list stays null until its setter runs, so readers get null for any kind never set.
 * Getters and setters hand over the same list object, so a change made to it on either side shows
 * on the other.
 */
package com.drarara.mdm.runtime.model.integration.impl;

import com.drarara.mdm.runtime.model.integration.ICheckValidationSubPhase;
import com.drarara.mdm.runtime.model.integration.IForeignValidationSubPhase;
import com.drarara.mdm.runtime.model.integration.ILovValidationSubPhase;
import com.drarara.mdm.runtime.model.integration.IMandatoryValidationSubPhase;
import com.drarara.mdm.runtime.model.integration.IPluginValidationSubPhase;
import com.drarara.mdm.runtime.model.integration.IUniqueKeyValidationSubPhase;
import com.drarara.mdm.runtime.model.integration.IValidationPhase;

import java.util.List;

public class ValidationPhase extends AbstractPhase implements IValidationPhase {

	/**
	 * The six lists are independent of each other: none is created here, and none is checked
	 * against another.
	 */
	private List<ICheckValidationSubPhase> mCheckValidationSubPhases;
	private List<IForeignValidationSubPhase> mForeignValidationSubPhases;
	private List<ILovValidationSubPhase> mLovValidationSubPhases;
	private List<IMandatoryValidationSubPhase> mMandatoryValidationSubPhases;
	private List<IPluginValidationSubPhase> mPluginValidationSubPhases;
	private List<IUniqueKeyValidationSubPhase> mUniqueKeyValidationSubPhases;

	/**
	 * Only the name is set here, so each sub-phase list must be set afterwards for its getter to
	 * return anything but null.
	 */
	public ValidationPhase(final String pName) {
		super(pName);
	}

	@Override
	public List<ICheckValidationSubPhase> getCheckValidationSubPhases() {
		// Returns the stored list object itself, so a caller that modifies it changes this phase's
		// state.
		return this.mCheckValidationSubPhases;
	}

	@Override
	public List<IForeignValidationSubPhase> getForeignValidationSubPhases() {
		return this.mForeignValidationSubPhases;
	}

	@Override
	public List<ILovValidationSubPhase> getLovValidationSubPhases() {
		return this.mLovValidationSubPhases;
	}

	@Override
	public List<IMandatoryValidationSubPhase> getMandatoryValidationSubPhases() {
		return this.mMandatoryValidationSubPhases;
	}

	@Override
	public List<IPluginValidationSubPhase> getPluginValidationSubPhases() {
		return this.mPluginValidationSubPhases;
	}

	@Override
	public List<IUniqueKeyValidationSubPhase> getUniqueKeyValidationSubPhases() {
		return this.mUniqueKeyValidationSubPhases;
	}

	/**
	 * Stores the caller's list itself, not a copy, and passing null puts this kind back to unset.
	 */
	public void setCheckValidationSubPhases(final List<ICheckValidationSubPhase> pCheckValidationSubPhases) {
		this.mCheckValidationSubPhases = pCheckValidationSubPhases;
	}

	public void setForeignValidationSubPhases(final List<IForeignValidationSubPhase> pForeignValidationSubPhases) {
		this.mForeignValidationSubPhases = pForeignValidationSubPhases;
	}

	public void setLovValidationSubPhases(final List<ILovValidationSubPhase> pLovValidationSubPhases) {
		this.mLovValidationSubPhases = pLovValidationSubPhases;
	}

	public void setMandatoryValidationSubPhases(final List<IMandatoryValidationSubPhase> pMandatoryValidationSubPhases) {
		this.mMandatoryValidationSubPhases = pMandatoryValidationSubPhases;
	}

	public void setPluginValidationSubPhases(final List<IPluginValidationSubPhase> pPluginValidationSubPhases) {
		this.mPluginValidationSubPhases = pPluginValidationSubPhases;
	}

	public void setUniqueKeyValidationSubPhases(
			final List<IUniqueKeyValidationSubPhase> pUniqueKeyValidationSubPhases) {
		this.mUniqueKeyValidationSubPhases = pUniqueKeyValidationSubPhases;
	}
}
