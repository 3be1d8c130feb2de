package com.drarara.mdm.datahub.admin;

import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.ModelEditionId;
import com.drarara.mdm.infra.security.UserAuth;
import com.drarara.mdm.runtime.model.dbschema.diffing.impl.DBSchemaDiff;
import com.drarara.platform.repository.domain.repository.DataLocationStatus;

import java.util.List;
import java.util.concurrent.Future;

/**
 * Administers the data locations: creates them, deploys model editions in them, upgrades, switches
 * and removes them. The long operations return the status that the data location reaches once
 * they end. Failures are {@link DataLocationAdminException}s.
 */
public interface DataLocationAdminService {

	/**
	 * Fails when the name is already used. The new data location then gets the model edition
	 * deployed with its integration jobs generated, as deployModelEdition does.
	 */
	Future<DataLocationStatus> createDataLocation(UserAuth userAuth, DataLocationName dataLocationName, DataLocationConfig config,
			ModelEditionId modelEditionId);

	/**
	 * Only a ready data location, or one in maintenance, takes a deployment. The future fails when
	 * the install job fails.
	 */
	Future<DataLocationStatus> deployModelEdition(UserAuth userAuth, DataLocationName dataLocationName, ModelEditionId modelEditionId,
			DeployOptions options);

	/**
	 * Runs again the installation of the deployed model edition after it failed.
	 */
	Future<DataLocationStatus> restartInstall(UserAuth userAuth, DataLocationName dataLocationName);

	/**
	 * @return the schema changes that deploying the model edition in the data location makes
	 */
	DBSchemaDiff getSchemaDiffForUpdate(DataLocationName dataLocationName, ModelEditionId modelEditionId);

	/**
	 * @return the data locations whose schema is older than the platform
	 */
	List<DataLocationName> getDataLocationsToUpgrade();

	/**
	 * Does nothing when the data location needs no upgrade.
	 */
	void upgradeDataLocation(UserAuth userAuth, DataLocationName dataLocationName);

	void switchToReady(UserAuth userAuth, DataLocationName dataLocationName);

	/**
	 * @param force true to switch even while jobs are running
	 * @return the number of jobs still running; without force, the switch is done only when it is 0
	 */
	int switchToMaintenance(UserAuth userAuth, DataLocationName dataLocationName, boolean force);

	/**
	 * Counts integration loads whose status is running.
	 */
	int countUnfinishedIntegrationLoads(DataLocationName dataLocationName);

	/**
	 * Counts integration batches without a finished status.
	 */
	int countUnfinishedIntegrationBatches(DataLocationName dataLocationName);

	/**
	 * Refused while integration batches of the data location run.
	 */
	void removeDataLocation(UserAuth userAuth, DataLocationName dataLocationName);

}
