package com.drarara.platform.runtime.activity.dups;

import java.util.Objects;

/**
 * Selects the golden records by a SemQL condition on the pairs of their master records (the
 * matched pairs of masters that make them duplicates): any pair, or all of them, must satisfy it.
 */
public class DupsPairsCondition extends DupsQueryCondition {

	/**
	 * Whether any pair of masters, or all of them, must satisfy the condition.
	 */
	public enum ConditionType {
		ANY, ALL
	}

	private final String mDupsPairsCondition;
	private final ConditionType mConditionType;

	public DupsPairsCondition(final String pDupsPairsCondition, final ConditionType pConditionType) {
		mDupsPairsCondition = pDupsPairsCondition;
		mConditionType = pConditionType;
	}

	/**
	 * @return the SemQL condition on a pair of master records
	 */
	public String getDupsPairsCondition() {
		return mDupsPairsCondition;
	}

	/**
	 * @return the condition on the masters, the pairs condition; null when there is none
	 */
	public String getMasterCondition() {
		return mDupsPairsCondition;
	}

	public ConditionType getConditionType() {
		return mConditionType;
	}

	@Override
	public boolean equals(final Object pObj) {
		// Equal only for the same concrete class, the same condition text (null equals null) and
		// the same condition type. An instance of a subclass never equals a DupsPairsCondition.
		return pObj instanceof DupsPairsCondition && getClass() == pObj.getClass()
				&& Objects.equals(mDupsPairsCondition, ((DupsPairsCondition) pObj).mDupsPairsCondition)
				&& mConditionType == ((DupsPairsCondition) pObj).mConditionType;
	}

	@Override
	public int hashCode() {
		// Hashes the two fields that equals compares, so equal conditions share a hash.
		return Objects.hash(mDupsPairsCondition, mConditionType);
	}
}
