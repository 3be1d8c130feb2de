/*
 * Quartz job that reads a data location name, data branch id and purge-repository flag from its
 * merged job data and passes them to the registered purge scheduler's execute.
 */
package com.drarara.platform.integration.purge;

import org.quartz.Job;
import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

public class DrararaPurgeJob implements Job {

    public static final String PARAM_DATALOC_NAME = "dataLocName";
    public static final String PARAM_DATA_BRANCH = "dataBranch";
    public static final String PARAM_PURGE_REPO = "purgeRepo";

    @Override
    public void execute(JobExecutionContext context) throws JobExecutionException {
        // The merged map overlays trigger data on job data. PurgeSchedulerImpl puts all three keys
        // on the job.
        JobDataMap map = context.getMergedJobDataMap();
        PurgeSchedulerImpl.instance().execute(map.getString(PARAM_DATALOC_NAME), map.getLong(PARAM_DATA_BRANCH),
                map.getBoolean(PARAM_PURGE_REPO));
    }

}
