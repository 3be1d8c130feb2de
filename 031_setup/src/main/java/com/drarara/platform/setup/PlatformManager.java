/*
 * Tracks whether the platform can run by probing the repository datasource, reading the repository
 * setup info and checking the license key stored in MTA_REPOSITORY, and it publishes each status
 * change to listeners and to the configuration helper. computePlatformStatus is the central path:
 * connectivity test, then setup info, then license validity, ending in setPlatformStatus.
 * setPlatformStatus logs the change, starts or stops a one-minute re-check schedule that calls
 * run(), and notifies listeners. Repository creation and upgrade submit jobs to a standalone
 * execution engine, wait for them, and recompute the status afterwards. bindDSProvider must be
 * called before anything that touches the datasource, because it supplies the provider and builds
 * the setup-info DAO. License time checks use a clock offset derived from the databases' own
 * clocks.
 */
package com.drarara.platform.setup;

import com.drarara.commons.licensekey.LicenseKeyUtil;
import com.drarara.commons.licensekey.LicenseKeyVerifier;
import com.drarara.commons.licensekey.jaxb.LicenseKey;
import com.drarara.commons.licensekey.mdmlkey.MDMVerifySigProvider;
import com.drarara.commons.sql.ITransactionCallback;
import com.drarara.commons.sql.SQLResultSet;
import com.drarara.commons.sql.SQLStmt;
import com.drarara.commons.sql.SQLUtils;
import com.drarara.commons.sql.conversion.Clob2StringConverter;
import com.drarara.commons.sql.meta.DBMeta;
import com.drarara.commons.sql.meta.DBType;
import com.drarara.commons.util.lang.UUIDUtil;
import com.drarara.commons.util.progress.ISemProgressMonitor;
import com.drarara.commons.util.progress.LazySemProgressMonitor;
import com.drarara.commons.util.progress.SafeProgressMonitor;
import com.drarara.commons.util.progress.SemSubProgressMonitor;
import com.drarara.commons.util.time.AbstractOffsetTimeProvider;
import com.drarara.commons.util.time.ITimeProvider;
import com.drarara.commons.util.version.Version;
import com.drarara.mdm.runtime.model.dbschema.IDBSchema;
import com.drarara.mdm.runtime.model.dbschema.diffing.DBSchemaDiffer;
import com.drarara.mdm.runtime.model.dbschema.diffing.IDBSchemaDiff;
import com.drarara.mdm.runtime.model.dbschema.reveng.SchemaRevengFactory;
import com.drarara.mdm.runtime.model.ddl.DDLFactoryUtil;
import com.drarara.mdm.runtime.model.ddl.DDLStatement;
import com.drarara.platform.engine.core.ExecutionProgressMonitorAdapter;
import com.drarara.platform.engine.core.IExecutionEngine;
import com.drarara.platform.engine.core.JobConfig;
import com.drarara.platform.engine.core.LogMgr4ProgressWrapper;
import com.drarara.platform.engine.core.impl.DefaultStandaloneEngineImpl;
import com.drarara.platform.engine.domain.ExecutionLogStatus;
import com.drarara.platform.engine.domain.IJobLog;
import com.drarara.mdm.runtime.model.integration.ITaskDefinition;
import com.drarara.platform.engine.domain.impl.InMemoryJobLogMgr;
import com.drarara.platform.engine.jobdefimpl.DBUpdateTaskDefinition;
import com.drarara.platform.engine.jobdefimpl.JobDefinition;
import com.drarara.platform.engine.joblogimpl.JobInstance;
import com.drarara.platform.engine.joblogimpl.JobLogUtil;
import com.drarara.platform.infra.datasource.IPlatformDataSourceProvider;
import com.drarara.platform.management.config.ConfigurationHelper;
import com.drarara.platform.repository.domain.repository.RepositoryType;
import com.drarara.platform.setup.dbchangeset.jaxb.ChangeSetTask;
import com.drarara.platform.setup.dbchangeset.jaxb.DDL;
import com.drarara.platform.setup.dbchangeset.jaxb.DML;
import com.drarara.platform.setup.dbchangeset.jaxb.DbChangeSet;

import java.io.StringReader;
import java.io.StringWriter;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements Runnable only so that run() can be handed to the connectivity re-check scheduler.
 */
@SuppressWarnings("rawtypes")
public class PlatformManager implements IPlatformManager, Runnable {
    
