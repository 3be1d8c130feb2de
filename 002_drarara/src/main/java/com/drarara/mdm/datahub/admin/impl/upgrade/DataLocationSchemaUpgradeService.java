package com.drarara.mdm.datahub.admin.impl.upgrade;

import com.drarara.mdm.runtime.model.dbschema.diffing.DBSchemaDiffer;
import com.drarara.mdm.runtime.model.dbschema.diffing.IDBSchemaDiff;
import com.drarara.mdm.runtime.model.ddl.DDLFactoryUtil;
import com.drarara.mdm.runtime.model.ddl.DDLStatement;
import com.drarara.platform.md.core.dataedition.DataLocationDBSchemaHelper;
import com.drarara.platform.md.core.runtime.generation.RuntimeGenerationService;
import com.drarara.platform.repository.domain.repository.DataLocation;
import com.drarara.platform.repository.domain.repository.DataLocationStatus;
import com.drarara.platform.runtime.extensions.hub.DefaultRuntimeTemplate;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.sql.DataSource;

/**
 * Finds the data locations whose schema is older than the platform: once their deployed model
 * edition is installed, their database still misses what the platform's static tables of a data
 * location hold now. The data locations found at the last check are remembered, so that the
 * administration can ask cheaply whether one needs an upgrade.
 */
public class DataLocationSchemaUpgradeService {

	/**
	 * Static, and keyed by the data location name, so it is shared by every instance. The
	 * installer thread forgets names while other threads check, hence a concurrent set.
	 */
	private static final Set<String> sDataLocationsToUpgrade = ConcurrentHashMap.newKeySet();

	private final RuntimeGenerationService mGenerationService;

	public DataLocationSchemaUpgradeService(final RuntimeGenerationService pGenerationService) {
		mGenerationService = pGenerationService;
	}

	/**
	 * @return true when the last check found that the data location needs an upgrade
	 */
	public static boolean requiresUpgrade(final DataLocation pDataLocation) {
		return sDataLocationsToUpgrade.contains(pDataLocation.getName());
	}

	/**
	 * Checks the data location again (only a ready one, or one in maintenance, with a model
	 * edition) and remembers the answer.
	 *
	 * @return the statements that upgrade it, empty when it is up to date
	 */
	public List<DDLStatement> check(final DataLocation pDataLocation, final DataSource pDataSource) {
		// A data location without a model edition, or one being installed or failed, is never
		// reported for upgrade, and any earlier answer for it is dropped.
		if (pDataLocation.getModelEdition() == null || (pDataLocation.getStatus() != DataLocationStatus.DL_READY
				&& pDataLocation.getStatus() != DataLocationStatus.MAINTENANCE)) {
			sDataLocationsToUpgrade.remove(pDataLocation.getName());
			return List.of();
		}
		final DataLocationDBSchemaHelper helper = new DataLocationDBSchemaHelper(pDataLocation, pDataSource, mGenerationService);
		// What the database misses of the static schema: the objects of the entities are the model
		// edition's (deployed anew, not upgraded), and the functions are created again by every
		// install (the reverse engineering of PostgreSQL reads none, so they always look missing).
		final IDBSchemaDiff diff = new DBSchemaDiffer().diffDBSchemas(helper.getCurrentSchema(null), DefaultRuntimeTemplate.getDLocStaticSchema());
		// Only additions and changes remain, so the upgrade never drops a table or sequence from
		// the database.
		diff.getTablesToRemove().clear();
		diff.getSequencesToRemove().clear();
		diff.getSourceCodeToAdd().clear();
		// The statements are written in the dialect of the data location's database type.
		final List<DDLStatement> statements = DDLFactoryUtil.getModifyDDLStmts(DDLFactoryUtil.getDDLFactory(helper.getDBMeta().getDBType()), diff);
		// The answer is remembered either way, so requiresUpgrade reflects this check.
		if (statements.isEmpty()) {
			sDataLocationsToUpgrade.remove(pDataLocation.getName());
		} else {
			sDataLocationsToUpgrade.add(pDataLocation.getName());
		}
		return statements;
	}

	/**
	 * Forgets a data location (upgraded or removed).
	 */
	public static void forget(final String pDataLocationName) {
		// Until the next check, the data location is not reported as needing an upgrade.
		sDataLocationsToUpgrade.remove(pDataLocationName);
	}
}
