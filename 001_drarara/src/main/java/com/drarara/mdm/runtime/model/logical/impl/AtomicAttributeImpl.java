/*
 * Mutable atomic attribute of an entity: a column attribute that holds its declaring entity, its
 * physical name and its logical data type. It also holds flags for mandatory, searchable and
 * internationalized values, plus the validation scopes returned by getMandatoryValidationScope and
 * getLovValidationScope. The constructor sets only the entity, the name and the physical name. The
 * flags start false, and the scopes and data type stay null until their setters run. The unique
 * name is derived from the declaring entity, so replacing the entity through its setter also
 * changes the unique name.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.mdm.runtime.model.logical.IAtomicAttribute;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.ValidationScope;

public class AtomicAttributeImpl extends ColumnAttributeImpl implements IAtomicAttribute {

	
	private IEntity mDeclaringEntity;
	
	private boolean mMandatory;
	private boolean mSearchable;
	private boolean mI18ned;
	private ValidationScope mMandatoryValidationScope;
	private ValidationScope mLovValidationScope;
	private String mPhysicalName;
	private LogicalDataType mLogicalDataType;
	
	public AtomicAttributeImpl(IEntity pDeclaringEntity, String pName, String pPhysicalName) {
		super(pName);
		mDeclaringEntity = pDeclaringEntity;
		mPhysicalName = pPhysicalName;
	}

	@Override
	public IEntity getDeclaringEntity() {
		return mDeclaringEntity;
	}

	@Override
	public ValidationScope getLovValidationScope() {
		return mLovValidationScope;
	}

	@Override
	public ValidationScope getMandatoryValidationScope() {
		return mMandatoryValidationScope;
	}

	@Override
	public String getPhysicalName() {
		return mPhysicalName;
	}

	@Override
	public boolean isI18ned() {
		return mI18ned;
	}

	@Override
	public boolean isMandatory() {
		return mMandatory;
	}

	@Override
	public boolean isSearchable() {
		return mSearchable;
	}

	/**
	 * Replacing the entity here changes what getUniqueName and getPrefixedUniqueName return.
	 */
	public void setDeclaringEntity(IEntity pDeclaringEntity) {
		this.mDeclaringEntity = pDeclaringEntity;
	}

	public void setI18ned(boolean pI18ned) {
		this.mI18ned = pI18ned;
	}

	public void setLovValidationScope(ValidationScope pLovValidationScope) {
		this.mLovValidationScope = pLovValidationScope;
	}

	public void setMandatory(boolean pMandatory) {
		this.mMandatory = pMandatory;
	}

	public void setMandatoryValidationScope(ValidationScope pMandatoryValidationScope) {
		this.mMandatoryValidationScope = pMandatoryValidationScope;
	}

	public void setPhysicalName(String pPhysicalName) {
		this.mPhysicalName = pPhysicalName;
	}

	public void setSearchable(boolean pSearchable) {
		this.mSearchable = pSearchable;
	}

	@Override
	public String toString() {
		// Combines the interface's simple name, getName and the physical name in parentheses.
		return IAtomicAttribute.class.getSimpleName() + " " + getName() + " (" + getPhysicalName() + ")";
		
	}
	
	@Override
	public String getUniqueName() {
		// Entity unique name plus attribute name, joined by a dot. A null declaring entity makes
		// this throw NullPointerException.
		return getDeclaringEntity().getUniqueName() + "." + getName();
	}
	
	@Override
	public String getPrefixedUniqueName() {
		return "Attribute." + getUniqueName();
	}
	
	/**
	 * Stored as given, with no check, and read back through getLogicalType.
	 */
	public void setLogicalDataType(LogicalDataType pLogicalDataType){
		this.mLogicalDataType = pLogicalDataType;
	}
	
	@Override
	public LogicalDataType getLogicalType() {
		return mLogicalDataType;
	}
}
