/*
 * Stores the properties of a named column attribute: physical type, length, precision, scale, an
 * optional list of values and multi-value settings. Everything except the fixed name is set
 * through setters after construction. getDataTypeInfo combines getLogicalType with these stored
 * values into a DataTypeInfo.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.drarara.mdm.runtime.model.DataTypeInfo;
import com.drarara.mdm.runtime.model.common.IColumnAttribute;
import com.drarara.mdm.runtime.model.common.PhysicalDataType;
import com.drarara.mdm.runtime.model.logical.ILov;

import java.io.Serializable;

public abstract class ColumnAttributeImpl implements Serializable,
		IColumnAttribute {
	private Integer mScale;
	private Integer mPrecision;
	private Integer mLength;
	private PhysicalDataType mPhysicalDataType;
	private final String mName;
	private ILov mLov;
	private String mValueSeparator;
	/**
	 * Defaults to false and is set independently of mValueSeparator.
	 */
	private boolean mMultiValued;

	@Override
	public String getName() {
		return mName;
	}

	public ColumnAttributeImpl(String pName) {
		this.mName = pName;
	}

	@Override
	public Integer getLength() {
		return this.mLength;
	}

	@Override
	public PhysicalDataType getPhysicalType() {
		return this.mPhysicalDataType;
	}

	@Override
	public Integer getPrecision() {
		return this.mPrecision;
	}

	@Override
	public Integer getScale() {
		return this.mScale;
	}

	public void setLength(Integer pLength) {
		this.mLength = pLength;
	}

	public void setPhysicalDataType(PhysicalDataType pPhysicalDataType) {
		this.mPhysicalDataType = pPhysicalDataType;
	}

	public void setPrecision(Integer pPrecision) {
		this.mPrecision = pPrecision;
	}

	public void setScale(Integer pScale) {
		this.mScale = pScale;
	}

	@Override
	public String toString() {
		// Prints the interface's simple name before the column name, so a column named "AGE"
		// prints as "IColumnAttribute AGE".
		return IColumnAttribute.class.getSimpleName() + " " + getName();
	}

	@Override
	public ILov getLov() {
		return this.mLov;
	}

	public void setLov(ILov pLov) {
		this.mLov = pLov;
	}

	@Override
	public boolean isMultiValued() {
		return this.mMultiValued;
	}

	@Override
	public String getValueSeparator() {
		return this.mValueSeparator;
	}

	public void setMultiValued(boolean pMultiValued) {
		this.mMultiValued = pMultiValued;
	}

	public void setValueSeparator(String pValueSeparator) {
		this.mValueSeparator = pValueSeparator;
	}

	@Override
	public DataTypeInfo getDataTypeInfo() {
		// Builds a new DataTypeInfo on every call, so it reflects setter changes made since any
		// earlier call. Sizes that were never set pass through as null.
		return new DataTypeInfo(getLogicalType(), getLength(), getPrecision(),
				getScale(), getLov(), isMultiValued(), getValueSeparator());
	}
}