    /**
     * Replaced by initKeyVerifier on every computePlatformStatus call that reaches the license
     * check. getPlatformStatus reuses the last one to detect expiry.
     */
    private LicenseKeyVerifier              mLicenseKeyVerifier;
    /**
     * Plain list with no duplicate check, so a listener added twice is notified twice.
     * Notification follows insertion order.
     */
    private List<IPlatformStatusChangedListener>
                                            mListeners                     = new ArrayList<IPlatformStatusChangedListener>();
    /**
     * Null until the first computation. getPlatformStatus treats null as a request to compute.
     */
    private PlatformStatus                  mPlatformStatus;
    /**
     * Holds the failure from the last connectivity probe. It is null when the probe succeeded or
     * has not run.
     */
    private Exception                       mDSConnectivityException;
    private IExecutionEngine                mEngineForUpgrade;
    private LicenseKeyVerifier.ILicenseKeySource         
                                            mRepositoryLicenseKeySourceProvider;
    private IPlatformDataSourceProvider     mPlatformDataSourceProvider;
    private Logger                          mLogger                        = LoggerFactory.getLogger(IPlatformManager.class);
    private CreateRepoJobFactory            mRepoJobFactory                = new CreateRepoJobFactory();
    private RepositorySetupInfoDAO          mRepositorySetupInfoDAO;
    private ConfigurationHelper             mConfigurationActivator;
    private ITimeProvider                   mTimeProvider;
    /**
     * This executor and the schedule below are created together on entering
     * REPOSITORY_CONNECTIVITY_ERROR and cleared together by stopCheckConnectivitySchedule.
     */
    private ScheduledExecutorService mConnectivityCheckExecutor;
    private ScheduledFuture<?>                       mConnectivityCheckSchedule;

    
    public PlatformManager() {
        // Turns a RuntimeException or a null column value into a null key instead of an error, so
        // the verifier sees a missing key rather than a failure.
        mRepositoryLicenseKeySourceProvider = new LicenseKeyVerifier.ILicenseKeySource() {

            @Override
            public LicenseKey getLicenseKey() {
                
                String content = null;
                try{
                    content = getLicenseKeyContent();
                } catch(RuntimeException ex) {
                    return null;
                }
                if ( content == null ) {
                    return null;
                }
                return LicenseKeyUtil.readLicenseKey(new StringReader(content));
            }

        };

        // Must run after the key source is assigned, otherwise the verifier would be given a null
        // source.
        initKeyVerifier();
        
        // Initialize our job engine used to execute upgrades / create repo
        mEngineForUpgrade = new DefaultStandaloneEngineImpl();
    }

    private void initKeyVerifier() {
        // Every verifier built here shares the single lazily created LTProvider, so the
        // database-derived clock offset is computed once per manager.
        LicenseKeyVerifier verifier= new LicenseKeyVerifier(getTimeProvider(), new MDMVerifySigProvider());
        verifier.setLicenseKeySource(mRepositoryLicenseKeySourceProvider);
        mLicenseKeyVerifier = verifier;
    }

    /**
     * Builds the setup-info DAO from the repository datasource and computes the status
     * immediately, so the first listener notification can happen during binding.
     */
    public void bindDSProvider(IPlatformDataSourceProvider pDataSourceProvider) {
        mPlatformDataSourceProvider = pDataSourceProvider;
        mRepositorySetupInfoDAO = new RepositorySetupInfoDAO(mPlatformDataSourceProvider.getRepositoryDatasource());
        forceComputeStatus();
    }

    public void bindConfigurationActivator( ConfigurationHelper pConfigurationActivator ) {
        mConfigurationActivator = pConfigurationActivator;
    }
    public void unbindConfigurationActivator( ConfigurationHelper pConfigurationActivator ) {
        mConfigurationActivator = null;
    }

    /**
     * Only the provider reference is cleared. A later status computation then fails inside
     * testDataSourceConnectivity and reports REPOSITORY_CONNECTIVITY_ERROR.
     */
    public void unbindDSProvider(IPlatformDataSourceProvider pDataSourceProvider) {
        mPlatformDataSourceProvider = null;
    }

    /**
     * Returns the failure instead of throwing it; null means a connection was obtained and the
     * dialect's validation query ran. Because any Exception is caught, a missing provider or
     * datasource also counts as a connectivity error.
     */
    private Exception testDataSourceConnectivity() {
        try{
            Connection conn = SQLUtils.getConnection(mPlatformDataSourceProvider.getRepositoryDatasource());
            try{
                // The validation query comes from the database dialect, so the probe fits
                // whichever database backs the repository.
                String validateConnection=DBMeta.getMeta(conn).getDialect().getValidateConnectionQuery();
                SQLStmt stmt = new SQLStmt(conn, validateConnection);
                try{
                    stmt.execute();
                } finally{
                    stmt.close();
                }
            } finally {
                SQLUtils.close(conn);
            }
            return null;
        } catch(Exception ex) {
            return ex;
        }
    }

