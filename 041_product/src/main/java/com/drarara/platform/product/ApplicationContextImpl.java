/*
 * Collects the platform services that the component runtime injects through paired set or bind and
 * unbind methods, and hands them out through the ApplicationContext getters. Calling start
 * publishes the object as the static shared instance and builds the overview factory;
 * resetInstance clears that publication. Several getters do not return null when their service is
 * unbound: they build a default from MDAContext and CoreServicesLocator, cache it in the same
 * field, and return it. Those services must therefore already be started. Unbinding clears the
 * field, so the next call builds a fresh default. The runtime generation getter throws instead of
 * returning null.
 */
package com.drarara.platform.product;

import com.drarara.commons.mda.MDAContext;
import com.drarara.mdm.dashboard.runtime.domain.DashboardAppProvider;
import com.drarara.mdm.datahub.admin.DataLocationAdminService;
import com.drarara.mdm.datahub.admin.impl.DefaultDataLocationAdminService;
import com.drarara.mdm.datahub.datanotif.DataNotificationService;
import com.drarara.mdm.datahub.datanotif.impl.DefaultDataNotificationService;
import com.drarara.mdm.datahub.infra.DataLocationLogicalModelProvider;
import com.drarara.mdm.datahub.infra.impl.DefaultDataLocationLogicalModelProvider;
import com.drarara.mdm.datahub.services.load.ContinuousLoadService;
import com.drarara.mdm.datahub.services.load.impl.DefaultContinuousLoadService;
import com.drarara.mdm.dataui.domain.fuzzylookup.FuzzyLookupRuleService;
import com.drarara.mdm.integration.purge.DataPurgeRunnerImpl;
import com.drarara.mdm.integration.purge.IPurgeService;
import com.drarara.mdm.integration.purge.PurgeServiceImpl;
import com.drarara.mdm.platform.images.ImageRepository;
import com.drarara.mdm.platform.translation.TranslationsService;
import com.drarara.mdm.runtime.model.factory.BuiltInMetadataRegistryFactory;
import com.drarara.mdm.runtime.model.factory.DataAccessModelFactory;
import com.drarara.mdm.runtime.model.factory.FunctionProviderFactory;
import com.drarara.mdm.runtime.model.factory.LogicalModelProvider;
import com.drarara.mdm.runtime.model.factory.PhysicalModelFactory;
import com.drarara.mdm.runtime.model.factory.SemQLModelFactory;
import com.drarara.platform.engine.core.IExecutionEngine;
import com.drarara.platform.idm.service.role.PlatformRoleQueryService;
import com.drarara.platform.infra.data.PreferenceStoreProvider;
import com.drarara.platform.integration.submit.IntegrationLoadService;
import com.drarara.platform.language.semql.functions.IFunctionProvider;
import com.drarara.platform.md.core.dataedition.DataLocationService;
import com.drarara.platform.md.core.runtime.generation.RuntimeGenerationService;
import com.drarara.platform.md.mdaconfig.IConfiguredMDAContextProvider;
import com.drarara.platform.product.ws.WebServiceManager;
import com.drarara.platform.repository.application.RestClientImpExpService;
import com.drarara.platform.repository.domain.restclient.RestClientInstanceFactory;
import com.drarara.platform.repository.job.IntegrationJobDefinitionFactory;
import com.drarara.platform.secrets.SecretsManagementService;
import com.drarara.platform.security.IDrararaPlatformUser;
import com.drarara.platform.security.IDrararaPlatformUserProvider;
import com.drarara.ui.platform.product.views.OverviewFactory;

/**
 * Holds the services bound by the component runtime and exposes the most recently started instance
 * as a shared singleton. Each service is bound with its set method and released with its unbind
 * method; its getter returns null while it is not bound.
 */
public class ApplicationContextImpl implements ApplicationContext {

