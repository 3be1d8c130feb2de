/*
 * Holds six counts for golden and master records: pending validation, total duplicates and total
 * records. Values are stored as given, with no check on sign or on how the counts relate. There is
 * no equals or hashCode, so instances compare by identity.
 */
package com.drarara.platform.runtime.activity.dups;

public class HubDupsStatitistics {
	
	private long mPendingValidationGoldensCount;
	private long mPendingValidationMastersCount;
	private long mTotalDuplicatesGoldensCount;
	private long mTotalDuplicatesMastersCount;
	private long mTotalRecordGoldensCount;
	private long mTotalRecordsMastersCount;
	
	public long getPendingValidationGoldensCount() {
		return mPendingValidationGoldensCount;
	}
	public long getPendingValidationMastersCount() {
		return mPendingValidationMastersCount;
	}
	public long getTotalDuplicatesGoldensCount() {
		return mTotalDuplicatesGoldensCount;
	}
	public long getTotalDuplicatesMastersCount() {
		return mTotalDuplicatesMastersCount;
	}
	public long getTotalRecordGoldensCount() {
		return mTotalRecordGoldensCount;
	}
	public long getTotalRecordsMastersCount() {
		return mTotalRecordsMastersCount;
	}
	
	/**
	 * All six parameters are long and run golden before master for each pair, so swapped arguments
	 * still compile; keep this order at every call.
	 */
	public HubDupsStatitistics(long pPendingValidationGoldensCount, long pPendingValidationMastersCount, long pTotalDuplicatesGoldensCount,
            long pTotalDuplicatesMastersCount, long pTotalRecordGoldensCount, long pTotalRecordsMastersCount) {
		super();
		mPendingValidationGoldensCount = pPendingValidationGoldensCount;
		mPendingValidationMastersCount = pPendingValidationMastersCount;
		mTotalDuplicatesGoldensCount = pTotalDuplicatesGoldensCount;
		mTotalDuplicatesMastersCount = pTotalDuplicatesMastersCount;
		mTotalRecordGoldensCount = pTotalRecordGoldensCount;
		mTotalRecordsMastersCount = pTotalRecordsMastersCount;
	}
	
	

}