    /**
     * Public entry point so that collaborators can request a full re-evaluation.
     */
    public void forceComputeStatus() {
        computePlatformStatus();
    }

    /**
     * Pushes the current readiness to the configuration helper. isPlatformReady may itself trigger
     * a full computation if no status exists yet.
     */
    public void start() {
        maintainServiceStatus();
    }
    
    @Override
    public void addPlatformStatusChangeListener( IPlatformStatusChangedListener pListener ) {
        mListeners.add(pListener);
    }
    
    @Override
    public void removePlatformStatusChangeListener( IPlatformStatusChangedListener pListener ) {
        mListeners.remove(pListener);
    }
    
    @Override
    public PlatformStatus getPlatformStatus() {
        // A missing status or a connectivity error causes a full recompute on every call, so
        // polling callers re-probe the database during an outage. A ready status only gets an
        // expiry check against the existing verifier. Every other status is returned as stored.
        if (mPlatformStatus == null || mPlatformStatus == PlatformStatus.REPOSITORY_CONNECTIVITY_ERROR) {
            computePlatformStatus();
        } else if(mPlatformStatus == PlatformStatus.PLATFORM_READY) {
            // We need to also check that the license key has not expired
            if(mLicenseKeyVerifier.getValidityStatus() == LicenseKeyVerifier.ValidityStatus.EXPIRED) {
                setPlatformStatus(PlatformStatus.LICENSEKEY_INVALID_OR_EXPIRED);
            }
        }
        return mPlatformStatus;        
    }

    /**
     * cancel(false) lets a check that is already running finish before the executor is shut down.
     * The null test makes repeated calls harmless.
     */
    private void stopCheckConnectivitySchedule() {
        if ( mConnectivityCheckSchedule != null ) {
            mConnectivityCheckSchedule.cancel(false);
            mConnectivityCheckSchedule = null;
            mConnectivityCheckExecutor.shutdown();
            mConnectivityCheckExecutor = null;
        }
    } 
    
    /**
     * Acts only when the status actually changes. On the very first assignment (old status null)
     * the logging and schedule handling are skipped, but the service status and listeners are
     * still updated. For example, a first computation that fails connectivity does not start the
     * one-minute re-check; later getPlatformStatus calls recompute instead.
     */
    private void setPlatformStatus( PlatformStatus pPlatformStatus ) {
        PlatformStatus oldStatus = mPlatformStatus;
        mPlatformStatus = pPlatformStatus;
        if (oldStatus != pPlatformStatus) {
            if ( oldStatus != null ) {
                if ( mPlatformStatus == PlatformStatus.PLATFORM_READY ) {
                    stopCheckConnectivitySchedule();
                    mLogger.info("Platform status is now {}. Previous status was {}", mPlatformStatus, oldStatus);
                } else {
                    mLogger.error("Platform status is now {}. Previous status was {}", mPlatformStatus, oldStatus);
                    switch (mPlatformStatus) {
                    case REPOSITORY_CONNECTIVITY_ERROR:
                        // The guard keeps at most one scheduler alive even if this branch is
                        // entered again.
                        if ( mConnectivityCheckSchedule == null ) {
                            mConnectivityCheckExecutor = Executors.newSingleThreadScheduledExecutor();
                            // The first re-check runs one minute after the failure and then every
                            // minute. Each run calls computePlatformStatus until a transition to
                            // another status stops the schedule.
                            mConnectivityCheckSchedule = mConnectivityCheckExecutor.scheduleAtFixedRate(this, 1, 1, TimeUnit.MINUTES);
                        }
                        mLogger.error( "Connectivity Exception is:", getDataSourceConnectivityException() );
                        break;
                    case LICENSEKEY_INVALID_OR_EXPIRED:
                        stopCheckConnectivitySchedule();
                        mLogger.error("License Key Validity Status is {}",getLicenseKeyStatus());
                        break;
                    default:
                        stopCheckConnectivitySchedule();
                        break;
                    }
                    mLogger.error("Platform status is now {}. Previous status was {}", mPlatformStatus, oldStatus);
                }
            }
            // isPlatformReady goes through getPlatformStatus. When the new status is
            // REPOSITORY_CONNECTIVITY_ERROR, this runs computePlatformStatus again and probes the
            // datasource a second time. An unchanged result is a no-op because the status does not
            // change.
            maintainServiceStatus();
            PlatformStatusChangedEvent ev = new PlatformStatusChangedEvent(this, oldStatus, pPlatformStatus);
            // Each listener runs inside its own try, so one failing listener does not stop the
            // others from being notified.
            for ( IPlatformStatusChangedListener listener : mListeners ) {
                try {
                    listener.platformStatusChanged(ev);
                } catch(Exception ex) {
                    LOGGER.error("Error notifying listener "+listener+" of PlatformStatus change:"+ev, ex);
                }
            }
        }
    }

