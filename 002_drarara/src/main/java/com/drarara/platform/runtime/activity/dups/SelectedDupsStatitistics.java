/*
 * Pair of counts for a selection of golden records and their masters; the constructor takes
 * goldens first, while the fields are declared with masters first.
 */
package com.drarara.platform.runtime.activity.dups;

public class SelectedDupsStatitistics {

	private long mSelectedMastersCount;
	private long mSelectedGoldensCount;
	
	/**
	 * Argument order is goldens then masters, and both are long, so swapping them still compiles.
	 */
	public SelectedDupsStatitistics(long pSelectedGoldensCount, long pSelectedMastersCount) {
		super();
		mSelectedGoldensCount = pSelectedGoldensCount;
		mSelectedMastersCount = pSelectedMastersCount;
	}

	public long getSelectedMastersCount() {
		return mSelectedMastersCount;
	}

	public long getSelectedGoldensCount() {
		return mSelectedGoldensCount;
	}
	
	
	
	
}
