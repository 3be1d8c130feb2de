/*
 * Updates a deployed model edition from a two-page wizard, run as a repository change followed by
 * an optional engine job. The constructor resolves the data location's data source and builds the
 * schema helper. On finish, a blocking runnable opens a repository work unit and reloads the
 * edition in it. Then, as chosen on the first page, it prepares a schema install job when the diff
 * is non-empty, refreshes integration job definitions and refreshes purge jobs of open data
 * editions. The job instance and configuration are kept in fields so the job can run through the
 * execution engine after the runnable returns.
 */
package com.drarara.ui.platform.admin.wizards;

import com.drarara.commons.mda.MDAContext;
import com.drarara.commons.mda.workunit.WorkUnit;
import com.drarara.commons.mda.workunit.WorkUnitMgr;
import com.drarara.commons.util.progress.ISemProgressMonitor;
import com.drarara.commons.util.progress.SemSubProgressMonitor;
import com.drarara.mdm.runtime.model.dbschema.diffing.IDBSchemaDiff;
import com.drarara.platform.engine.core.ExecutionProgressMonitorAdapter;
import com.drarara.platform.engine.core.IExecutionEngine;
import com.drarara.platform.engine.core.JobConfig;
import com.drarara.platform.engine.domain.ExecutionLogStatus;
import com.drarara.platform.engine.domain.IJobLog;
import com.drarara.platform.md.core.dataedition.DataEditionManager;
import com.drarara.platform.md.core.dataedition.DataLocationDBSchemaHelper;
import com.drarara.platform.repository.core.workunit.RepositoryRealm;
import com.drarara.platform.repository.domain.repository.DataEdition;
import com.drarara.platform.repository.domain.repository.DataEditionStatus;
import com.drarara.platform.repository.domain.repository.DataLocation;
import com.drarara.platform.repository.domain.repository.DeployedModelEdition;
import com.drarara.platform.repository.domain.repository.DeployedModelEditionJob;
import com.drarara.platform.repository.domain.repository.JobDefinition;
import com.drarara.platform.repository.domain.repository.JobInstance;
import com.drarara.platform.repository.job.adapter.JobInstanceAdapter;
import com.drarara.platform.repository.job.adapter.WorkUnitJobLogMgr;
import com.drarara.ui.commons.util.editors.EditorUtility;
import com.drarara.ui.commons.util.progress.SemProgressMonitorAdapter;
import com.drarara.ui.commons.util.wizards.RunnableWithProgressUtil;
import com.drarara.ui.platform.admin.AdminUIUtil;
import com.drarara.ui.platform.admin.i18n.Messages;
import com.drarara.platform.product.ApplicationContext;
import com.drarara.platform.product.CoreServicesLocator;
import com.drarara.ui.platform.product.wizards.EngineJobRunnableWithProgress;

import java.lang.reflect.InvocationTargetException;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

import javax.naming.NamingException;
import javax.sql.DataSource;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.rap.rwt.RWT;

/**
 * Wizard for upgrading Deployed Model Editions
 *
 */
public class DeployedModelEditionUpdateWizard extends Wizard {


	/** The wizard page */
	private DeployedModelEditionUpdatePage1 mUpdatePage;

	/**
	 * Edition chosen by the caller; performFinish uses only its class and ID to fetch a copy bound
	 * to its own work unit.
	 */
	private DeployedModelEdition mDeployedModelEdition;

	private DataLocation mDataLocation;

	/**
	 * Resolved once in the constructor from the data location's data source name, and later passed
	 * to the job configuration as its default data source.
	 */
	private DataSource mDataSource;

	/**
	 * Exposed to other pages through getDataLocationHelper, and used by performFinish for the
	 * schema diff and for job creation.
	 */
	private DataLocationDBSchemaHelper mDataLocationHelper;

	/**
	 * Installation job definition and instance corresponding.
	 * The job is created only when DB schemas to deploy have differences with the actual content of the schemas
	 */
	protected JobInstance mUpdateJobInstance;
	/**
	 * Assigned only in the same branch as mUpdateJobInstance, so the two are set together when
	 * schema diffs exist.
	 */
	protected JobConfig mJobConfig;

	/**
	 * Set only when the first page asks for a schema update; every later read is guarded by
	 * isUpdateDBSchema first.
	 */
	protected IDBSchemaDiff mSchemaDiff;