    private void maintainServiceStatus() {
        // The configuration helper is bound separately and may be absent. In that case readiness
        // is simply not pushed.
        if ( mConfigurationActivator != null ) {
            mConfigurationActivator.platformStatusUpdated(isPlatformReady());
        }
    }
    
    @Override
    public void updateLicense(LicenseKey pLicenseKey) {
        // The key is written before recomputing, so the fresh verifier built during computation
        // reads the new key.
        internalUpdateLicense(pLicenseKey);
        computePlatformStatus();
    }

    private void internalUpdateLicense( LicenseKey pLicenseKey ) {
       
        // Opens its own connection and commits explicitly. A failed commit surfaces as a
        // RuntimeException, and the connection is closed in every case.
        Connection conn = SQLUtils.getConnection(mPlatformDataSourceProvider.getRepositoryDatasource());
        try{
            StringWriter outWriter = new StringWriter();
            LicenseKeyUtil.writeLicenseKey(pLicenseKey, outWriter);
            // There is no WHERE clause, so every row of MTA_REPOSITORY receives the serialized
            // key.
            SQLStmt stmt = new SQLStmt(conn, "update MTA_REPOSITORY set LICENSEKEY=:LICENSEKEY");
            try{
                stmt.setParamValue("LICENSEKEY", outWriter.toString());
                stmt.executeUpdate();
                try{
                    conn.commit();
                } catch(SQLException ex) {
                    throw new RuntimeException("Commit failed");
                }
            } finally {
                stmt.close();
            }
        } finally{
            SQLUtils.close(conn);
        }
    }

    @Override
    public synchronized void createRepository( RepositoryType pType, String pName, LicenseKey pLicenseKey, ISemProgressMonitor pProgress, String pUsername ) {
        try {
            LOGGER.info("Creation of repository ({}) started by user {}",pType.name(),pUsername);
            SafeProgressMonitor monitor = new SafeProgressMonitor(pProgress); // Protect ourself from bad behaving monitor that return null
            if ( mEngineForUpgrade == null ) {
                throw new RuntimeException("Execution Engine is not set");
            }
            // Refuses to run when setup info already exists on the datasource, so an existing
            // repository is never overwritten.
            if ( this.getRepositoryInfo() != null ) {
                throw new RepositorySetupException("There is already a repository on the repository datasource. Please use an other database schema.");
            }
            
            CreateRepoJobFactory createRepoJobFactory = mRepoJobFactory;
            DataSource repoDataSource = mPlatformDataSourceProvider.getRepositoryDatasource();
            DBMeta repoDBMeta = DBMeta.getMeta(repoDataSource);
            // The job instance is built by the factory from the type, name, user and the
            // repository's database metadata.
            JobInstance jobInstance = createRepoJobFactory.createCreateRepositoryJobInstance(pType, pName, pUsername, repoDBMeta );
            
            JobConfig jobConfig = new JobConfig();
            jobConfig.setJobClusterName("SEM_SYS_CLUSTER");
            jobConfig.setQueueName("SEM_SYS_QUEUE");
            // Job logs for creation are kept in memory rather than written to the repository.
            InMemoryJobLogMgr inMemJobLogMgr = new InMemoryJobLogMgr();
            jobConfig.setJobLogMgr(inMemJobLogMgr);
            jobConfig.setDataSource(repoDataSource);
            // Engine progress is forwarded to the caller's monitor through the adapter.
            jobConfig.setExecutionMonitor(new ExecutionProgressMonitorAdapter(monitor,1));
            monitor.beginJob( "Executing "+jobInstance.getJobDefinition().getName(), -1);
            try{
                Future<IJobLog> future = mEngineForUpgrade.submit(jobInstance, jobConfig);
                try {
                    // Blocks until the engine finishes. Any final status other than DONE becomes a
                    // RepositorySetupException that carries the job log.
                    IJobLog jobLog = future.get();
                    if ( jobLog.getStatus() != ExecutionLogStatus.DONE ) {
                        throw new RepositorySetupException(jobLog, jobInstance.getJobDefinition());
                    }
                    // The license is stored only after the creation job reports DONE, so a failed
                    // creation leaves no key written.
                    internalUpdateLicense(pLicenseKey);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                } catch (ExecutionException e) {
                    throw new RuntimeException(e);
                } 
            } finally{
                monitor.done();
                // Runs even when creation fails, so listeners always see the outcome. A failure
                // typically leaves the status at REPOSITORY_NOT_READY.
                computePlatformStatus();
            }
            
            LOGGER.info("Repository successfully installed");
        } catch(RuntimeException ex) {
            LOGGER.error("Error creating repository",ex);
            throw ex;
        } catch(Error err) {
            LOGGER.error("Error creating repository",err);
            throw err;
        }
    }
    
