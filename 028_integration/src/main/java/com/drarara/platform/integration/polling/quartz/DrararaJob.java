/*
 * Quartz job whose every firing calls execute on the poller that was registered by its most recent
 * start.
 */
package com.drarara.platform.integration.polling.quartz;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

public class DrararaJob implements Job {

	@Override
	public void execute(JobExecutionContext context) throws JobExecutionException {
		QuartzIntegrationBatchPoller.instance().execute();
	}

}
