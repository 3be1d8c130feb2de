/*
 * Opens a data application in a web workbench window, using the data location, branch, edition and
 * application named in the start page's URL parameters. postWindowCreate reads those parameters
 * and calls openApplication, which parses them, looks up the data edition in a repository work
 * unit, and checks that the edition is ready for data access. It then builds a DataUIContext
 * through createDataContext, registers it in DataContext, builds the application services from it
 * and opens the databench editor. If any step fails, the user sees an error dialog and the browser
 * is sent back to the web application's context path; if all succeed, the window is maximized.
 */
package com.drarara.ui.platform.data.application;

import com.drarara.commons.mda.MDAContext;
import com.drarara.commons.mda.objmgr.PropFilter;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.mda.workunit.WorkUnitUtil;
import com.drarara.commons.util.lang.Appenders;
import com.drarara.commons.util.lang.Assert;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.commons.util.lang.SystemProperties;
import com.drarara.commons.util.progress.ISemProgressMonitor;
import com.drarara.commons.util.progress.LazySemProgressMonitor;
import com.drarara.commons.util.progress.OperationCanceledException;
import com.drarara.commons.util.progress.SemSubProgressMonitor;
import com.drarara.mdm.backend.platform.variables.ModelVariableValueProviderServiceImpl;
import com.drarara.mdm.backend.runtime.models.LogicalModelAuthorizationsProvider;
import com.drarara.mdm.backend.runtime.models.LogicalModelProvider;
import com.drarara.mdm.dataui.actions.DefaultActionConfigurer;
import com.drarara.mdm.dataui.application.ApplicationServices;
import com.drarara.mdm.dataui.application.ApplicationServicesLocator;
import com.drarara.mdm.dataui.application.support.DefaultApplicationServices;
import com.drarara.mdm.dataui.bo.CachingBusinessObjectViewMetadataFactory;
import com.drarara.mdm.dataui.bo.logicalfactory.LogicalToBusinessObjectViewMetadataFactory;
import com.drarara.mdm.dataui.bo.prefs.DefaultBusinessObjectViewPreferenceStore;
import com.drarara.mdm.dataui.conversion.OrderedConverterRegistry;
import com.drarara.mdm.dataui.filtering.DefaultFilterDefinitionPreferenceStore;
import com.drarara.mdm.dataui.filtering.DefaultFilterDefinitionRegistry;
import com.drarara.mdm.dataui.i18n.LocaleContext;
import com.drarara.mdm.dataui.i18n.RWTLocaleContext;
import com.drarara.mdm.runtime.data.DataAccessPermissionDeniedException;
import com.drarara.mdm.runtime.model.IExtendedRuntimeModelsProvider;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessParser;
import com.drarara.mdm.runtime.model.dataaccess.impl.DataAccessParserImpl;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.logical.LogicalModelAuthorizations;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchApplicationException;
import com.drarara.mdm.runtime.platform.DataEditionID;
import com.drarara.mdm.runtime.platform.ModelEditionID;
import com.drarara.platform.data.core.datamgr.DataManagerFactory;
import com.drarara.platform.data.core.datamgr.IDataManager;
import com.drarara.platform.data.core.datamgr.impl.LoadingOption;
import com.drarara.platform.data.core.datamgr.impl.LongObjectLoadingStrategy;
import com.drarara.platform.infra.datasource.IPlatformDataSourceProvider;
import com.drarara.platform.product.ws.WebServiceManager;
import com.drarara.platform.repository.core.workunit.RepositoryRealm;
import com.drarara.platform.repository.domain.repository.DataBranch;
import com.drarara.platform.repository.domain.repository.DataEdition;
import com.drarara.platform.repository.domain.repository.DataLocation;
import com.drarara.platform.repository.domain.repository.DataLocationPulseConfig;
import com.drarara.platform.repository.domain.repository.DeployedModelEdition;
import com.drarara.platform.repository.domain.repository.ModelEdition;
import com.drarara.platform.repository.domain.repository.PulseConfiguration;
import com.drarara.platform.runtime.activity.dao.ActivityDao;
import com.drarara.platform.runtime.activity.dao.ActivityTaskDao;
import com.drarara.platform.runtime.activity.dao.DataEditionDao;
import com.drarara.platform.runtime.activity.dao.JdbcActivityDao;
import com.drarara.platform.runtime.activity.dao.JdbcActivityTaskDao;
import com.drarara.platform.runtime.activity.dao.MdaDataEditionDao;
import com.drarara.platform.runtime.activity.impl.DefaultActivityExplorer;
import com.drarara.platform.runtime.activity.impl.IActivityNotifier;
import com.drarara.platform.runtime.datactx.DataAccessContext;
import com.drarara.platform.runtime.datactx.IDataAccessContext;
import com.drarara.platform.runtime.datactx.InvalidDataLocDataSourceException;
import com.drarara.platform.security.IDrararaPlatformUser;
import com.drarara.pulse.metrics.meta.DefaultPulseMetricsPivotSourcesFactory;
import com.drarara.ui.commons.util.JSRedirectUtil;
import com.drarara.ui.commons.util.editors.EditorUtility;
import com.drarara.ui.commons.util.images.DefaultGlobalImageProvider;
import com.drarara.ui.commons.util.rwt.RWTApplicationUtils;
import com.drarara.ui.platform.data.DataActivator;
import com.drarara.ui.platform.data.DataContext;
import com.drarara.ui.platform.data.DataUIContext;
import com.drarara.ui.platform.data.DatabenchUtil;
import com.drarara.ui.platform.data.i18n.Messages;
import com.drarara.ui.platform.data.preferences.DataPreferenceHelper;
import com.drarara.ui.platform.data.preferences.MigratePreferenceManager;
import com.drarara.platform.product.ApplicationContext;
import com.drarara.platform.product.CoreServicesLocator;
import com.drarara.ui.platform.product.SessionContext;