    /**
     * The order matters because the later steps query the database. Without connectivity there is
     * no setup lookup, and without a ready repository there is no license read. Synchronized so
     * that scheduled checks and caller threads do not interleave status changes.
     */
    private synchronized void computePlatformStatus() {
        mDSConnectivityException=null;
        mDSConnectivityException = testDataSourceConnectivity();
        if ( mDSConnectivityException != null ) {
            setPlatformStatus(PlatformStatus.REPOSITORY_CONNECTIVITY_ERROR);
        } else {
            RepositorySetupInfo setupInfo = this.getRepositoryInfo();
            if ( setupInfo == null || !setupInfo.isUpToDateAndReady() ) {
                setPlatformStatus(PlatformStatus.REPOSITORY_NOT_READY);
            } else {
                // A new verifier is built before every license check, so a key written by
                // updateLicense or createRepository is picked up.
                initKeyVerifier();
                if ( mLicenseKeyVerifier.getValidityStatus() != LicenseKeyVerifier.ValidityStatus.VALID ) {
                    setPlatformStatus(PlatformStatus.LICENSEKEY_INVALID_OR_EXPIRED);
                } else {
                    setPlatformStatus(PlatformStatus.PLATFORM_READY);
                }
            }
        }
    }

    @Override
    public RepositorySetupInfo getRepositoryInfo() {
        return mRepositorySetupInfoDAO.getRepositoryInfo();
    }

    /**
     * Reads the LICENSEKEY column from the first row returned.
     */
    private String getLicenseKeyContent() {
        Connection conn = SQLUtils.getConnection(mPlatformDataSourceProvider.getRepositoryDatasource());
        try{
            SQLStmt stmt = new SQLStmt(conn, "SELECT LICENSEKEY FROM MTA_REPOSITORY");
            try{
                SQLResultSet rs = stmt.executeQuery();
                try{
                    rs.next();
                    DBType dbType = DBMeta.getMeta(conn).getDBType();
                    // The column type differs by driver, so the database type reported by the
                    // connection metadata picks the conversion.
                    if ( dbType == DBType.POSTGRESQL ) {
                        // PostgreSQL driver returns a String object
                       return (String)rs.getObject(1);
                    }
                    // Other JDBC drivers return a Clob Object
                    return Clob2StringConverter.clob2String((Clob)rs.getObject(1));
                }finally{
                    rs.close();    
                }
            } finally {
                stmt.close();
            }
        } finally {
            SQLUtils.close(conn);
        }
    }

    @Override
    public Exception getDataSourceConnectivityException() {
        return mDSConnectivityException;
    }

    @Override
    public LicenseKeyVerifier.ValidityStatus getLicenseKeyStatus() {
        // Returns null when the repository is unreachable or not ready, since the key cannot be
        // read then. getPlatformStatus may run twice here, and each run may recompute.
        if ( getPlatformStatus() == PlatformStatus.REPOSITORY_NOT_READY ||
                getPlatformStatus() == PlatformStatus.REPOSITORY_CONNECTIVITY_ERROR) {
            return null;
        }
        return mLicenseKeyVerifier.getValidityStatus();
    }

    @Override
    public boolean isPlatformReady() {
        if (getPlatformStatus() == PlatformStatus.PLATFORM_READY) {
            return true;
        }
        return false;
    }

    @Override
    public LicenseKeyVerifier createLicenseKeyVerifier() {
        LicenseKeyVerifier lKeyVerifier = new LicenseKeyVerifier(getTimeProvider(), new MDMVerifySigProvider());
        lKeyVerifier.setLicenseKeySource(mRepositoryLicenseKeySourceProvider);
        return lKeyVerifier;
    }

    private ITimeProvider getTimeProvider() {
        // Created on first use and then kept. Both verifier constructors go through this method.
        if ( mTimeProvider == null ) {
            mTimeProvider = new LTProvider();
        }
        return mTimeProvider;
    }

