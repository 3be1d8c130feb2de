package com.drarara.commons.sql;

/**
 * Processes the rows of a result set, one call a row, and may stop the processing.
 */
public interface ISQLRowProcessor {

	/**
	 * The processing status of a result set: the rows after the current one are not processed once
	 * it is stopped.
	 */
	class RSProcessingStatus {

		/**
		 * Starts false and is never set back to false.
		 */
		private boolean mStopped;

		public void stopProcessing() {
			mStopped = true;
		}

		public boolean isStopped() {
			return mStopped;
		}
	}

	/**
	 * Stopping takes effect once the call returns: the current row is finished, and only later
	 * rows are skipped.
	 */
	void processRow(SQLResultSet pRs, RSProcessingStatus pStatus);
}
