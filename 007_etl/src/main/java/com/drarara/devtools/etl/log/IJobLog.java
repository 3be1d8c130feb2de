/*
 * Contract through which a job run reports its progress: init starts the log and close finishes
 * it, with job start and end, task start and end, and errors reported in between.
 */
package com.drarara.devtools.etl.log;

import com.drarara.devtools.etl.job.IJobDefinition;
import com.drarara.devtools.etl.job.TaskDef;

public interface IJobLog
{
	public void init();
	public void close();
	public void logJobStart(IJobDefinition pJobDef);
	public void logJobEnd(IJobDefinition pJobDef, String status);
	public void logError(IJobDefinition pJobDef, LogError pMsg);
	public void logTaskStart(IJobDefinition pJobDef, TaskDef pTask);
	public void logTaskEnd(IJobDefinition pJobDef, TaskDef pTask);
}