    @Override
    public void upgradeRepository(ISemProgressMonitor pProgressMonitor, String pUsername,boolean pForceResume) {
        LOGGER.info("Upgrade of repository started by user {}. ForceResume={}",pUsername,pForceResume);
        try{
            SafeProgressMonitor monitor = new SafeProgressMonitor(pProgressMonitor); // Protect ourself from bad behaving monitor that return null
            RepositorySetupInfo repoSetupInfo = getRepositoryInfo();
            // Returns before any progress job has begun, so the caller's monitor receives no calls
            // in this case.
            if ( repoSetupInfo.isUpToDateAndReady() ) {
                // nothing to do
                return ;
            }
            RepositorySetupInfo.RepositoryStatus status = repoSetupInfo.getSetupStatus();
            // Repositories left in an installing state cannot be upgraded; only creation produces
            // a usable base.
            if (   status == RepositorySetupInfo.RepositoryStatus.INSTALLING ||
                    status == RepositorySetupInfo.RepositoryStatus.ERROR_INSTALLING ) {
                throw new RepositorySetupException("Cannot upgrade from status "+status);
            }
            // UPGRADING means another upgrade is running or one stopped midway. Only an explicit
            // force resume continues it.
            if ( status == RepositorySetupInfo.RepositoryStatus.UPGRADING && !pForceResume ) {
                throw new UpgradeAlreadyRunningException();
            }
            
            Version targetVersion = RepoVersions.getVersionExpectedByWar();
            Version currentRepoVersion = repoSetupInfo.getRepositoryVersion();
            
            // refine repo version if it is reported as 0.5.0
            if ( currentRepoVersion.equals(Version.parseVersion("0.5.0")) ) {
                currentRepoVersion = refineOlderRepoVersion();
                
                // verify refined from is the same as target. If so, we can override the repo version to ready state, and avoid throwing error
                if (currentRepoVersion.equals(targetVersion)) {
                    // When the refined version already equals the target, the repository is marked
                    // READY without running any script and the status is recomputed.
                    mRepositorySetupInfoDAO.updateStatus(RepositorySetupInfo.RepositoryStatus.READY, currentRepoVersion, null, pUsername);
                    computePlatformStatus();
                    LOGGER.info("Refined Repo Version matches expected version: " + currentRepoVersion.toString());
                    return ;
                }
            }
            // Resume when a previous upgrade left progress info
            boolean resume = repoSetupInfo.getSetupProgressInfo() != null;
            
            List<UpgradeScript> scripts = RepoVersions.listUpgradeScripts(currentRepoVersion, targetVersion, resume);
            // An empty script list means there is no path between the two versions, which is
            // treated as an error rather than a no-op.
            if ( scripts.size() == 0 ) {
                throw new RepositorySetupException("No Upgrade scripts to apply! Current Version: "+currentRepoVersion+" Target Version: "+targetVersion);
            }
            int amountOfWorkPerSubProgress = 100;
            // reserve an amount of work per sub progress for each script and for the sanity check
            monitor.beginJob( MessageFormat.format("Upgrading Repository from {0} to {1}", currentRepoVersion,targetVersion), amountOfWorkPerSubProgress*(scripts.size()+1));
            try{
                for ( int i = 0 ; i < scripts.size(); i++) {
                    UpgradeScript script = scripts.get(i);
                    int startFrom = 0;
                    // Only the first script resumes mid-way; later scripts always start at task 0.
                    // Text that is not a number makes parseInt throw NumberFormatException, which
                    // aborts the upgrade.
                    if ( resume && i == 0 && repoSetupInfo.getSetupProgressInfo() != null ) {
                        startFrom = Integer.parseInt(repoSetupInfo.getSetupProgressInfo());
                    }
                    executeUpgradeScript(script,startFrom,pUsername,new SemSubProgressMonitor(monitor, amountOfWorkPerSubProgress));
                }
                SemSubProgressMonitor sanityCheckSubMonitor = new SemSubProgressMonitor(monitor, amountOfWorkPerSubProgress);
                sanityCheckSubMonitor.beginJob("Running post upgrade sanity checks..", 10);
                // Sanity check
                if (  !getRepositoryInfo().isUpToDateAndReady() ) {
                    throw new RepositorySetupException("Upgrade finished but version mismatches");
                }
    
               
                // Check that new schema = reversed schema
                IDBSchema reversed = SchemaRevengFactory.reverseSchema(mPlatformDataSourceProvider.getRepositoryDatasource(), new SemSubProgressMonitor(sanityCheckSubMonitor, 3));
    
                DBSchemaDiffer differ = new DBSchemaDiffer();
                // Sequence START WITH values are excluded from the comparison, since live
                // sequences will have moved on from their start values.
                differ.setIgnoreSequenceStartWith(true);
    
                // The expected schema comes from the same factory that creates new repositories,
                // so an upgraded repository is compared against a freshly created one.
                IDBSchemaDiff diff = differ.diffDBSchemas(reversed, mRepoJobFactory.getSchema());
                if ( diff.haveDiffs() ) {
    
                    // Differences are rendered as DDL for the log only; nothing is executed. They
                    // are reported as a warning, not as a failure.
                    List<DDLStatement> stmts = DDLFactoryUtil.getModifyDDLStmts(DDLFactoryUtil.getDDLFactory(mPlatformDataSourceProvider.getRepositoryDatasource()), diff);
                    String diffAsText= DDLFactoryUtil.getAsSQLText(stmts);
                    LOGGER.warn("Upgrade ended successfully but DDL differences have been detected after upgrade. This is probably related to additional tables created in the repository schema. Differfences as DDL:\n"+diffAsText );
                    sanityCheckSubMonitor.worked(7);
                } else {
                    LOGGER.info("Upgrade ended successfully");
                }
                // Recomputed only on success. On failure the exception propagates without
                // refreshing the status.
                computePlatformStatus();
            } finally {
                monitor.done();
            }
        } catch(RuntimeException ex){
            LOGGER.error("Error during repository upgrade",ex);
            throw ex;
        } catch(Error err) {
            LOGGER.error("Error during repository upgrade",err);
            throw err;
        }
    }
    