	/**
	 * Wizard constructor
	 */
	public DeployedModelEditionUpdateWizard(DeployedModelEdition pDME) {
		this.mDeployedModelEdition = pDME;

		mDataLocation      = mDeployedModelEdition.getDataLocation();
		mDataSource        = null;
		try {
			// A NamingException from the lookup is rethrown unchecked with a localized message, so
			// the wizard cannot be built without its data source.
			mDataSource = CoreServicesLocator.instance().getDataSourceProvider().getDataSource(mDataLocation.getDataSourceName());
		} catch (NamingException e) {
			throw new RuntimeException(Messages.getString("Wizards_DataSourceError", RWT.getLocale(), mDataLocation.getDataSourceName(), mDataLocation));
		}
		mDataLocationHelper = new DataLocationDBSchemaHelper(pDME.getDataLocation(), mDataSource, ApplicationContext.instance().getRuntimeGenerationService());

		/* Title Text */
		setWindowTitle(Messages.getString("DeployedModelEditionUpdateWizard_Title", RWT.getLocale()));
	}

	public DataLocationDBSchemaHelper getDataLocationHelper() {
		return mDataLocationHelper;
	}
	/**
	 * {@inheritDoc}
	 */
	public void addPages() {
		super.addPages();
		// Kept in a field because performFinish reads its three update choices, both inside the
		// runnable and afterwards.
		mUpdatePage = new DeployedModelEditionUpdatePage1(mDeployedModelEdition);

		addPage(mUpdatePage);
		// The second page receives the wizard itself and can reach the helper and the edition
		// through its getters.
		addPage(new DeployedModelEditionUpdatePage2(this));
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean performFinish() {
		// Captured once so messages built inside the runnable use the session locale.
		final Locale localLocale = RWT.getLocale();
		final IExecutionEngine engine = ApplicationContext.instance().getExecutionEngine();
		// Returning false keeps the wizard open; nothing has been changed yet at this point.
		if ( engine == null ) {
			//Installation engine must be running
			EditorUtility
			.showError(
					getShell(),
					null,
					Messages.getString("DeployedModelEditionWizard_EngineStopped", RWT.getLocale()), null); //$NON-NLS-1$
			return false;
		}
		// Same refusal when the engine holds suspended jobs, checked before any repository work
		// starts.
		if ( engine.hasSuspendedJobs() ) {
			//Engine must not have suspended instances
			EditorUtility
			.showError(
					getShell(),
					null,
					Messages.getString("DeployedModelEditionWizard_JobSuspended", RWT.getLocale()), null); //$NON-NLS-1$
			return false;
		}
		IRunnableWithProgress createJobRunnable = new IRunnableWithProgress() {
			public void run(IProgressMonitor pMonitor)
					throws InvocationTargetException, InterruptedException {
				ISemProgressMonitor semMonitor = new SemProgressMonitorAdapter(pMonitor, localLocale);

				{
					// All repository changes below go through this one work unit, which the
					// finally block closes even when a step throws.
					WorkUnitMgr wuMgr = MDAContext.instance().getDomainManager().createWorkUnitMgr(RepositoryRealm.REALM_ID);
					WorkUnit wu = wuMgr.createWorkUnit("ADMIN", null); //$NON-NLS-1$
					try {
						// The edition is reloaded inside the work unit so that changes made
						// through it are persisted by wu.
						DeployedModelEdition dmeInWorkUnit  = (DeployedModelEdition) wu.getObjectByID(mDeployedModelEdition.getClass(), mDeployedModelEdition.getIDValue());

						semMonitor.beginJob(Messages.getString("DeployedModelEditionUpdateWizard_UpdatingDME", localLocale, dmeInWorkUnit.getDisplayName()), IProgressMonitor.UNKNOWN);
						
						if(mUpdatePage.isUpdateDBSchema()){
							// Computes the schema diff for the edition's model edition; an empty
							// diff means no install job is created and the fields stay unset.
							mSchemaDiff = mDataLocationHelper.getSchemaDiffForUpdate(dmeInWorkUnit.getModelEdition(), new SemSubProgressMonitor(semMonitor));

							if (mSchemaDiff.haveDiffs()) {
								String jobName = getJobName();
								DeployedModelEditionJob dmeJob = mDataLocationHelper.createInstallJobDefinition(jobName, wu, dmeInWorkUnit, new SemSubProgressMonitor(semMonitor));
								// The job instance is created in the work unit's object manager,
								// linked to the new job definition and named after it.
								mUpdateJobInstance = new JobInstance(wu.getObjMgr());
								JobDefinition jobDef = dmeJob
										.getJobDefinition();
								mUpdateJobInstance.setJobDefinition(dmeJob
										.getJobDefinition());
								mUpdateJobInstance.setName(jobDef.getName());

								// Persisted before the job configuration is built, so the instance
								// is stored before the engine runs it after the runnable.
								wu.persist();

								//Prepare the configuration to execute the job
								mJobConfig = new JobConfig();
								mJobConfig.setDefaultDataSource(mDataSource);
								mJobConfig.setJobClusterName(mDataLocation.getName());
								// The job runs on a fixed system queue, in a cluster named after
								// the data location, and reports progress to the same monitor.
								mJobConfig.setQueueName("SEM_SYS_QUEUE"); //$NON-NLS-1$
								mJobConfig.setExecutionMonitor(new ExecutionProgressMonitorAdapter(semMonitor, 1));
								// The job log manager gets a second work unit of its own, because
								// wu is closed when the runnable ends, before the job executes.
								mJobConfig.setJobLogMgr(new WorkUnitJobLogMgr(wuMgr.createWorkUnit("ADMIN", null))); //$NON-NLS-1$
							}
						}

						if(mUpdatePage.isUpdateDeployedModelEditionJobDefinition()){
							mDataLocationHelper.updateIntegrationJobs(wu, dmeInWorkUnit, new SemSubProgressMonitor(semMonitor));
						}

						if(mUpdatePage.isUpdateDataBranchJobDefinition()){
							// Only data editions in OPEN status get their purge jobs updated; the
							// label passed along joins a fixed prefix with the current short date
							// and time.
							for (DataEdition dataEdition : dmeInWorkUnit.getUsedInDataEditions()) {
								if (DataEditionStatus.OPEN.equals(dataEdition.getStatus())) {
									DataEditionManager.updatePurgeJobs(wu, dataEdition.getDataBranch(), ApplicationContext.instance().getRuntimeGenerationService(),
											new SemSubProgressMonitor(semMonitor), true,
											new StringBuilder("DeployedModelEdition update").append(DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(new Date())).toString()); //$NON-NLS-1$
								}
							}
						}

						// The second persist saves the integration and purge job changes; the
						// first one ran only when a schema job was created.
						wu.persist();
					} finally {
						wu.close();
					}
					semMonitor.done();
				}
			}
		};

		// runBlocking returns the failure instead of throwing it, so a null result means the
		// runnable completed.
		Throwable error = RunnableWithProgressUtil.runBlocking(
				getShell(), createJobRunnable);


		if(error != null){
			EditorUtility
			.handleException(
					getShell(),
					Messages.getString("DeployedModelEditionUpdateWizard_MEDeploymentFailed", RWT.getLocale()),
					error);
			// The error is shown and true is returned, so the wizard closes without running any
			// job.
			return true;
		}
		// The isUpdateDBSchema test comes first so mSchemaDiff is not read when no diff was
		// computed.
		if ( mUpdatePage.isUpdateDBSchema() && mSchemaDiff.haveDiffs() ) {
			// The job has to be executed
			EngineJobRunnableWithProgress runnableExecuteJob = new EngineJobRunnableWithProgress(
					engine,
					new JobInstanceAdapter(mUpdateJobInstance, null),
					mJobConfig,
					RWT.getLocale());
			// Runs the prepared job in a dialog; any log status other than DONE is reported
			// together with the log's message.
			IJobLog result = runnableExecuteJob.runInDialog(getShell());
			if ( result.getStatus() != ExecutionLogStatus.DONE ) {
				MessageDialog
				.openError(
						getShell(),
						Messages.getString(
								"DeployedModelEditionUpdateWizard_MEDeploymentFailed", RWT.getLocale()),
								Messages.getString(
										"DeployedModelEditionUpdateWizard_MEDeploymentFailedMessage", RWT.getLocale(),
										result.getMessage()));
				return true;
			}
		}
		MessageDialog.openInformation(getShell(), Messages.getString("DeployedModelEditionUpdateWizard_Title", RWT.getLocale()),
				Messages.getString("DeployedModelEditionUpdateWizard_ModelEditionUpdated", RWT.getLocale())); //$NON-NLS-1$
		// Refreshes the navigator so it reflects the updated jobs and editions.
		AdminUIUtil.getDataEditionsNavigatorView().refresh();
		return true;
	}

	public DeployedModelEdition getDeployedModelEdition() {
		return mDeployedModelEdition;
	}

	/**
	 * Return the job name built from its related deployed model edition.
	 *
	 * @return Display name of the job instance.
	 */
	public String getJobName() {
		// The job name is derived from the wizard's edition.
		return DataLocationDBSchemaHelper.getPatchJobName(mDeployedModelEdition);
	}

}
