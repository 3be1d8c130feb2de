package com.drarara.platform.runtime.activity.dataentry;

import java.util.List;

/**
 * The outcome of a mass update: how many data rows were processed, how many were updated, and the
 * data problems that kept the others from being updated.
 */
public class MassUpdateReport {

	private final int mProcessedRowCount;
	private final int mUpdatedRowCount;
	private final List<DataProblem> mDataProblems;

	public MassUpdateReport(final int pProcessedRowCount, final int pUpdatedRowCount, final List<DataProblem> pDataProblems) {
		mProcessedRowCount = pProcessedRowCount;
		mUpdatedRowCount = pUpdatedRowCount;
		// List.copyOf rejects a null list or a null problem and returns an unmodifiable copy.
		// Later changes to the caller's list do not reach the report, and getDataProblems cannot
		// be modified.
		mDataProblems = List.copyOf(pDataProblems);
	}

	public int getProcessedRowCount() {
		return mProcessedRowCount;
	}

	public int getUpdatedRowCount() {
		return mUpdatedRowCount;
	}

	public boolean hasProblems() {
		return !mDataProblems.isEmpty();
	}

	public List<DataProblem> getDataProblems() {
		return mDataProblems;
	}
}
