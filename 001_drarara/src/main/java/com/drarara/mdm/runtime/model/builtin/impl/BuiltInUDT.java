/*
 * Describes one built-in user-defined type, which the registry stores by name and from which
 * column attributes copy their type and size settings. The constructor keeps a size value only
 * when the physical type reports support for it; otherwise the field stays null, whatever was
 * passed.
 */
package com.drarara.mdm.runtime.model.builtin.impl;

import com.drarara.mdm.runtime.model.builtin.IBuiltInUDT;
import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.mdm.runtime.model.common.PhysicalDataType;

public class BuiltInUDT implements IBuiltInUDT {

	private String mName;
	private PhysicalDataType mPhysicalDataType;
	/**
	 * Null when the physical type lacks the setting or when none was given.
	 */
	private Integer mLength = null;
	private Integer mPrecision = null;
	private Integer mScale = null;
	private LogicalDataType mLogicalType;

	/**
	 * Package-private, so only code in this package creates UDTs; a null physical type fails at
	 * the first support check with a NullPointerException.
	 */
	BuiltInUDT(String pName, PhysicalDataType pPhysicalDataType, LogicalDataType pLogicalDataType, Integer pLength,
			Integer pPrecision, Integer pScale) {
		this.mName = pName;
		this.mPhysicalDataType = pPhysicalDataType;
		this.mLogicalType = pLogicalDataType;
		// Example: for a physical type that supports length but not precision, passing length 20
		// and precision 10 stores 20 and leaves the precision null.
		if (mPhysicalDataType.isLengthSupported()) {
			this.mLength = pLength;
		}
		if (mPhysicalDataType.isPrecisionSupported()) {
			this.mPrecision = pPrecision;
		}
		if (mPhysicalDataType.isPrecisionSupported()) {
			this.mScale = pScale;
		}
	}

	@Override
	public String getName() {
		return mName;
	}

	@Override
	public PhysicalDataType getPhysicalType() {
		return mPhysicalDataType;
	}

	@Override
	public Integer getLength() {
		return mLength;
	}

	@Override
	public Integer getPrecision() {
		return mPrecision;
	}

	@Override
	public Integer getScale() {
		return mScale;
	}

	@SuppressWarnings("nls")
	@Override
	public String toString() {
		return new StringBuilder().append("BuiltInUDT [mName=").append(mName).append(", mPhysicalDataType=")
				.append(mPhysicalDataType).append(", mLength=").append(mLength).append(", mPrecision=")
				.append(mPrecision).append(", mScale=").append(mScale).append("]").toString();
	}

	@Override
	public LogicalDataType getLogicalType() {
		return mLogicalType;
	}
}