	/**
	 * Unlike the other service fields, a null value here makes the getter throw rather than return
	 * null. The default data location admin service and logical model provider both depend on
	 * this.
	 */
	private RuntimeGenerationService mRuntimeGenerationService;
	private OverviewFactory mOverViewFactory;
	/**
	 * Shared by every caller of instance(); each call to start overwrites it, so the last started
	 * object wins.
	 */
	private static ApplicationContextImpl sInstance = null;
	private IExecutionEngine mExecutionEngine;
	private IDrararaPlatformUserProvider mDrararaPlatformUserProvider;
	private DataLocationService mDataLocationService;
	private IFunctionProvider mFunctionProvider;
	private WebServiceManager mWebServiceManager;
	private MDAContext mMdaContext;
	private IConfiguredMDAContextProvider mMdaDomainConfiguration;
	private IPurgeService mPurgeService;
	private ContinuousLoadService mContinuousLoadService;
	private DataLocationAdminService mDataLocationAdminService;
	private DataNotificationService mDataNotificationService;
	private DataLocationLogicalModelProvider mDataLocationLogicalModelProvider;
	private LogicalModelProvider mModelEditionLogicalModelProvider;
	private BuiltInMetadataRegistryFactory mBuiltInMetadataRegistryFactory;
	private DataAccessModelFactory mDataAccessModelFactory;
	private PhysicalModelFactory mPhysicalModelFactory;
	private SemQLModelFactory mSemQLModelFactory;
	private FunctionProviderFactory mFunctionProviderFactory;
	private IntegrationJobDefinitionFactory mIntegrationJobDefinitionFactory;
	private ImageRepository mImageRepository;
	private TranslationsService mTranslationService;
	private PreferenceStoreProvider mPreferenceStoreProvider;
	private PlatformRoleQueryService mPlatformRoleQueryService;
	private RestClientImpExpService mRestClientImpExpService;
	private RestClientInstanceFactory mRestClientInstanceFactory;
	private SecretsManagementService mSecretsManagementService;
	private FuzzyLookupRuleService mFuzzyLookupRuleService;
	private DashboardAppProvider mDashboardAppProvider;

    public void bindDataLocationService(final DataLocationService pDataLocationService) {
        mDataLocationService = pDataLocationService;
    }

    /**
     * The argument is not compared with the bound service; the field is cleared whatever is
     * passed, as in every unbind method of this class.
     */
    public void unbindDataLocationService(final DataLocationService pDataLocationService) {
        mDataLocationService = null;
    }

    /**
     * Získá Odkaz na Datovou Lokaci.
     * 
     * @return the bound data location service, or null
     */
    @Override
    public DataLocationService getDataLocationService() {
        return mDataLocationService;
    }

	/**
	 * The default purge service reads the engine through a method reference to its getter, so a
	 * later call here is seen by it without rebuilding that service.
	 */
	public void setExecutionEngine(IExecutionEngine pExecutionEngine) {
		mExecutionEngine = pExecutionEngine;
	}

	/**
	 * After this, getPlatformUser fails with a NullPointerException until a provider is set again.
	 */
	public void unbindDrararaPlatformUserProvider(IDrararaPlatformUserProvider pDrararaPlatformUserProvider) {
		mDrararaPlatformUserProvider = null;
	}

	public void unbindExecutionEngine(IExecutionEngine pExecutionEngine) {
		mExecutionEngine = null;
	}

	public void setDrararaPlatformUserProvider(IDrararaPlatformUserProvider pDrararaPlatformUserProvider) {
		mDrararaPlatformUserProvider = pDrararaPlatformUserProvider;
	}

	public void start() {
		// The instance is published before the overview factory is built, so if construction
		// fails, instance() still returns this object with a null overview factory.
		sInstance = this;
		try {
			mOverViewFactory = new OverviewFactory();
		} catch (Exception e) {
			// The trace is printed and the failure is rethrown wrapped, so the runtime sees start
			// fail rather than continue silently.
			e.printStackTrace();
			throw new IllegalStateException(e);
		}
	}

	@Override
	public IExecutionEngine getExecutionEngine() {
		return mExecutionEngine;
	}

