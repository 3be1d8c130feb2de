package com.drarara.platform.md.core.dataedition;

import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.sql.meta.DBMeta;
import com.drarara.commons.util.progress.ISemProgressMonitor;
import com.drarara.commons.util.progress.LazySemProgressMonitor;
import com.drarara.mdm.runtime.model.dbschema.IDBSchema;
import com.drarara.mdm.runtime.model.dbschema.diffing.DBSchemaDiffer;
import com.drarara.mdm.runtime.model.dbschema.diffing.DBSchemaMergeResult;
import com.drarara.mdm.runtime.model.dbschema.diffing.DBSchemaMerger;
import com.drarara.mdm.runtime.model.dbschema.diffing.IDBSchemaDiff;
import com.drarara.mdm.runtime.model.dbschema.reveng.SchemaRevengFactory;
import com.drarara.mdm.runtime.model.ddl.DDLFactoryUtil;
import com.drarara.mdm.runtime.model.ddl.DDLStatement;
import com.drarara.mdm.runtime.model.impl.RuntimeModelsProvider;
import com.drarara.mdm.runtime.model.integration.IIntegrationJob;
import com.drarara.mdm.runtime.model.logical.IModelJob;
import com.drarara.platform.md.core.runtime.generation.RuntimeGenerationService;
import com.drarara.platform.repository.domain.repository.DataLocation;
import com.drarara.platform.repository.domain.repository.DataLocationJob;
import com.drarara.platform.repository.domain.repository.DeployedModelEdition;
import com.drarara.platform.repository.domain.repository.DeployedModelEditionJob;
import com.drarara.platform.repository.domain.repository.ModelEdition;
import com.drarara.platform.runtime.extensions.hub.DefaultRuntimeTemplate;

import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;

/**
 * Compares the database schema of a data location with the schema that a model edition needs
 * there (the static tables of a data location and the tables of the entities), and writes what
 * deploying the edition takes: the DDL script (as an install job) and the integration jobs of the
 * edition.
 */
public class DataLocationDBSchemaHelper {

	/** the queue of the jobs that change the schema of a data location */
	public static final String INSTALL_QUEUE = "INSTALL"; //$NON-NLS-1$

	/**
	 * Set once in the constructor; every schema read, reverse-engineering call and job written by
	 * this helper targets this data location and its data source.
	 */
	private final DataLocation mDataLocation;
	private final DataSource mDataSource;
	private final RuntimeGenerationService mGenerationService;

	/**
	 * None of the three arguments is checked here; a null surfaces only when the method that needs
	 * it runs.
	 */
	public DataLocationDBSchemaHelper(final DataLocation pDataLocation, final DataSource pDataSource,
			final RuntimeGenerationService pGenerationService) {
		mDataLocation = pDataLocation;
		mDataSource = pDataSource;
		mGenerationService = pGenerationService;
	}

	public DataLocation getDataLocation() {
		return mDataLocation;
	}

	/**
	 * @return the description of the database of the data location
	 */
	public DBMeta getDBMeta() {
		return DBMeta.getMeta(mDataSource);
	}

