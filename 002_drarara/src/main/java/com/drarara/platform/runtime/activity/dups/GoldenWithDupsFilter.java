/*
 * Golden-record filter holding a pending-only flag, a master-level condition string and whether
 * masters must satisfy ANY or ALL of it. It has no setters, and equals and hashCode cover all
 * three fields, so it works as a value key.
 */
package com.drarara.platform.runtime.activity.dups;

public class GoldenWithDupsFilter extends GoldenRecordsFilter {

	private boolean mLimitToPending;

	public enum MasterConditionType {
		ANY, ALL
	};

	private String mMasterCondition;
	/**
	 * The ANY default is always overwritten by the constructor, even when it is given null.
	 */
	private MasterConditionType mConditionType = MasterConditionType.ANY;

	public String getMasterCondition() {
		return mMasterCondition;
	}

	public boolean isLimitToPending() {
		return mLimitToPending;
	}

	public GoldenWithDupsFilter(boolean pLimitToPending ,String pMasterLevelCondition, MasterConditionType pMasterConditionType) {

		mMasterCondition = pMasterLevelCondition;
		mLimitToPending = pLimitToPending;
		mConditionType = pMasterConditionType;
	}

	public MasterConditionType getConditionType() {
		return mConditionType;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mConditionType == null) ? 0 : mConditionType.hashCode());
		// 1231 and 1237 are the values Boolean.hashCode uses for true and false; for null type,
		// false and null condition: 31, then 31*31+1237 = 2198, then 31*2198 = 68138.
		result = prime * result + (mLimitToPending ? 1231 : 1237);
		result = prime * result + ((mMasterCondition == null) ? 0 : mMasterCondition.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		GoldenWithDupsFilter other = (GoldenWithDupsFilter) obj;
		// Enum constants are singletons, so comparing them by reference is enough.
		if (mConditionType != other.mConditionType)
			return false;
		if (mLimitToPending != other.mLimitToPending)
			return false;
		if (mMasterCondition == null) {
			if (other.mMasterCondition != null)
				return false;
		} else if (!mMasterCondition.equals(other.mMasterCondition))
			return false;
		return true;
	}

}