	public static ApplicationContextImpl instance() {
		// Fails fast instead of returning null, so any service access before start (or after
		// resetInstance) throws here with a clear message.
		if (sInstance == null) {
			throw new RuntimeException("ApplicationContext instance not yet initialized !!");
		}
		return sInstance;
	}

	@Override
	public RuntimeGenerationService getRuntimeGenerationService() {
		// Throwing here also stops the lazy admin service and logical model provider defaults from
		// being built; since the throw comes before their assignment, their fields stay null and
		// the next call tries again.
		if (mRuntimeGenerationService == null) {
			throw new RuntimeException("RuntimeGenerationService not bound yet");
		}
		return mRuntimeGenerationService;
	}

	/**
	 * There is no unbind for this service; passing null here makes the getter throw again.
	 */
	public void setRuntimeGenerationService(RuntimeGenerationService pRuntimeGenerationService) {
		mRuntimeGenerationService = pRuntimeGenerationService;
	}

	@Override
	public OverviewFactory getOverViewFactory() {
		return mOverViewFactory;
	}

	/**
	 * Clears the shared instance.
	 */
	static void resetInstance() {
		// Only the static reference is dropped; the object's bound services are kept, and
		// instance() throws until some context is started again.
		sInstance = null;
	}

	@Override
	public IDrararaPlatformUser getPlatformUser() {
		// Dereferences the provider directly, so calling this while no user provider is set throws
		// a NullPointerException.
		return mDrararaPlatformUserProvider.getUser();
	}

	@Override
	public IFunctionProvider getFunctionProvider() {
		return mFunctionProvider;
	}

	public void setFunctionProvider(IFunctionProvider pFunctionProvider) {
		this.mFunctionProvider = pFunctionProvider;
	}

	@Override
	public WebServiceManager getWebServiceManager() {
		return mWebServiceManager;
	}

	public void setWebServiceManager(WebServiceManager pWebServiceManager) {
		mWebServiceManager = pWebServiceManager;
	}

	public void unbindWebServiceManager(WebServiceManager pWebServiceManager) {
		mWebServiceManager = null;
	}

	@Override
	public MDAContext getMdaContext() {
		return mMdaContext;
	}

	public void setMdaContext(MDAContext pMdaContext) {
		mMdaContext = pMdaContext;
	}

	public void unbindMdaContext(MDAContext pMdaContext) {
		mMdaContext = null;
	}

	@Override
	public IConfiguredMDAContextProvider getMdaDomainConfiguration() {
		return mMdaDomainConfiguration;
	}

	public void setMdaDomainConfiguration(IConfiguredMDAContextProvider pMdaDomainConfiguration) {
		mMdaDomainConfiguration = pMdaDomainConfiguration;
	}

	public void unbindMdaDomainConfiguration(IConfiguredMDAContextProvider pMdaDomainConfiguration) {
		mMdaDomainConfiguration = null;
	}

	@Override
	/**
	 * @return the bound service, or one over the MDA context's domain manager whose data branch
	 *         purges run in the bound execution engine
	 */
	public IPurgeService getPurgeService() {
		// Building the default requires MDAContext.instance() and CoreServicesLocator.instance()
		// to be available; if either throws, nothing is cached and the next call retries.
		if (mPurgeService == null) {
			// Unlike the default purge service in CoreServicesLocator, this one gets a data purge
			// runner, which reaches the execution engine through the getter at the moment it runs,
			// not when it is created.
			mPurgeService = new PurgeServiceImpl(MDAContext.instance().getDomainManager(), new DataPurgeRunnerImpl(
					MDAContext.instance().getDomainManager(), this::getExecutionEngine, CoreServicesLocator.instance().getRepositoryDataSourceProvider()));
		}
		return mPurgeService;
	}

	/**
	 * Passing null here does not leave the service absent: the next getter call builds the
	 * default.
	 */
	public void setPurgeService(IPurgeService pPurgeService) {
		mPurgeService = pPurgeService;
	}

