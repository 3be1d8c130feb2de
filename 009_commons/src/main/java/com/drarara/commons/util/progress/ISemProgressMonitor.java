package com.drarara.commons.util.progress;

import java.util.Locale;

/**
 * Follows the progress of a job, which reports its work to it and checks it for cancellation.
 */
public interface ISemProgressMonitor {

	/**
	 * Starts the job.
	 *
	 * @param pJobName the name of the job
	 * @param pTotalWork the units of work of the whole job, -1 if unknown
	 */
	void beginJob(String pJobName, int pTotalWork);

	/**
	 * Renames the job.
	 */
	void setJobName(String pJobName);

	/**
	 * Tells the task the job is now busy with.
	 */
	void task(String pTaskName);

	/**
	 * Reports units of work done since the last report.
	 */
	void worked(int pWork);

	/**
	 * Ends the job.
	 */
	void done();

	/**
	 * @return true if the job was asked to stop
	 */
	boolean isCanceled();

	/**
	 * Cancellation is only a flag: the job must poll isCanceled to notice it and stop.
	 */
	void setCanceled(boolean pValue);

	/**
	 * @return the locale of the messages reported to this monitor
	 */
	Locale getLocale();
}
