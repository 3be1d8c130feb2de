package com.drarara.platform.runtime.activity.dups;

import com.drarara.mdm.runtime.data.QueryCondition;

/**
 * A condition that selects golden records for the duplicates management: a condition on the golden
 * records themselves ({@link GoldenRecordsCondition}) or on the pairs of their master records
 * ({@link DupsPairsCondition}). Conditions are compared by value.
 */
public abstract class DupsQueryCondition {

	/** The golden records that consolidate several master records. */
	public static final GoldenRecordsCondition WITH_DUPS = new GoldenRecordsCondition(new QueryCondition("MastersCount > 1"));

	/** The golden records whose consolidation is not confirmed yet. */
	public static final GoldenRecordsCondition PENDING_VALIDATION = new GoldenRecordsCondition(new QueryCondition("IsConfirmed = '0'"));
}