	/**
	 * Clearing the field means the next getPurgeService call builds a fresh default rather than
	 * returning null.
	 */
	public void unbindPurgeService(IPurgeService pPurgeService) {
		mPurgeService = null;
	}

	/**
	 * @return the bound service, or one that submits the continuous loads of the repository with
	 *         the integration load service of the repository data source, moving their rows in the
	 *         data sources of their data locations
	 */
	@Override
	public ContinuousLoadService getContinuousLoadService() {
		// The default is cached in the field, so set and unbind calls made later replace or
		// discard it just as they would a bound service.
		if (mContinuousLoadService == null) {
			// The integration load service is created once here over the repository data source as
			// it is at that moment; a later change of data source provider does not reach this
			// cached default.
			mContinuousLoadService = new DefaultContinuousLoadService(MDAContext.instance().getDomainManager(),
					new IntegrationLoadService(CoreServicesLocator.instance().getRepositoryDataSourceProvider().getRepositoryDataSource()),
					CoreServicesLocator.instance().getPlatformManager(), CoreServicesLocator.instance().getRepositoryDataSourceProvider());
		}
		return mContinuousLoadService;
	}

	public void setContinuousLoadService(ContinuousLoadService pContinuousLoadService) {
		mContinuousLoadService = pContinuousLoadService;
	}

	public void unbindContinuousLoadService(ContinuousLoadService pContinuousLoadService) {
		mContinuousLoadService = null;
	}

	/**
	 * @return the bound service, or one over the repository, the runtime generation service and
	 *         the platform data sources
	 */
	@Override
	public DataLocationAdminService getDataLocationAdminService() {
		// Because the default calls getRuntimeGenerationService, this getter throws while no
		// runtime generation service is bound, even when MDAContext and CoreServicesLocator are
		// ready.
		if (mDataLocationAdminService == null) {
			mDataLocationAdminService = new DefaultDataLocationAdminService(MDAContext.instance().getDomainManager(),
					getRuntimeGenerationService(), CoreServicesLocator.instance().getRepositoryDataSourceProvider());
		}
		return mDataLocationAdminService;
	}

	public void setDataLocationAdminService(DataLocationAdminService pDataLocationAdminService) {
		mDataLocationAdminService = pDataLocationAdminService;
	}

	public void unbindDataLocationAdminService(DataLocationAdminService pDataLocationAdminService) {
		mDataLocationAdminService = null;
	}

	@Override
	public DataNotificationService getDataNotificationService() {
		// The default needs only MDAContext.instance(), so it can be built before
		// CoreServicesLocator has started.
		if (mDataNotificationService == null) {
			mDataNotificationService = new DefaultDataNotificationService(MDAContext.instance().getDomainManager());
		}
		return mDataNotificationService;
	}

	public void setDataNotificationService(DataNotificationService pDataNotificationService) {
		mDataNotificationService = pDataNotificationService;
	}

	public void unbindDataNotificationService(DataNotificationService pDataNotificationService) {
		mDataNotificationService = null;
	}

	@Override
	public DataLocationLogicalModelProvider getDataLocationLogicalModelProvider() {
		// Like the admin service, this default needs a bound runtime generation service and throws
		// otherwise; once built, it keeps that service even if another is set later.
		if (mDataLocationLogicalModelProvider == null) {
			mDataLocationLogicalModelProvider = new DefaultDataLocationLogicalModelProvider(MDAContext.instance().getDomainManager(),
					getRuntimeGenerationService());
		}
		return mDataLocationLogicalModelProvider;
	}

	public void setDataLocationLogicalModelProvider(DataLocationLogicalModelProvider pDataLocationLogicalModelProvider) {
		mDataLocationLogicalModelProvider = pDataLocationLogicalModelProvider;
	}

	public void unbindDataLocationLogicalModelProvider(DataLocationLogicalModelProvider pDataLocationLogicalModelProvider) {
		mDataLocationLogicalModelProvider = null;
	}

