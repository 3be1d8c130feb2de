/*
 * Shared base for constraint validation sub-phases that holds the phase's database tasks and the
 * data validation behind it. Subclasses store the validation through setDataValidation, which
 * checks its name and type lengths first. After that, the name and type getters read straight
 * through to it.
 */
package com.drarara.mdm.runtime.model.integration.impl;

import com.drarara.mdm.runtime.model.integration.IConstraintValidationSubPhase;
import com.drarara.mdm.runtime.model.integration.IDBTaskDefinition;
import com.drarara.mdm.runtime.model.logical.IDataValidation;

import java.util.List;

public abstract class AbstractConstraintValidationSubPhase extends AbstractPhase implements IConstraintValidationSubPhase{

	/** Tasks executed for the phase */
	private List<IDBTaskDefinition> mTasks;
	
	/** The Data validation object to delegate to */
	private IDataValidation mDataValidation;

	/**
	 * @see AbstractPhase#AbstractPhase(String)
	 */
	public AbstractConstraintValidationSubPhase(String pName) {
		super(pName);
	}
	
	/**
	 * @param pDataValidation the dataValidation to set
	 */
	protected void setDataValidation(IDataValidation pDataValidation) {
		// Checking before assigning means a rejected validation leaves the previously stored one
		// in place.
		validateNameAndType(pDataValidation);
		this.mDataValidation = pDataValidation;
	}
	
	/**
	 * Package-visible and static, so other classes in this package can apply the same limits; a
	 * null name or type throws NullPointerException from length().
	 */
	static void validateNameAndType(IDataValidation pDataValidation) {
		// Only lengths above the limit fail: a name exactly MAX_CONSNAME_LEN long passes, and one
		// character longer throws.
		if(pDataValidation.getConstraintName().length() > MAX_CONSNAME_LEN) {
			throw new RuntimeException("Constraint name "+pDataValidation.getConstraintName()+" cannot exceed "+MAX_CONSNAME_LEN+" chars.");
		}
		if(pDataValidation.getConstraintType().length() > MAX_CONSTYPE_LEN) {
			throw new RuntimeException("Constraint type "+pDataValidation.getConstraintType()+" cannot exceed "+MAX_CONSTYPE_LEN+" chars.");
		}
	}

	/**
	 * @see com.drarara.mdm.runtime.model.integration.IConstraintValidationSubPhase#getConstraintName()
	 */
	@Override
	public String getConstraintName() {
		// Until setDataValidation has run, mDataValidation is null and this throws
		// NullPointerException.
		return mDataValidation.getConstraintName();
	}

	/**
	 * @see com.drarara.mdm.runtime.model.integration.IConstraintValidationSubPhase#getConstraintType()
	 */
	@Override
	public String getConstraintType() {
		return mDataValidation.getConstraintType();
	}
	
	/**
	 * @return the mTasks
	 */
	@Override
	public List<IDBTaskDefinition> getTasks() {
		return mTasks;
	}

	/**
	 * @return the dataValidation
	 */
	public IDataValidation getDataValidation() {
		return mDataValidation;
	}

	/**
	 * @param pTasks the mTasks to set
	 */
	public void setTasks(List<IDBTaskDefinition> pTasks) {
		this.mTasks = pTasks;
	}
}