    /**
     * Checks marker tables from newest to oldest and returns at the first match. A schema with
     * none of them is taken as 1.1.0; one with MTA_JOB_NOTIF_POLICY but no newer marker is taken
     * as 1.2.0.
     */
    private Version refineOlderRepoVersion() {
        // we may be in a 0.5 repository, need to find out exactly which one..
        IDBSchema reversed = SchemaRevengFactory.reverseSchema(mPlatformDataSourceProvider.getRepositoryDatasource(), new LazySemProgressMonitor());
        Version fromVersion;
        if ( reversed.containsTable("MTA_PLUGIN") ) {
            fromVersion=Version.parseVersion("2.0.1");
        } else if(reversed.containsTable("MTA_DME_VARIABLE") ) {
            reversed.getTable("MTA_DME_VARIABLE");
            fromVersion=Version.parseVersion("2.0.0");
        } else if ( reversed.containsTable("MTA_ME_I18N")) {
            fromVersion=Version.parseVersion("1.3.0");
        } else if ( reversed.containsTable("MTA_JOB_NOTIF_POLICY")) {
            fromVersion=Version.parseVersion("1.2.0");
        } else {
            fromVersion=Version.parseVersion("1.1.0");
        }
        return fromVersion;

    }

    /**
     * Turns the script's change set into a job with one task per entry and runs it on the upgrade
     * engine. Task IDs are name-based UUIDs built from the job and task names, so the same script
     * yields the same IDs on every run.
     */
    private void executeUpgradeScript( UpgradeScript pUpgradeScript, int pStartFromStep, String pUserName, ISemProgressMonitor pProgress ) {
        
        LOGGER.info("Upgrading Repository to version {} ",pUpgradeScript.getToVersion());
        String jobDefName = "Upgrade To "+pUpgradeScript.getToVersion().toString();
        DbChangeSet dbChangeSet = pUpgradeScript.getDBChangeSet();
        
        JobDefinition jobDefinition = new JobDefinition(jobDefName,UUIDUtil.nameUUIDFromString(jobDefName));
        int i = 0;
        for (ChangeSetTask changeSetTask : dbChangeSet.getTasks() ) {
            // The running index keeps task names and IDs distinct when entries share a name, for
            // example "Add column (0)" and "Add column (1)".
            String taskName = changeSetTask.getName()+" ("+(i++)+")";
            UUID taskID = UUIDUtil.nameUUIDFromString(jobDefName+"_"+taskName);
            if ( changeSetTask instanceof DDL ) { 
                DDL ddl = (DDL) changeSetTask;
                jobDefinition.addDDLTask(taskName, taskID).setSQL(ddl.getSql());
            } else if (changeSetTask instanceof DML ) {
                DML dml = (DML) changeSetTask;
                DBUpdateTaskDefinition updateTaskDef = (DBUpdateTaskDefinition) jobDefinition.addUpdateTask(taskName, taskID).setSQL(dml.getSql());
                // Each DML task commits right after it executes, so completed updates are kept
                // even if a later task fails.
                updateTaskDef.setCommitPostExecute(true);
            } else {
                // Rejection happens while the definition is still being built, so nothing from
                // this script runs when an unknown task type is present.
                throw new RuntimeException("Not supported");
            }
        }
        
        JobInstance jobInstance = new JobInstance(jobDefinition, jobDefinition.getJobDefUUID());
        
        JobConfig jobConfig = new JobConfig();
        jobConfig.setJobClusterName("SEM_SYS_CLUSTER");
        jobConfig.setQueueName("SEM_SYS_QUEUE");
        // This log manager records progress against the script's target version and the user,
        // offset by the resume step, through the setup-info DAO.
        RepositoryJobLogMgr jobLogMgr = new RepositoryJobLogMgr(mRepositorySetupInfoDAO, pUpgradeScript.getToVersion(),pUserName,pStartFromStep);
        jobConfig.setDataSource(mPlatformDataSourceProvider.getRepositoryDatasource());
        if ( pStartFromStep > 0 ) {
            // pStartFromStep indexes the task list in change-set order, the same order the tasks
            // were added above.
            ITaskDefinition resumeFromTask = jobDefinition.getTaskDefinitions().get(pStartFromStep);
            LOGGER.info("Resuming from task {} ",resumeFromTask.getName());
            // A synthetic previous execution that stops before this task makes the engine continue
            // from it instead of starting over.
            IJobLog previousLog = JobLogUtil.createFakePreviousExec(jobDefinition, resumeFromTask);
            jobInstance.setLastExecutionLog(previousLog);
            jobConfig.setPreviousExecutionLog(previousLog);
        }
        // Only the remaining tasks count as work. For example, 12 tasks resumed at step 5 give 7
        // units.
        int amountOfWork = jobDefinition.getTaskDefinitions().size()-pStartFromStep;
        if ( pStartFromStep > 0 ) {
            pProgress.beginJob("Resuming "+jobInstance.getJobDefinition().getName(),amountOfWork);
        } else {
            pProgress.beginJob("Executing "+jobInstance.getJobDefinition().getName(),amountOfWork);
        }
        // Wrapping the log manager lets each logged task advance the progress monitor.
        jobConfig.setJobLogMgr(new LogMgr4ProgressWrapper(jobLogMgr, pProgress));
        try{
            Future<IJobLog> future = mEngineForUpgrade.submit(jobInstance, jobConfig);
            try {
                IJobLog jobLog = future.get();
                // Any final status other than DONE aborts the upgrade loop in the caller with the
                // job log attached.
                if ( jobLog.getStatus() != ExecutionLogStatus.DONE ) {
                    throw new RepositorySetupException(jobLog, jobDefinition);
                }
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            } catch (ExecutionException e) {
                throw new RuntimeException(e);
            }
        } finally{
            pProgress.done();
        }
        
    }

