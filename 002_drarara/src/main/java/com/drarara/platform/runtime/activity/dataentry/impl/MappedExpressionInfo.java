/*
 * Immutable holder that records, for one mapped expression, its logical data type, its column
 * index and whether it stands for the source ID.
 */
package com.drarara.platform.runtime.activity.dataentry.impl;

import com.drarara.mdm.runtime.model.common.LogicalDataType;

class MappedExpressionInfo {
	private final LogicalDataType mLogicalDataType;
	private final int mColumnIndex;
	private final boolean mSourceID;

	MappedExpressionInfo(LogicalDataType pLogicalDataType, int pColumnIndex, boolean pSourceID) {
		this.mLogicalDataType = pLogicalDataType;
		this.mColumnIndex = pColumnIndex;
		this.mSourceID = pSourceID;
	}

	public LogicalDataType getLogicalDataType() {
		return mLogicalDataType;
	}

	public int getColumnIndex() {
		return mColumnIndex;
	}

	public boolean isSourceID() {
		return mSourceID;
	}

}
