package com.drarara.mdm.runtime.model.integration;

import java.util.List;

/**
 * A purge job: data purge phases, a repository purge task and a finishing task.
 */
public interface IPurgeJob {

	/**
	 * @return the dataPurgePhases
	 */
	public List<IPurgeDataPhase> getDataPurgePhases();

	/**
	 * @return the purgeRepositoryTask
	 */
	public IPurgeRepositoryTask getPurgeRepositoryTask();

	/**
	 * @return the finishPurgeTask
	 */
	public IDBTaskDefinition getFinishPurgeTask();

}