	@Override
	public LogicalModelProvider getModelEditionLogicalModelProvider() {
		// Plain field read: null until the runtime calls the set method, with no default built
		// here.
		return mModelEditionLogicalModelProvider;
	}

	public void setModelEditionLogicalModelProvider(LogicalModelProvider pModelEditionLogicalModelProvider) {
		mModelEditionLogicalModelProvider = pModelEditionLogicalModelProvider;
	}

	public void unbindModelEditionLogicalModelProvider(LogicalModelProvider pModelEditionLogicalModelProvider) {
		mModelEditionLogicalModelProvider = null;
	}

	@Override
	public BuiltInMetadataRegistryFactory getBuiltInMetadataRegistryFactory() {
		return mBuiltInMetadataRegistryFactory;
	}

	public void setBuiltInMetadataRegistryFactory(BuiltInMetadataRegistryFactory pBuiltInMetadataRegistryFactory) {
		mBuiltInMetadataRegistryFactory = pBuiltInMetadataRegistryFactory;
	}

	public void unbindBuiltInMetadataRegistryFactory(BuiltInMetadataRegistryFactory pBuiltInMetadataRegistryFactory) {
		mBuiltInMetadataRegistryFactory = null;
	}

	@Override
	public DataAccessModelFactory getDataAccessModelFactory() {
		return mDataAccessModelFactory;
	}

	public void setDataAccessModelFactory(DataAccessModelFactory pDataAccessModelFactory) {
		mDataAccessModelFactory = pDataAccessModelFactory;
	}

	public void unbindDataAccessModelFactory(DataAccessModelFactory pDataAccessModelFactory) {
		mDataAccessModelFactory = null;
	}

	@Override
	public PhysicalModelFactory getPhysicalModelFactory() {
		return mPhysicalModelFactory;
	}

	public void setPhysicalModelFactory(PhysicalModelFactory pPhysicalModelFactory) {
		mPhysicalModelFactory = pPhysicalModelFactory;
	}

	public void unbindPhysicalModelFactory(PhysicalModelFactory pPhysicalModelFactory) {
		mPhysicalModelFactory = null;
	}

	@Override
	public SemQLModelFactory getSemQLModelFactory() {
		return mSemQLModelFactory;
	}

	public void setSemQLModelFactory(SemQLModelFactory pSemQLModelFactory) {
		mSemQLModelFactory = pSemQLModelFactory;
	}

	public void unbindSemQLModelFactory(SemQLModelFactory pSemQLModelFactory) {
		mSemQLModelFactory = null;
	}

	@Override
	public FunctionProviderFactory getFunctionProviderFactory() {
		return mFunctionProviderFactory;
	}

	public void setFunctionProviderFactory(FunctionProviderFactory pFunctionProviderFactory) {
		mFunctionProviderFactory = pFunctionProviderFactory;
	}

	public void unbindFunctionProviderFactory(FunctionProviderFactory pFunctionProviderFactory) {
		mFunctionProviderFactory = null;
	}

	@Override
	public IntegrationJobDefinitionFactory getIntegrationJobDefinitionFactory() {
		return mIntegrationJobDefinitionFactory;
	}

	public void setIntegrationJobDefinitionFactory(IntegrationJobDefinitionFactory pIntegrationJobDefinitionFactory) {
		mIntegrationJobDefinitionFactory = pIntegrationJobDefinitionFactory;
	}

	public void unbindIntegrationJobDefinitionFactory(IntegrationJobDefinitionFactory pIntegrationJobDefinitionFactory) {
		mIntegrationJobDefinitionFactory = null;
	}

	@Override
	public ImageRepository getImageRepository() {
		return mImageRepository;
	}

	public void setImageRepository(ImageRepository pImageRepository) {
		mImageRepository = pImageRepository;
	}

	public void unbindImageRepository(ImageRepository pImageRepository) {
		mImageRepository = null;
	}

	@Override
	public TranslationsService getTranslationService() {
		return mTranslationService;
	}

	public void setTranslationService(TranslationsService pTranslationService) {
		mTranslationService = pTranslationService;
	}