import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.naming.NamingException;
import javax.sql.DataSource;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.rap.rwt.client.service.StartupParameters;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An advisor to configure a Data Application window.
 */
public class DataWindowAdvisor extends WorkbenchWindowAdvisor {

    /**
     * Built from getClass() rather than the class literal, so a subclass logs under its own name.
     */
    protected final Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * Static, so one thread pool is shared by every advisor instance and every session; a cached
     * pool starts threads on demand and reuses idle ones. It is used only to load the extra
     * runtime models in the background.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    // Constructors -----------------------------------------------------------

    /**
     * Constructor.
     * 
     * @param configurer an object for configuring the workbench window
     */
    public DataWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
        super(configurer);
    }

    // Implementation -----------------------------------

    /**
     * {@inheritDoc}
     */
    @Override
    public void preWindowOpen() {
        // Hides the cool bar, menu bar, status line and perspective bar, then sets the shell
        // style, all before the window is created.
        IWorkbenchWindowConfigurer configurer = getWindowConfigurer();

        configurer.setShowCoolBar(false);
        configurer.setShowMenuBar(false);
        configurer.setShowStatusLine(false);
        configurer.setShowPerspectiveBar(false);
        configurer.setShellStyle(8);

        // The global image provider is initialized with the plugin activator here, before the
        // window opens.
        DefaultGlobalImageProvider.initializeInstance(DataActivator.instance());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void postWindowCreate() {
        // All four parameters may be null when absent from the URL; openApplication decides how
        // each missing one is handled.
        final Shell shell = getWindowConfigurer().getWindow().getShell();
        // the parameters of the start page's URL, which RAP hands on to the UI requests
        final StartupParameters parameters = RWT.getClient().getService(StartupParameters.class);
        final String dlocName = parameters.getParameter("dloc");
        final String branch = parameters.getParameter("branch");
        final String edition = parameters.getParameter("edition");
        final String appName = parameters.getParameter("app");

        // Success maximizes the window. On failure the exit confirmation message is cleared, so
        // the redirect away from the page is not interrupted by a prompt.
        if (openApplication(shell, dlocName, branch, edition, appName)) {
            shell.setMaximized(true);
        } else {
            RWTApplicationUtils.setApplicationExitConfirmationMessage(null);
            String context = RWT.getRequest().getContextPath();
            // An empty or blank context path (application deployed at the root) is replaced by "/"
            // so the redirect always has a target; for example "" becomes "/", while "/app" is
            // kept as is.
            if (!StringUtils.hasText(context)) {
                context = "/";
            }
            JSRedirectUtil.rwtJSRedirect(context);
        }
    }

    /**
     * Returns true only when the application opened and its editor was shown. Every false return
     * has already logged the cause or shown an error dialog to the user, and the caller then
     * redirects. The locale is captured once and used for all dialog texts.
     */
    private boolean openApplication(final Shell shell, final String dlocName, final String branch, final String edition,
            final String appName) {
        final Locale locale = RWT.getLocale();
        int branchid;
        int editionid;
        // A missing data location is the only missing parameter that aborts; branch and edition
        // fall back to defaults below.
        if (dlocName == null) {
            logger.debug("missing dloc parameter redirecting");
            return false;
        }

        // Branch must parse as an int and be zero or more: "3" gives 3, "-1" and "abc" both return
        // false. Integer.valueOf is auto-unboxed into the primitive.
        if (branch != null) {
            try {
                branchid = Integer.valueOf(branch);
                if (branchid < 0) {
                    logger.info("Invalid branch parameter value {}", branch);
                    return false;
                } else {
                    logger.debug("using branch parameter: {}", branchid);
                }
            } catch (NumberFormatException ex) {
                logger.info("Invalid branch parameter value {}", branch, ex);
                return false;
            }

        } else {
            logger.debug("missing branch parameter using default value: 0");
            branchid = 0;
        }
        // Edition accepts -1 as well as non-negative values, because -1 selects the latest edition
        // in findDataEdition. For example, "-2" is rejected, and an absent parameter becomes -1.
        if (edition != null) {
            try {
                editionid = Integer.valueOf(edition);
                if (editionid < -1) {
                    logger.info("Invalid edition parameter value {}", editionid);
                    return false;
                } else {
                    logger.debug("using edition parameter: {}", editionid);
                }
            } catch (NumberFormatException ex) {
                logger.info("Invalid edition parameter value {}", edition, ex);
                return false;
            }

        } else {
            logger.debug("missing edition parameter using default value: -1");
            editionid = -1;
        }

        // The repository work unit is created before the lookup and closed in the finally block,
        // so it is released on every return path, including the early false returns and any caught
        // exception.
        final IWorkUnit wu = SessionContext.instance().createRepositoryWorkUnit(null);
        try {
            final DataEdition dataEdition = findDataEdition(wu, dlocName, branchid, editionid);
            // This null covers both an unknown data location name and no matching edition in the
            // branch, since findDataEdition returns null for either.
            if (dataEdition == null) {
                logger.info("No Data Edition found for dloc={} branch={} edition={}", dlocName, branchid, editionid);
                MessageDialog.openError(shell, Messages.getString("DataContext_ErrorDE", locale),
                        Messages.getString("DataContext_NoSuchDataEdition", locale, dlocName, branchid, editionid));
                return false;

            }

            if (!isReadyForDataAccess(dataEdition)) {
                final String msg = Messages.getString("DataWindowAdvisor_DataEditionNotAvailable", RWT.getLocale(), dataEdition.getDisplayName());
                MessageDialog.openError(shell, Messages.getString("DataWindowAdvisor_NotAvailableTitle", RWT.getLocale()), msg);
                return false;
            }


            final IDrararaPlatformUser currentUser = ApplicationContext.instance().getPlatformUser();

            try {
                // Only the first PulseConfiguration is looked at. Pulse counts as enabled when any
                // of its data location configs is both active and for a location whose name equals
                // the edition's location name. The loop does not stop at the first match, but the
                // flag is only ever set to true.
                Collection<PulseConfiguration> pulseConfiguration = wu.getObjects(PulseConfiguration.class, null);
                boolean isPulseEnabled = false;
                if (!pulseConfiguration.isEmpty()) {
                	Collection<DataLocationPulseConfig> allDataLocsConfig = pulseConfiguration.iterator().next().getDataLocationPulseConfig();

                	for(DataLocationPulseConfig datalocConfig: allDataLocsConfig) {
                		if(datalocConfig.getDataLocation().getName().equals(dataEdition.getDataLocationName()) && datalocConfig.isActive()) {
                			isPulseEnabled = true;
                		}
                	}
                }

                if (logger.isTraceEnabled()) {
                    logger.trace("Start generating DataUIContext");
                }
                // A fresh LazySemProgressMonitor is passed, so progress reporting for this opening
                // is independent of any other monitor.
                final DataUIContext dataUIContext = createDataContext(currentUser, dataEdition, appName, new LazySemProgressMonitor(), locale, isPulseEnabled);
                if (logger.isTraceEnabled()) {
                    logger.trace("DataUIContext generated");
                }

                // Preferences are migrated against the new context's data access model before the
                // application is added to the recently used list and before the context becomes
                // current.
                MigratePreferenceManager.migratePreferences(dataUIContext.getDataAccessContext().getDataAccessModel(), dataEdition);

                // The last argument is true when the edition was left as -1 (omitted or given as
                // -1), meaning "latest" was requested rather than a fixed edition number.
                DataPreferenceHelper.addDataApplicationToMRU(dataEdition, appName, editionid == -1);

                // The context is made current and the application services are built from it
                // before the global handlers and the editor are set up, so those later steps run
                // with both already in place. The ApplicationServicesLocator instance is not kept
                // here; only its construction happens.
                DataContext.instance().setCurrentDataUIContext(dataUIContext, dataEdition);
                new ApplicationServicesLocator(createApplicationServices(dataUIContext, dataUIContext.getDataAccessContext(), isPulseEnabled));

                DataWindowComposer.initializeGlobalHandlers(shell, dataUIContext);
                if (logger.isTraceEnabled()) {
                    logger.trace("DataWindowComposer.initializeGlobalHandlers");
                }

                DatabenchUtil.openSingletonEditor(dataUIContext,
                        "com.drarara.ui.platform.data.databenchPerspective");

            } catch (NoSuchApplicationException e) {
                MessageDialog.openError(shell, Messages.getString("DataContext_ErrorDE", locale),
                        Messages.getString("DataContext_NoSuchDataApplication", locale, dlocName, branchid, dataEdition.getEditionID(), appName));
                return false;
            } catch (InvalidDataLocDataSourceException ex) {
                MessageDialog.openError(shell, Messages.getString("DataContext_ErrorDE", locale),
                        Messages.getString("DataContext_DataSourceNotFound", locale) + ex.getMessage());
                return false;
            } catch (Exception e) {
                EditorUtility.handleException(shell, Messages.getString("DataContext_ErrorDE", locale), e);
                return false;
            }
        } finally {
            // This trace runs on every exit path, failures included, just before the work unit is
            // closed.
            if (logger.isTraceEnabled()) {
                logger.trace("Application opened");
            }

            wu.close();
        }

        return true;
    }

    /**
     * Resolves the runtime models for the edition's deployed model edition, builds the
     * DataAccessContext for the user and application, and checks model and application access
     * before wrapping the context in a DataUIContext. Progress is reported on the given monitor,
     * and done() is always called in the finally block, whether the method returns or throws.
     */
    private DataUIContext createDataContext(final IDrararaPlatformUser pUser, final DataEdition pDataEdition,
            final String pApplicationName, final ISemProgressMonitor pSemMonitor, final Locale pProgressLocale, boolean isPulseEnabled) {

        final String jobName = Messages.getString("DataContext_OpeningDE", pProgressLocale, pDataEdition.getDisplayName()); //$NON-NLS-1$
        pSemMonitor.beginJob(jobName, -1);
        try {

            pSemMonitor.task(Messages.getString("DataContext_ValidatingDE", pProgressLocale)); //$NON-NLS-1$
            final DeployedModelEdition currentDeployedModelEdition = pDataEdition
                    .getDeployedModelEdition();

            final IPlatformDataSourceProvider dataSourceProvider = CoreServicesLocator.instance()
                    .getDataSourceProvider();
            final ModelEdition currentModelEdition = currentDeployedModelEdition
                    .getModelEdition();
            // The runtime model provider is obtained through a sub-monitor of the job, so its
            // progress is reported as part of this opening job.
            final IExtendedRuntimeModelsProvider runtimeModelsProvider = ApplicationContext
                    .instance().getRuntimeGenerationService()
                    .getRuntimeModelProvider(
                            new SemSubProgressMonitor(pSemMonitor),
                            currentModelEdition);
            // Cancellation is checked after the runtime model provider is fetched, and ends the
            // opening with OperationCanceledException before any background work or context setup
            // begins.
            if (pSemMonitor.isCanceled()) {
                throw new OperationCanceledException();
            }

            if (pSemMonitor.isCanceled()) {
                throw new OperationCanceledException();
            }

            // The SemQL and physical models are requested on the shared pool so they load while
            // this thread carries on. The returned Future is discarded, so nothing waits for these
            // models or sees their failures here.
            Runnable intializeOtherModels = new Runnable() {

                @Override
                public void run() {
                    runtimeModelsProvider.getSemQLModel();
                    runtimeModelsProvider.getPhysicalModel();
                }
            };
            executor.submit(intializeOtherModels);

            final RepositoryRealm repositoryRealm = (RepositoryRealm)MDAContext.instance().getDomainManager().getRealm(RepositoryRealm.REALM_ID);

            // The activity notifier is tied to the repository realm and the core event admin. It
            // is passed to the DataAccessContext along with the variable value service, which is
            // set up with the MDA domain manager.
            IActivityNotifier activityNotifier = WebServiceManager.createActivityNotifier(
                    repositoryRealm, CoreServicesLocator.instance().getEventAdmin());

            ModelVariableValueProviderServiceImpl variableValueService = new ModelVariableValueProviderServiceImpl();
            variableValueService.setMDADomainManager(MDAContext.instance().getDomainManager());

            final DataAccessContext dataAccessContext = new DataAccessContext(
                    dataSourceProvider, pDataEdition, CoreServicesLocator
                            .instance().getThreadSafeInterpreter(),
                    ApplicationContext.instance().getFunctionProvider(),
                    pUser.getUsername(), pUser.getDrararaRoles(),
                    runtimeModelsProvider, pApplicationName, activityNotifier, variableValueService);

            // Large objects are prefetched with a limit of 255 or otherwise loaded lazily; the
            // strategy is applied to the data manager of this context only.
            final LongObjectLoadingStrategy lobStrategy = new LongObjectLoadingStrategy(LoadingOption.prefetch(255),
                    LoadingOption.lazy());

            dataAccessContext.setDataManagerLOBStrategy(lobStrategy);
            // The value is inverted: when the predictable pagination preference is false, the
            // default ORDER BY is disabled, and when it is true, the default ordering stays on.
            dataAccessContext.setDataManagerDisableDefaultOrderBy(!DataPreferenceHelper.loadPaginationPredictable());

            // Fail if the user has no access on the model or on the application.
            if (!dataAccessContext.getLogicalModelSecurityProvider().isModelAuthorized()) {
                throw DataAccessPermissionDeniedException.modelAccessDenied(runtimeModelsProvider.getLogicalModel());
            }
            // The application check uses the authorizations from the context's logical model
            // security provider. It runs after the model check, so a user without model access
            // gets the model denial even if the application is also denied.
            if (!runtimeModelsProvider.getLogicalModel().getApplication(pApplicationName)
                    .isAccessAuthorized(dataAccessContext.getLogicalModelSecurityProvider().getLogicalModelAuthorizations())) {
                throw DataAccessPermissionDeniedException.applicationAccessDenied(pApplicationName);
            }

            return new DataUIContext(dataAccessContext, isPulseEnabled);
        } finally {
            pSemMonitor.done();
        }


    }

    /**
     * Finds the data location by exact Name in the work unit and returns null if there is none.
     * Edition -1 picks the branch's latest edition; any other value is looked up by number within
     * the branch.
     */
    private DataEdition findDataEdition(final IWorkUnit wu, final String pDlocName, int pBranchid, int pEditionid) {
        final DataLocation dloc = WorkUnitUtil.getUniqueObject(wu,
                DataLocation.class, new PropFilter("Name", pDlocName));

        if (dloc == null) {
            return null;
        }
        final DataBranch branch = dloc.getDataBranch(pBranchid);

        if (pEditionid == -1) {
            return branch.getLatestDataEdition();
        } else {
            return branch.getDataEdition(pEditionid);
        }

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ActionBarAdvisor createActionBarAdvisor(
            IActionBarConfigurer pConfigurer) {
        // Returns a plain ActionBarAdvisor, which adds no actions; this matches the bars hidden in
        // preWindowOpen.
        return new ActionBarAdvisor(pConfigurer);
    }

    /**
     * Fills a DefaultApplicationServices from the data access context, so that UI services share
     * its models, providers and security. Both arguments must be non-null, or the assertions fail
     * before anything is built.
     */
    private static ApplicationServices createApplicationServices(
            final DataUIContext dataUIContext,
            final IDataAccessContext dataAccessContext, boolean isPulseEnabled) {
        Assert.assertArgumentNotNull(dataUIContext);
        Assert.assertArgumentNotNull(dataAccessContext);

        // One parser instance is shared by the services and by the business object view metadata
        // factory below.
        final IDataAccessParser dataAccessParser = new DataAccessParserImpl(
                dataAccessContext.getDataAccessModel(), dataAccessContext.getFunctionProvider(), dataAccessContext.getBindVariableProvider());
        final LocaleContext localeContext = new RWTLocaleContext();

        DefaultApplicationServices applicationServices = new DefaultApplicationServices();

        applicationServices.setDataAccessContext(dataAccessContext);
        applicationServices.setDataUIContext(dataUIContext);

        applicationServices.setDataAccessParser(dataAccessParser);
        applicationServices.setDataSecurityContextProvider(dataAccessContext.getSecurityContextProvider());
        applicationServices.setBindVariableProvider(dataAccessContext.getBindVariableProvider());
        applicationServices.setFunctionProvider(dataAccessContext.getFunctionProvider());
        applicationServices.setActivityService(dataAccessContext.getActivityService());
        applicationServices.setLogicalModel(dataAccessContext.getLogicalModel());

        // The physical model is set only when the initPerfDisabled system property is true; with
        // the default false, the services are left without it.
        if (SystemProperties.booleanProp("com.drarara.mdm.initPerfDisabled", false)) {
            applicationServices.setPhysicalModel(dataAccessContext.getPhysicalModel());
        }

        applicationServices.setDataAccessModel(dataAccessContext.getDataAccessModel());
        applicationServices.setCertifQueueRepository(dataAccessContext.getCertifQueueRepository());
        applicationServices.setBuiltInMetadataRegistry(dataAccessContext.getBuiltInMetadataRegistry());

        // Both lookups ignore the ID they are given and return the single logical model of this
        // context, so activity exploring only sees the model of the opened edition.
        LogicalModelProvider logicalModelProvider = new LogicalModelProvider() {
            @Override
            public IModel getLogicalModel(DataEditionID dataEditionID) {
                return dataAccessContext.getLogicalModel();
            }

            @Override
            public IModel getLogicalModel(ModelEditionID modelEditionID) {
                return dataAccessContext.getLogicalModel();
            }
        };

        // Ignores the model and role arguments and always returns the current user's
        // authorizations from this context's security provider.
        final LogicalModelAuthorizationsProvider logicalModelAuthorizationsProvider = new LogicalModelAuthorizationsProvider() {
            @Override
            public LogicalModelAuthorizations getLogicalModelAuthorizations(final IModel model, final Set<String> roles) {
                return dataAccessContext.getSecurityContextProvider()
                        .getSecurityContext().getLogicalModelSecurityProvider()
                        .getLogicalModelAuthorizations();

            }
        };

        // Each DAO gets the repository data source from its own call to getRepositoryDataSource.
        ActivityDao activityDao = new JdbcActivityDao(getRepositoryDataSource());
        ActivityTaskDao taskDao = new JdbcActivityTaskDao(getRepositoryDataSource());

        DataEditionDao dataEditionDao = new MdaDataEditionDao(MDAContext.instance().getDomainManager().getRealm(RepositoryRealm.REALM_ID));

        applicationServices.setActivityExplorer(new DefaultActivityExplorer(dataAccessContext.getSecurityContextProvider(),
                logicalModelProvider, logicalModelAuthorizationsProvider, dataEditionDao, activityDao, taskDao));

        // A call with a load ID returns the data manager of that load's own data access context; a
        // call without one returns the main context's data manager.
        applicationServices.setDataManagerFactory(new DataManagerFactory() {

            @Override
            public IDataManager createDataManager(long loadId) {
                return dataAccessContext.getLoadDataAccessContext(loadId).getDataManager();
            }

            @Override
            public IDataManager createDataManager() {
                return dataAccessContext.getDataManager();
            }
        });

        // The logical-to-view metadata factory is wrapped in a caching factory, so metadata is
        // built from the logical model, application and data access model through the caching
        // wrapper.
        applicationServices.setBusinessObjectViewMetadataFactory(new CachingBusinessObjectViewMetadataFactory(new LogicalToBusinessObjectViewMetadataFactory(
                dataAccessContext.getLogicalModel(),
                dataAccessContext.getApplication(),
                dataAccessContext.getDataAccessModel(),
                dataAccessParser)));

        applicationServices.setBusinessObjectViewPreferenceStore(new DefaultBusinessObjectViewPreferenceStore(
                dataAccessContext.getModelEditionID(),
                dataAccessContext.getDataAccessSecurityProvider()));

        applicationServices.setPreferenceStore(DataActivator.instance().getPreferenceStore());
        applicationServices.setLocaleContext(localeContext);
        // The converter registry is chosen by the RWT locale context's locale, the same context
        // that is given to the action configurer.
        applicationServices.setConverterRegistry(OrderedConverterRegistry.getDefault(localeContext.getLocale()));
        applicationServices.setFilterDefinitionRegistry(new DefaultFilterDefinitionRegistry(
                dataAccessContext.getModelEditionID(),
                new DefaultFilterDefinitionPreferenceStore(dataAccessContext.getDataAccessSecurityProvider())));

        applicationServices.setActionConfigurer(buildDefaultActionConfigurer(localeContext));

        // Pulse metrics are wired only when the UI context reports pulse as available. If the
        // metrics data source cannot be found through JNDI, the pivot sources factory is simply
        // left unset and the application opens without it.
        if (dataUIContext.isPulseAvailable()) {
            try {
                IPlatformDataSourceProvider datasourceProvider = CoreServicesLocator.instance().getDataSourceProvider();
                DataSource metricsDS = datasourceProvider.getDataSource("java:comp/env/jdbc/DRARARA_PULSE_METRICS");
                applicationServices.setPulseMetricsPivotSourcesFactory(new DefaultPulseMetricsPivotSourcesFactory(metricsDS));
            } catch (NamingException e) {
                Logger logger = LoggerFactory.getLogger(DataWindowAdvisor.class);
                // The failure is logged only at debug level, followed by the JNDI data source
                // names that are available. A second NamingException while listing them is logged
                // and swallowed as well.
                if (logger.isDebugEnabled()) {
                    logger.debug("Pulse DataSource 'java:comp/env/jdbc/DRARARA_PULSE_METRICS' not found", e);
                    try {
                        logger.debug("Available datasources are " + StringUtils.join(CoreServicesLocator.instance().getDataSourceProvider().getJNDIDataSourceNames(), ", ", Appenders.wrap("'", "'")));
                    } catch (NamingException ne2) {
                        logger.debug("Error listing datasources", ne2);
                    }
                }
            }
        }
        return applicationServices;
    }

    /**
     * Asks the core data source provider each time it is called; nothing is cached here.
     */
    private static DataSource getRepositoryDataSource() {
        return CoreServicesLocator.instance().getDataSourceProvider().getRepositoryDatasource();
    }

    /**
     * Copies every key of the images resource bundle into a map, so the configurer receives plain
     * key-to-resource strings. The bundle is resolved for the locale context's locale with the
     * usual ResourceBundle fallback, through the DatabenchUtil class loader. If no bundle exists,
     * ResourceBundle.getBundle throws MissingResourceException.
     */
    public static DefaultActionConfigurer buildDefaultActionConfigurer(LocaleContext localeContext) {
        // Icon resources are loaded through the DatabenchUtil class loader
        Map<String, String> iconResources = new HashMap<String, String>();
        final ResourceBundle resourceBundle = ResourceBundle.getBundle("com.drarara.mdm.dataui.images", localeContext.getLocale(), DatabenchUtil.class.getClassLoader());
        for (String key : resourceBundle.keySet()) {
            iconResources.put(key, resourceBundle.getString(key));
        }

        DefaultActionConfigurer actionConfigurer = new DefaultActionConfigurer(iconResources, localeContext);
        return actionConfigurer;
    }

    /**
     * Delegates to the data location service; a false result makes openApplication show the "not
     * available" dialog before any context is built.
     */
    private boolean isReadyForDataAccess(DataEdition edition) {
        return ApplicationContext.instance().getDataLocationService().isReadyForDataAccess(edition);
    }

}