	/**
	 * @return the name of the job that updates the schema of a data location for a deployed edition
	 */
	public static String getPatchJobName(final DeployedModelEdition pDeployedModelEdition) {
		final ModelEdition edition = pDeployedModelEdition.getModelEdition();
		// Example: model "Customer", branch 0, edition 3 gives "INSTALL_Customer_0_3", so each
		// edition of each branch has its own install job name.
		return "INSTALL_" + edition.getModelName() + "_" + edition.getBranchID() + "_" + edition.getEditionID(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/**
	 * @return the schema the edition needs in the data location: the static tables of every data
	 *         location and the tables, indexes and sequences of its entities
	 */
	public IDBSchema getModelEditionRequiredSchema(final ModelEdition pModelEdition, final ISemProgressMonitor pMonitor) {
		// A null monitor is replaced by a lazy one, so callers may pass null; the same monitor
		// then serves the model provider and the merge.
		final ISemProgressMonitor monitor = pMonitor == null ? new LazySemProgressMonitor() : pMonitor;
		final RuntimeModelsProvider provider = mGenerationService.getRuntimeModelProvider(monitor, pModelEdition);
		final List<IDBSchema> schemas = new ArrayList<>();
		// The static data location tables are merged with the physical model of the edition, so a
		// deployment creates both.
		schemas.add(DefaultRuntimeTemplate.getDLocStaticSchema());
		schemas.add(provider.getPhysicalModel(monitor));
		final DBSchemaMergeResult merged = new DBSchemaMerger().mergeDBSchemas(monitor, schemas);
		// Any merge problem stops here, before a diff or DDL is computed, so no script is built
		// from a half-merged schema.
		if (!merged.getProblems().isEmpty()) {
			throw new IllegalStateException("The schema of " + pModelEdition.getDisplayName() + " conflicts with the " //$NON-NLS-1$ //$NON-NLS-2$
					+ "static tables of data locations: " + merged.getProblems()); //$NON-NLS-1$
		}
		return merged.getMergedSchema();
	}

	/**
	 * @return the schema the database of the data location has now
	 */
	public IDBSchema getCurrentSchema(final ISemProgressMonitor pMonitor) {
		// Reads the live database each call; nothing is cached between calls.
		return SchemaRevengFactory.reverseSchema(mDataSource, pMonitor == null ? new LazySemProgressMonitor() : pMonitor);
	}

	/**
	 * @return the changes that bring the database of the data location to the schema the edition
	 *         needs
	 */
	public IDBSchemaDiff getSchemaDiffForUpdate(final ModelEdition pModelEdition, final ISemProgressMonitor pMonitor) {
		// The required schema is computed before the database is reverse-engineered, so a conflict
		// in the model fails without touching the data source.
		final IDBSchema required = getModelEditionRequiredSchema(pModelEdition, pMonitor);
		final IDBSchema current = getCurrentSchema(pMonitor);
		final DBSchemaDiffer differ = new DBSchemaDiffer();
		// A sequence that differs only in its start value yields no change, so an existing
		// sequence is not recreated or altered for that alone.
		differ.setIgnoreSequenceStartWith(true);
		// The diff goes from the current schema to the required one; the order of the arguments
		// sets the direction of the DDL.
		return differ.diffDBSchemas(current, required);
	}

	/**
	 * @return the DDL statements that bring the database of the data location to the schema the
	 *         edition needs
	 */
	public List<DDLStatement> getUpdateStatements(final ModelEdition pModelEdition, final ISemProgressMonitor pMonitor) {
		// The DDL dialect follows the database type of the data location's data source.
		return DDLFactoryUtil.getModifyDDLStmts(DDLFactoryUtil.getDDLFactory(getDBMeta().getDBType()),
				getSchemaDiffForUpdate(pModelEdition, pMonitor));
	}

	/**
	 * Writes, in the work unit, the job that updates the schema of the data location for the
	 * deployed edition (a DDL task per statement).
	 */
	public DeployedModelEditionJob createInstallJobDefinition(final String pJobName, final IWorkUnit pUnit,
			final DeployedModelEdition pDeployedModelEdition, final ISemProgressMonitor pMonitor) {
		final List<DDLStatement> statements = getUpdateStatements(pDeployedModelEdition.getModelEdition(), pMonitor);
		final JobDefinitionBuilder builder = new JobDefinitionBuilder(pUnit.getObjMgr(), pJobName,
				"Schema update for " + pDeployedModelEdition.getModelEdition().getDisplayName()); //$NON-NLS-1$
		// An empty diff still yields a job definition, with no tasks, on the INSTALL queue.
		builder.addDDLStatements(statements);
		final DeployedModelEditionJob job = pDeployedModelEdition.addDeployedModelEditionJob();
		job.setDeployedModelEdition(pDeployedModelEdition);
		job.setJobDefinition(builder.getJobDefinition());
		job.setQueueName(INSTALL_QUEUE);
		return job;
	}

	/**
	 * Writes, in the work unit, the jobs of the model of the deployed edition (one per model job),
	 * replacing those the deployed edition had.
	 */
	public void updateIntegrationJobs(final IWorkUnit pUnit, final DeployedModelEdition pDeployedModelEdition,
			final ISemProgressMonitor pMonitor) {
		final ISemProgressMonitor monitor = pMonitor == null ? new LazySemProgressMonitor() : pMonitor;
		final RuntimeModelsProvider provider = mGenerationService.getRuntimeModelProvider(monitor,
				pDeployedModelEdition.getModelEdition());
		final List<String> names = new ArrayList<>();
		for (final IModelJob modelJob : provider.getLogicalModel().getModelJobs()) {
			names.add(modelJob.getName());
		}
		// Walks a copy, since remove() may change the edition's job list while it is being walked.
		for (final DeployedModelEditionJob existing : new ArrayList<>(pDeployedModelEdition.getDeployedModelEditionJobs())) {
			// Only jobs whose definition bears the name of a current model job are replaced;
			// others, such as the install job, are kept.
			if (existing.getJobDefinition() != null && names.contains(existing.getJobDefinition().getName())) {
				existing.remove();
			}
		}
		for (final IModelJob modelJob : provider.getLogicalModel().getModelJobs()) {
			final IIntegrationJob integrationJob = provider.getIntegrationJob(modelJob, monitor);
			final JobDefinitionBuilder builder = new JobDefinitionBuilder(pUnit.getObjMgr(), modelJob.getName(),
					"Integration job " + modelJob.getName() + " of " + pDeployedModelEdition.getModelEdition().getDisplayName()); //$NON-NLS-1$ //$NON-NLS-2$
			builder.addIntegrationJob(integrationJob);
			final DeployedModelEditionJob job = pDeployedModelEdition.addDeployedModelEditionJob();
			job.setDeployedModelEdition(pDeployedModelEdition);
			job.setJobDefinition(builder.getJobDefinition());
			job.setQueueName(modelJob.getQueueName());
			// The data location's current job of that name (the one its continuous loads run)
			// takes the new definition.
			final DataLocationJob locationJob = currentDataLocationJob(modelJob.getName());
			// The same definition object is shared by the edition's job and the data location's
			// job.
			locationJob.setJobDefinition(builder.getJobDefinition());
			locationJob.setQueueName(modelJob.getQueueName());
		}
	}

	/**
	 * @return the job of the data location of that name that no past deployment holds, a new one
	 *         when it has none
	 */
	private DataLocationJob currentDataLocationJob(final String pJobName) {
		for (final DataLocationJob job : mDataLocation.getDataLocationJobs()) {
			// A job with a deployment history belongs to a past deployment and is left as it was;
			// the first matching current job wins.
			if (job.getDeploymentHistory() == null && job.getJobDefinition() != null && pJobName.equals(job.getJobDefinition().getName())) {
				return job;
			}
		}
		// The new job has no definition yet; the caller sets it right after.
		return mDataLocation.addDataLocationJob();
	}
}
