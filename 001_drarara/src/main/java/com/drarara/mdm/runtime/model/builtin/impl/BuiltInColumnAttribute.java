/*
 * Holds one built-in column attribute: its logical and physical names, its physical and logical
 * types, and an optional length, precision and scale, all fixed at construction. The registry in
 * this package creates it, either from explicit values or by copying them from a named built-in
 * UDT. It never carries a list of values and is never multi-valued.
 */
package com.drarara.mdm.runtime.model.builtin.impl;

import com.drarara.mdm.runtime.model.DataTypeInfo;
import com.drarara.mdm.runtime.model.builtin.IBuiltInColumnAttribute;
import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.mdm.runtime.model.common.PhysicalDataType;
import com.drarara.mdm.runtime.model.logical.ILov;

public class BuiltInColumnAttribute implements IBuiltInColumnAttribute {

	private final PhysicalDataType mPhysicalType;
	private final LogicalDataType mLogicalType;
	private final Integer mLength;
	private final Integer mPrecision;
	private final Integer mScale;
	private final String mName;
	private final String mPhysicalName;

	/**
	 * Package-private, so instances come from the registry's registerBuiltInColumnAttribute; null
	 * sizes are stored as given.
	 */
	BuiltInColumnAttribute(String pName, String pPhysicalName, PhysicalDataType pPhysicalDataType,
			LogicalDataType pLogicalDataType, Integer pLength, Integer pPrecision, Integer pScale) {
		this.mName = pName;
		this.mPhysicalName = pPhysicalName;
		this.mPhysicalType = pPhysicalDataType;
		this.mLength = pLength;
		this.mPrecision = pPrecision;
		this.mScale = pScale;
		this.mLogicalType = pLogicalDataType;
	}

	@Override
	public Integer getLength() {
		return mLength;
	}

	@Override
	public PhysicalDataType getPhysicalType() {
		return mPhysicalType;
	}

	@Override
	public Integer getPrecision() {
		return mPrecision;
	}

	@Override
	public Integer getScale() {
		return mScale;
	}

	@Override
	public String getName() {
		return mName;
	}

	@Override
	public String getPhysicalName() {
		return mPhysicalName;
	}

	@SuppressWarnings("nls")
	@Override
	public String toString() {
		return new StringBuilder()
				.append("BuiltInColumnAttribute [mName=").append(this.mName).append(", mPhysicalName=")
						.append(this.mPhysicalName).append(", mPhysicalType=").append(this.mPhysicalType)
						.append(", mLength=").append(this.mLength).append(", mPrecision=").append(this.mPrecision)
						.append(", mScale=").append(this.mScale).append("]")
				.toString();
	}

	@Override
	public LogicalDataType getLogicalType() {
		return this.mLogicalType;
	}

	@Override
	public ILov getLov() {
		// Built-in attributes have no list of values, so the DataTypeInfo built below always gets
		// null here.
		return null;
	}

	@Override
	public boolean isMultiValued() {
		return false;
	}

	// Multivalued attributes not supported by builtin attributes
	@Override
	public String getValueSeparator() {
		return null;
	}

	@Override
	public DataTypeInfo getDataTypeInfo() {
		// Builds a fresh DataTypeInfo on each call from the getters, so it always has a null list
		// of values, false for multi-valued and a null separator.
		return new DataTypeInfo(getLogicalType(), getLength(),
								getPrecision(), getScale(), getLov(),
								isMultiValued(), getValueSeparator());
	}

}
