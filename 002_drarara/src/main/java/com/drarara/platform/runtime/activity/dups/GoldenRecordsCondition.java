/*
 * Golden records condition compared by value: equal when both are of the exact same class and hold
 * equal query conditions.
 */
package com.drarara.platform.runtime.activity.dups;

import com.drarara.mdm.runtime.data.QueryCondition;

import java.util.Objects;

/**
 * Selects the golden records that satisfy a query condition on the golden records.
 */
public class GoldenRecordsCondition extends DupsQueryCondition {

	private final QueryCondition mQueryCondition;

	public GoldenRecordsCondition(final QueryCondition pQueryCondition) {
		mQueryCondition = pQueryCondition;
	}

	public QueryCondition getQueryCondition() {
		return mQueryCondition;
	}

	@Override
	public boolean equals(final Object pObj) {
		// The class check keeps a subclass from equaling this class, and hashCode uses the same
		// query condition, so equal objects hash alike.
		return pObj != null && getClass() == pObj.getClass()
				&& Objects.equals(mQueryCondition, ((GoldenRecordsCondition) pObj).mQueryCondition);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(mQueryCondition);
	}
}
