/*
 * Golden-record filter that wraps a single query condition and has value equality on it, so
 * filters built from equal conditions compare and hash alike.
 */
package com.drarara.platform.runtime.activity.dups;

import com.drarara.mdm.runtime.data.QueryCondition;

public class AnyGoldenFilter extends GoldenRecordsFilter {

	private QueryCondition mQueryCondition;

	public AnyGoldenFilter(QueryCondition pCond) {
		mQueryCondition = pCond;
	}

	public QueryCondition getQueryCondition() {
		return mQueryCondition;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// A null condition gives 31 * 1 + 0 = 31.
		result = prime * result + ((mQueryCondition == null) ? 0 : mQueryCondition.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// An exact class check, so an instance of a subclass never equals an instance of this
		// class.
		if (getClass() != obj.getClass())
			return false;
		AnyGoldenFilter other = (AnyGoldenFilter) obj;
		if (mQueryCondition == null) {
			if (other.mQueryCondition != null)
				return false;
		} else if (!mQueryCondition.equals(other.mQueryCondition))
			return false;
		return true;
	}

}