    @Override
    public void run() {
        if ( mLogger.isDebugEnabled() ) {
            mLogger.debug("Connectivity automatic checking");
        }
        computePlatformStatus();
    }

    /**
     * Supplies the license verifier with a time that may be moved forward to match the most recent
     * database clock.
     */
    private class LTProvider extends AbstractOffsetTimeProvider {

        public LTProvider() {
            // 15 minutes
            this.setSynchronizeInterval(900000);
        }

        @Override
        protected long computeOffset() {
            // Starts at 0 and keeps the latest time read from any datasource. Unreachable
            // datasources are skipped, and if none answers the offset comes out negative and 0 is
            // returned.
            long moreRecentTime=0;
            try{
                for (String jndiName : mPlatformDataSourceProvider.getJNDIDataSourceNames()) {
                    try{
                        DataSource ds = mPlatformDataSourceProvider.getDataSource(jndiName);
                        long millis = getTimeMillisFromUTC(ds);
                        if ( moreRecentTime < millis ) {
                            moreRecentTime = millis;
                        }
                    } catch(Exception ex){
                        // not reachable.. continue
                    }
                }
            } catch(Exception ex){
                // could not load the data source name list.
            }
            // For example, a database clock two hours ahead gives 7,200,000 ms, which is returned;
            // a clock thirty minutes ahead gives 1,800,000 ms, which yields 0, as does any clock
            // behind local time.
            long offset = moreRecentTime - baseTimeMillis();
            // only apply offsets above one hour
            if ( offset > 3600000L ) {
                return offset;
            } else {
                return 0;
            }
        }

        
        private long getTimeMillisFromUTC( DataSource pDs ) {
            // Reads the current time from the database through the connection's dialect, inside a
            // transaction callback run by SQLUtils.
            return SQLUtils.execute(pDs, new ITransactionCallback<Long>() {

                @Override
                public Long doInTransaction(Connection pConnection) {
                    return DBMeta.getDialect(pConnection).getTime(pConnection);
                }
                
            });
        }
        
    }
}
