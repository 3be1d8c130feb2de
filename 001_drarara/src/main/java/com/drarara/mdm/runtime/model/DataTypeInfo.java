package com.drarara.mdm.runtime.model;

import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.mdm.runtime.model.logical.ILov;

import java.io.Serializable;

/**
 * The data type of an attribute or expression: its logical type with its length, precision and
 * scale, and, for list of values attributes, the list of values and whether several codes are
 * stored in one value, separated by a separator.
 */
public class DataTypeInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private final LogicalDataType mLogicalType;
	/**
	 * Length, precision and scale are null when the type has none, as in the factories below.
	 */
	private final Integer mLength;
	private final Integer mPrecision;
	private final Integer mScale;
	private final ILov mLov;
	private final boolean mMultiValued;
	private final String mMultiValSep;

	public DataTypeInfo(LogicalDataType pLogicalType, Integer pLength, Integer pPrecision, Integer pScale, ILov pLov,
			boolean pMultiValued, String pMultiValSep) {
		mLogicalType = pLogicalType;
		mLength = pLength;
		mPrecision = pPrecision;
		mScale = pScale;
		mLov = pLov;
		mMultiValued = pMultiValued;
		mMultiValSep = pMultiValSep;
	}

	/**
	 * A string of the given length.
	 */
	public static DataTypeInfo stringTypeInfo(int pLength) {
		// Only the length is set; precision and scale stay null.
		return new DataTypeInfo(LogicalDataType.STRING, pLength, null, null, null, false, null);
	}

	public static DataTypeInfo longTypeInfo() {
		return new DataTypeInfo(LogicalDataType.LONG_INTEGER, null, null, null, null, false, null);
	}

	public static DataTypeInfo booleanTypeInfo() {
		return new DataTypeInfo(LogicalDataType.BOOLEAN, null, null, null, null, false, null);
	}

	public LogicalDataType getLogicalType() {
		return mLogicalType;
	}

	public Integer getLength() {
		return mLength;
	}

	public Integer getPrecision() {
		return mPrecision;
	}

	public Integer getScale() {
		return mScale;
	}

	/**
	 * The list of values of the codes, or null.
	 */
	public ILov getLov() {
		return mLov;
	}

	public boolean isMultiValued() {
		return mMultiValued;
	}

	public String getMultiValSep() {
		return mMultiValSep;
	}

	@Override
	public String toString() {
		// With a list of values, prints its name, followed by the separator in brackets when
		// multi-valued: name and "," give "name[,]". Otherwise prints the logical type's display
		// name, or "null" when there is no type.
		return mLov != null ? mLov.getName() + (mMultiValued ? "[" + mMultiValSep + "]" : "")
				: String.valueOf(mLogicalType == null ? null : mLogicalType.getDisplayName(mLength, mPrecision, mScale));
	}
}