	public void unbindTranslationService(TranslationsService pTranslationService) {
		mTranslationService = null;
	}

	@Override
	public PreferenceStoreProvider getPreferenceStoreProvider() {
		return mPreferenceStoreProvider;
	}

	public void setPreferenceStoreProvider(PreferenceStoreProvider pPreferenceStoreProvider) {
		mPreferenceStoreProvider = pPreferenceStoreProvider;
	}

	public void unbindPreferenceStoreProvider(PreferenceStoreProvider pPreferenceStoreProvider) {
		mPreferenceStoreProvider = null;
	}

	@Override
	public PlatformRoleQueryService getPlatformRoleQueryService() {
		return mPlatformRoleQueryService;
	}

	public void setPlatformRoleQueryService(PlatformRoleQueryService pPlatformRoleQueryService) {
		mPlatformRoleQueryService = pPlatformRoleQueryService;
	}

	public void unbindPlatformRoleQueryService(PlatformRoleQueryService pPlatformRoleQueryService) {
		mPlatformRoleQueryService = null;
	}

	@Override
	/**
	 * @return the bound service, or one over the MDA context's domain manager
	 */
	public RestClientImpExpService getRestClientImpExpService() {
		// The default takes no constructor arguments, so building it does not depend on MDAContext
		// or CoreServicesLocator having started.
		if (mRestClientImpExpService == null) {
			mRestClientImpExpService = new RestClientImpExpService();
		}
		return mRestClientImpExpService;
	}

	public void setRestClientImpExpService(RestClientImpExpService pRestClientImpExpService) {
		mRestClientImpExpService = pRestClientImpExpService;
	}

	public void unbindRestClientImpExpService(RestClientImpExpService pRestClientImpExpService) {
		mRestClientImpExpService = null;
	}

	@Override
	/**
	 * @return the bound factory, or one over the MDA context's domain manager
	 */
	public RestClientInstanceFactory getRestClientInstanceFactory() {
		// As with the import/export service, the default here is built without arguments and
		// cached until unbound or replaced.
		if (mRestClientInstanceFactory == null) {
			mRestClientInstanceFactory = new RestClientInstanceFactory();
		}
		return mRestClientInstanceFactory;
	}

	public void setRestClientInstanceFactory(RestClientInstanceFactory pRestClientInstanceFactory) {
		mRestClientInstanceFactory = pRestClientInstanceFactory;
	}

	public void unbindRestClientInstanceFactory(RestClientInstanceFactory pRestClientInstanceFactory) {
		mRestClientInstanceFactory = null;
	}

	@Override
	public SecretsManagementService getSecretsManagementService() {
		return mSecretsManagementService;
	}

	public void setSecretsManagementService(SecretsManagementService pSecretsManagementService) {
		mSecretsManagementService = pSecretsManagementService;
	}

	public void unbindSecretsManagementService(SecretsManagementService pSecretsManagementService) {
		mSecretsManagementService = null;
	}

	@Override
	public FuzzyLookupRuleService getFuzzyLookupRuleService() {
		return mFuzzyLookupRuleService;
	}

	public void setFuzzyLookupRuleService(FuzzyLookupRuleService pFuzzyLookupRuleService) {
		mFuzzyLookupRuleService = pFuzzyLookupRuleService;
	}

	public void unbindFuzzyLookupRuleService(FuzzyLookupRuleService pFuzzyLookupRuleService) {
		mFuzzyLookupRuleService = null;
	}

	@Override
	public DashboardAppProvider getDashboardAppProvider() {
		// Plain field read with no default; callers must handle null while no dashboard app
		// provider is bound.
		return mDashboardAppProvider;
	}

	public void setDashboardAppProvider(DashboardAppProvider pDashboardAppProvider) {
		mDashboardAppProvider = pDashboardAppProvider;
	}

	public void unbindDashboardAppProvider(DashboardAppProvider pDashboardAppProvider) {
		mDashboardAppProvider = null;
	}
}
