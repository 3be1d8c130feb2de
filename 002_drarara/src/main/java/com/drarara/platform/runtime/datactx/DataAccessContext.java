/*
 * Builds everything needed to read and change data in one data edition. The constructor resolves
 * the data location's data source, records the edition and model edition identifiers, computes the
 * platform and model bind variable values, and creates the SemQL data manager right away. Most
 * other services are created on the first getter call, cached in a field and wired to each other
 * through those same getters. For example, the security chain runs from the logical model provider
 * to the data access provider and then to the UI and application providers. Logical, data access,
 * SemQL and physical models are fetched from the runtime models provider on every call, while the
 * UI model and built-in registry are cached after the first fetch.
 */
package com.drarara.platform.runtime.datactx;

import com.drarara.commons.util.groovy.ThreadSafeInterpreter;
import com.drarara.commons.util.progress.LazySemProgressMonitor;
import com.drarara.mdm.runtime.model.builtin.IBuiltInMetadataRegistry;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.IExtendedRuntimeModelsProvider;
import com.drarara.mdm.runtime.model.integration.IIntegrationJob;
import com.drarara.mdm.runtime.model.logical.IApplication;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.logical.IModelJob;
import com.drarara.mdm.runtime.model.physical.IPhysicalModel;
import com.drarara.mdm.runtime.model.security.IApplicationSecurityProvider;
import com.drarara.mdm.runtime.model.security.IDataAccessModelSecurityProvider;
import com.drarara.mdm.runtime.model.security.ILogicalModelSecurityProvider;
import com.drarara.mdm.runtime.model.security.IUIModelSecurityProvider;
import com.drarara.mdm.runtime.model.security.impl.ApplicationSecurityProviderImpl;
import com.drarara.mdm.runtime.model.security.impl.DataAccessModelSecurityProviderImpl;
import com.drarara.mdm.runtime.model.security.impl.LogicalModelSecurityProviderImpl;
import com.drarara.mdm.runtime.model.security.impl.UIModelSecurityProviderImpl;
import com.drarara.mdm.runtime.model.semql.ISemQLModel;
import com.drarara.mdm.runtime.model.ui.IUIModel;
import com.drarara.mdm.runtime.platform.DataEditionID;
import com.drarara.mdm.runtime.platform.ModelEditionID;
import com.drarara.platform.data.core.datamgr.DataAccessExpressionBuilder;
import com.drarara.platform.data.core.datamgr.IBindVariableValueProvider;
import com.drarara.platform.data.core.datamgr.IModelVariableValueProviderService;
import com.drarara.platform.data.core.datamgr.impl.DataManagerImpl;
import com.drarara.platform.data.core.datamgr.impl.LongObjectLoadingStrategy;
import com.drarara.platform.infra.datasource.IPlatformDataSourceProvider;
import com.drarara.platform.language.semql.bindvariable.BindVariableProvider;
import com.drarara.platform.language.semql.bindvariable.IBindVariableProvider;
import com.drarara.platform.language.semql.functions.IFunctionProvider;
import com.drarara.platform.repository.domain.repository.DataEdition;
import com.drarara.platform.repository.domain.repository.DataEditionStatus;
import com.drarara.platform.repository.domain.repository.ModelEdition;
import com.drarara.platform.runtime.activity.IAdvancedActivityService;
import com.drarara.platform.runtime.activity.dataentry.impl.AbstractDataEntryServicesFactory;
import com.drarara.platform.runtime.activity.dataentry.impl.DefaultDataEntryServicesFactory;
import com.drarara.platform.runtime.activity.dups.impl.DupsQueryBuilder;
import com.drarara.platform.runtime.activity.impl.ActivityHelper;
import com.drarara.platform.runtime.activity.impl.ActivityServiceImpl;
import com.drarara.platform.runtime.activity.impl.IActivityNotifier;
import com.drarara.platform.runtime.activity.impl.TransitionValidationService;
import com.drarara.platform.runtime.certifqueue.ICertifQueueRepository;
import com.drarara.platform.runtime.certifqueue.impl.CertifQueueRepository;
import com.drarara.platform.runtime.stats.IDataStatisticsService;
import com.drarara.platform.runtime.stats.impl.DataStatisticsServiceImpl;

import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * Default implementations for {@link IDataAccessContext}
 *
 */
public class DataAccessContext implements IDataAccessContext {
    /** Thread Safe Interpreter */
    private ThreadSafeInterpreter mThreadSafeInterpreter;
    /** Repository datasource */
    private DataSource mRepositoryDataSource;
    /** Data Location datasource */
    private DataSource mDataLocationDataSource;
    // Models
    /** Runtime models provider */
    private IExtendedRuntimeModelsProvider mRuntimeModelsProvider;
    /** UI Model */
    private IUIModel mUIModel;
    /** Data Manager (SemQL engine) */
    private DataManagerImpl mDataManager;
    /** Built In metadata registry */
    private IBuiltInMetadataRegistry mBuiltInMetadataRegistry;
    // BindVars
    /** User name and platform roles used for security control */
    private String mUserName;
    /**
     * Platform role names passed with mUserName to the logical model security provider, which
     * every other security provider here builds on.
     */
    private Set<String> mUserPlatformRoleNames;
    /** The Function provider */
    private IFunctionProvider mFunctionProvider;
    /** Certif queue accessor */
    private ICertifQueueRepository mCertifQueueRepo;
    /** Used Application or null for the fullmodel context */
    private IApplication mApplication;
    /** Notifier used to notify activity changes */
    private IActivityNotifier mActivityNotifier;
    /** The Application Security Provider */
    private IApplicationSecurityProvider mApplicationSecurityProvider;
    // Providers
    /** Security Provider for the Logical Model */
    private LogicalModelSecurityProviderImpl mLogicalModelSecurityProvider;
    /** Security Provider for the Data Access Model */
    private DataAccessModelSecurityProviderImpl mDataAccessModelSecurityProvider;
    /** Security Provider for the UI Model */
    private IUIModelSecurityProvider mUIModelSecurityProvider;
    /** Bind variables available in the data context */
    private BindVariableProvider mBindVariableProvider;
    // Data Location and data edition system variables
    private ModelEditionID mModelEditionID;
    private DataEditionID mDataEditionID;
    /**
     * Internal identifier of the edition's data branch, used only by the activity helper.
     */
    private final UUID mDataBranchUUID;
    /**
     * Internal identifier of the data edition, passed to the activity service and the activity
     * helper.
     */
    private final UUID mDataEditionUUID;
    /**
     * Status captured once in the constructor; isDataEditionOpen reads this value and never asks
     * the edition again.
     */
    private DataEditionStatus mDataEditionStatus;
    /**
     * Model variable values computed once in the constructor from the platform bindings;
     * getBindVariableValueProvider and getVariableBindingProvider both return this same instance.
     */
    private IBindVariableValueProvider mModelBindVariableValueProvider;
    private IAdvancedActivityService mAdvancedActivityService;
    /**
     * Platform bindings built from the data edition ID and user name; they feed both the model
     * variable computation and mPlatformBindVariableValueProvider.
     */
    private Map<String, Object> mPlatformBindings;
    /**
     * Platform-only value provider, given to the data manager and the duplicate query builder.
     */
    private StaticBindVariableValueProvider mPlatformBindVariableValueProvider;

    // Utils
    /** Statistics service */
    private DataStatisticsServiceImpl mStatsService;
    private DataAccessExpressionBuilder mExpressionBuilder;
    private DupsQueryBuilder mDupsQueryBuilder;
    private ActivityHelper mActivityHelper;
    private TransitionValidationService mTransitionValidationService;
    private LongObjectLoadingStrategy mDataManagerLOBStrategy;
    /**
     * Defaults to false; it is copied into the data manager at construction and into the data
     * entry factory when that factory is first created.
     */
    private boolean mDataManagerDisableDefaultOrderBy;
    /**
     * Created on the first getDataEntryServicesFactory call and shared by every load context from
     * getLoadDataAccessContext.
     */
    private DefaultDataEntryServicesFactory mDataEntryServicesFactory;

    /**
     * Builds a new context
     *
     * @param pDataSourceProvider Data source provider
     * @param pThreadSafeInterpreter Thread safe interpreter
     * @param pFunctionProvider Function provider
     * @param pUserName User name used for SemQL Model Security
     * @param pRuntimeModelsProvider The Runtime Models Provider.
     * @param pVariableValueService Variable value provider for model variables
     */
    public DataAccessContext(IPlatformDataSourceProvider pDataSourceProvider, DataEdition pDataEdition,
        ThreadSafeInterpreter pThreadSafeInterpreter, IFunctionProvider pFunctionProvider, String pUserName,
        Set<String> pPlatformRoleNames, IExtendedRuntimeModelsProvider pRuntimeModelsProvider, String pApplicationName,
        IActivityNotifier pActivityNotifier, IModelVariableValueProviderService pVariableValueService) {
        mThreadSafeInterpreter = pThreadSafeInterpreter;
        // The data source name is read from the edition's branch's data location, so each data
        // location can point to its own database.
        String dsName = pDataEdition.getDataBranch().getDataLocation().getDataSourceName();
        try {
            mDataLocationDataSource = pDataSourceProvider.getDataSource(dsName);
        } catch (NamingException ex) {
            // The naming failure is rethrown with the data location and name attached, so
            // construction fails instead of leaving the data source null.
            throw new InvalidDataLocDataSourceException(pDataEdition.getDataBranch().getDataLocation(), dsName, ex);
        }

        mRepositoryDataSource = pDataSourceProvider.getRepositoryDatasource();
        mFunctionProvider = pFunctionProvider;
        mUserName = pUserName;
        mUserPlatformRoleNames = pPlatformRoleNames;
        // Location name, branch ID and edition ID form the identifier behind getDataBranchNumber,
        // getDataEditionNumber, getDataEditionName and getDataLocationName.
        mDataEditionID = new DataEditionID(pDataEdition.getDataLocationName(), pDataEdition.getBranchID(),
            pDataEdition.getEditionID());
        mDataBranchUUID = pDataEdition.getDataBranch().getInternalID();
        mDataEditionUUID = pDataEdition.getInternalID();
        mDataEditionStatus = pDataEdition.getStatus();

        // The model edition comes from the deployment recorded on this data edition, so the
        // context always matches the model actually deployed there.
        ModelEdition modelEdition = pDataEdition.getDeployedModelEdition().getModelEdition();
        mModelEditionID = new ModelEditionID(modelEdition.getModelName(), modelEdition.getBranchID(),
            modelEdition.getEditionID());

        // Must be set before getLogicalModel is called on the next lines, because that getter
        // delegates to this provider.
        mRuntimeModelsProvider = pRuntimeModelsProvider;
        // With no application name, mApplication stays null (full model context), and
        // getActivityService then returns null.
        if (pApplicationName != null) {
            mApplication = getLogicalModel().getApplication(pApplicationName);
        }
        mActivityNotifier = pActivityNotifier;

        mPlatformBindings =
            DataManagerImpl.createDataManagerPlatformBindings(mDataEditionID, mUserName);
        // Model variables are evaluated with the platform bindings as input, so their values can
        // depend on the user and data edition; the third argument is passed as null.
        final Map<String, Object> values =
            pVariableValueService.getModelVariableValues(getLogicalModel(), mPlatformBindings, null);
        mModelBindVariableValueProvider = new StaticBindVariableValueProvider(values);
        mPlatformBindVariableValueProvider = new StaticBindVariableValueProvider(mPlatformBindings);
        // getDataAccessSecurityProvider here triggers creation of the logical model security
        // provider, which needs mUserName and mUserPlatformRoleNames to be assigned first.
        final DataManagerImpl dManager =
            new DataManagerImpl(mDataLocationDataSource, getDataAccessModel(), mPlatformBindVariableValueProvider,
                mModelBindVariableValueProvider, mFunctionProvider, getDataAccessSecurityProvider());
        if (mDataManagerLOBStrategy != null) {
            dManager.setLongObjectLoadingStrategy(mDataManagerLOBStrategy);
        }
        this.mDataManager = dManager;
        // Pushes the current flag into the new manager; later changes reach it through
        // setDataManagerDisableDefaultOrderBy.
        this.mDataManager.setDisableDefaultOrderBy(mDataManagerDisableDefaultOrderBy);
    }

    /**
     * Created once; it receives the order-by flag as it is at creation time, so later calls to
     * setDataManagerDisableDefaultOrderBy do not change it.
     */
    public AbstractDataEntryServicesFactory getDataEntryServicesFactory() {
        if (mDataEntryServicesFactory == null) {
            mDataEntryServicesFactory = new DefaultDataEntryServicesFactory(this, getDataLocationDataSource(),
                getFunctionProvider(), getThreadSafeInterpreter(), getDataEditionID(), getActivityHelper(),
                getVariableBindingProvider(), isDataManagerDisableDefaultOrderBy());
        }
        return this.mDataEntryServicesFactory;
    }

    /**
     * Returns the model variable provider only; platform values are exposed through
     * getPlatformBindings instead.
     */
    public IBindVariableValueProvider getBindVariableValueProvider() {
        return this.mModelBindVariableValueProvider;
    }

    public Map<String, Object> getPlatformBindings() {
        return mPlatformBindings;
    }

    public IBindVariableValueProvider getVariableBindingProvider() {
        return mModelBindVariableValueProvider;
    }

    /**
     * Only stores the value in the field, which getDataManagerLOBStrategy returns.
     */
    public void setDataManagerLOBStrategy(LongObjectLoadingStrategy pDataManagerLOBStrategy) {
        this.mDataManagerLOBStrategy = pDataManagerLOBStrategy;
    }

    public LongObjectLoadingStrategy getDataManagerLOBStrategy() {
        return this.mDataManagerLOBStrategy;
    }

    @Override
    public ISemQLModel getSemQLModel() {
        return mRuntimeModelsProvider.getSemQLModel();
    }

    @Override
    public DataManagerImpl getDataManager() {
        return mDataManager;
    }

    @Override
    public IFunctionProvider getFunctionProvider() {
        return mFunctionProvider;
    }

    @Override
    public IBuiltInMetadataRegistry getBuiltInMetadataRegistry() {
        // Fetched from the runtime models provider once and then reused.
        if (mBuiltInMetadataRegistry == null) {
            mBuiltInMetadataRegistry = mRuntimeModelsProvider.getBuiltInMetadataRegistry();
        }
        return mBuiltInMetadataRegistry;
    }

    @Override
    public IModel getLogicalModel() {
        // Not cached: every call asks the runtime models provider again.
        return mRuntimeModelsProvider.getLogicalModel();
    }

    @Override
    public IUIModel getUIModel() {
        if (mUIModel == null) {
            // Loaded once with a fresh progress monitor; later calls return the cached model.
            mUIModel = mRuntimeModelsProvider.getUIModel(new LazySemProgressMonitor());
        }
        return mUIModel;
    }

    @Override
    public IDataAccessModel getDataAccessModel() {
        return mRuntimeModelsProvider.getDataAccessModel();
    }

    @Override
    public DataSource getDataLocationDataSource() {
        return mDataLocationDataSource;
    }

    @Override
    public long getDataBranchNumber() {
        return mDataEditionID.getBranchNumber();
    }

    @Override
    public long getDataEditionNumber() {
        return mDataEditionID.getEditionNumber();
    }

    @Override
    public String getModelEditionName() {
        return mModelEditionID.getModelEditionName();
    }

    @Override
    public String getDataEditionName() {
        return mDataEditionID.getDataEditionName();
    }

    @Override
    public IApplication getApplication() {
        return mApplication;
    }

    @Override
    public IAdvancedActivityService getActivityService() {
        // Returns null in a full model context, where no application was given. Otherwise it
        // builds the service once, which also creates the transition validation service, the data
        // entry factory and the activity helper through their getters.
        if (mAdvancedActivityService == null && mApplication != null) {
            mAdvancedActivityService = new ActivityServiceImpl(mRepositoryDataSource, getLogicalModelSecurityProvider(),
                mDataEditionUUID, getTransitionValidationHelper(), getActivityHelper(),
                getDataManager(), getDataAccessModel(), mActivityNotifier);
        }
        return mAdvancedActivityService;
    }

    public ActivityHelper getActivityHelper() {
        if (mActivityHelper == null) {
            // Works against the repository data source and is scoped by the branch and edition
            // internal identifiers.
            mActivityHelper = new ActivityHelper(mRepositoryDataSource, mDataBranchUUID, mDataEditionUUID,
                getLogicalModel(), getLogicalModelSecurityProvider());
        }
        return mActivityHelper;
    }

    public TransitionValidationService getTransitionValidationHelper() {
        if (mTransitionValidationService == null) {
            // Receives this context itself as its last argument, alongside the shared data entry
            // factory and data manager.
            mTransitionValidationService = new TransitionValidationService(getDataEntryServicesFactory(),
                getDataManager(), getLogicalModel(), getDataAccessModel(), this);
        }
        return mTransitionValidationService;
    }

    @Override
    public ILogicalModelSecurityProvider getLogicalModelSecurityProvider() {
        if (mLogicalModelSecurityProvider == null) {
            // Built from the user name and platform roles given to the constructor; the data
            // access, UI and application security providers all depend on this instance.
            mLogicalModelSecurityProvider =
                new LogicalModelSecurityProviderImpl(getLogicalModel(), mUserName, mUserPlatformRoleNames);
        }
        return mLogicalModelSecurityProvider;
    }

    @Override
    public IDataAccessModelSecurityProvider getDataAccessSecurityProvider() {
        if (mDataAccessModelSecurityProvider == null) {
            // First created from the constructor while the data manager is being built, then
            // reused by the expression builder, duplicate query builder and application security
            // provider.
            mDataAccessModelSecurityProvider =
                new DataAccessModelSecurityProviderImpl(getDataAccessModel(), getLogicalModelSecurityProvider());
        }
        return mDataAccessModelSecurityProvider;
    }

    @Override
    public IUIModelSecurityProvider getUIModelSecurityProvider() {
        if (mUIModelSecurityProvider == null) {
            // Wraps the data access security provider, so UI permissions derive from the same
            // logical model security.
            mUIModelSecurityProvider = new UIModelSecurityProviderImpl(getDataAccessSecurityProvider());
        }
        return mUIModelSecurityProvider;
    }

    @Override
    public IPhysicalModel getPhysicalModel() {
        return mRuntimeModelsProvider.getPhysicalModel();
    }

    @Override
    public String getDataLocationName() {
        return mDataEditionID.getDataLocationName();
    }

    @Override
    public ICertifQueueRepository getCertifQueueRepository() {
        if (mCertifQueueRepo == null) {
            // Scoped to this context's data edition ID and stored in the repository database, not
            // the data location.
            mCertifQueueRepo = new CertifQueueRepository(mRepositoryDataSource, getDataEditionID());
        }
        return mCertifQueueRepo;
    }

    @Override
    public DataAccessExpressionBuilder getExpressionBuilder() {
        if (mExpressionBuilder == null) {
            // Uses the same function provider and data access security provider as the data
            // manager.
            mExpressionBuilder = new DataAccessExpressionBuilder(getFunctionProvider(), getDataAccessModel(),
                getDataAccessSecurityProvider());
        }
        return mExpressionBuilder;
    }

    @Override
    public IDataEntryDataAccessContext getLoadDataAccessContext(long pLoadID) {
        // Builds a new context on each call; only the services factory behind it is shared, and
        // the services it creates are keyed by the load ID.
        return new DataEntryDataAccessContext(this,
            getDataEntryServicesFactory().createDataEntryServices(pLoadID, this));
    }

    @Override
    public IDataStatisticsService getStatisticsService() {
        if (mStatsService == null) {
            ThreadSafeInterpreter threadSafeInt = getThreadSafeInterpreter();
            // Mixes both databases: data location queries go through the data manager and data
            // source, while the repository data source and the certification queue repository are
            // also passed in.
            mStatsService = new DataStatisticsServiceImpl(getDataAccessModel(), getLogicalModelSecurityProvider(),
                getDataManager(), getDataLocationDataSource(), threadSafeInt, getCertifQueueRepository(),
                getDataBranchNumber(), getDataEditionNumber(), mRepositoryDataSource);
        }
        return mStatsService;
    }

    public DupsQueryBuilder getDupsQueryBuilder() {
        if (mDupsQueryBuilder == null) {
            // Receives the platform-only bind variable provider, not the model variable one,
            // together with the branch and edition numbers.
            mDupsQueryBuilder =
                new DupsQueryBuilder(getDataManager(), getLogicalModelSecurityProvider(), getDataAccessModel(),
                    getSemQLModel(), getThreadSafeInterpreter(), getFunctionProvider(), getDataLocationDataSource(),
                    getDataBranchNumber(), getDataEditionNumber(), getDataAccessSecurityProvider(),
                    mPlatformBindVariableValueProvider);

        }
        return mDupsQueryBuilder;
    }

    public ThreadSafeInterpreter getThreadSafeInterpreter() {
        return mThreadSafeInterpreter;
    }

    /**
     * Updates the flag and the existing data manager; a data entry factory already created keeps
     * the value it was given.
     */
    public void setDataManagerDisableDefaultOrderBy(boolean pDisable) {
        mDataManagerDisableDefaultOrderBy = pDisable;
        if (mDataManager != null) {
            mDataManager.setDisableDefaultOrderBy(pDisable);
        }
    }

    public boolean isDataManagerDisableDefaultOrderBy() {
        return mDataManagerDisableDefaultOrderBy;
    }

    /**
     * Package-private accessor to the notifier given to the constructor.
     */
    IActivityNotifier getActivityNotifier() {
        return mActivityNotifier;
    }

    @Override
    public IApplicationSecurityProvider getApplicationSecurityProvider() {
        if (mApplicationSecurityProvider == null) {
            // Combines the logical and data access models with their two security providers,
            // created on demand through their getters.
            this.mApplicationSecurityProvider =
                new ApplicationSecurityProviderImpl(getLogicalModel(), getLogicalModelSecurityProvider(),
                    getDataAccessModel(), getDataAccessSecurityProvider());

        }
        return mApplicationSecurityProvider;
    }

    @Override
    public boolean isDataEditionOpen() {
        // Compares the status snapshot taken at construction; a null status gives false because
        // equals is called on the constant.
        return DataEditionStatus.OPEN.equals(mDataEditionStatus);
    }

    @Override
    public IBindVariableProvider getBindVariableProvider() {
        if (mBindVariableProvider == null) {
            // Built once from the logical model's variables plus the platform variables; later
            // changes to the model are not picked up.
            mBindVariableProvider = DataBindVariableProviderUtil.createDataBindVariableProvider(getLogicalModel());
        }
        return mBindVariableProvider;
    }

    public IIntegrationJob getIntegrationJob(IModelJob pModelJob) {
        // Delegates on each call, with no caching.
        return mRuntimeModelsProvider.getIntegrationJob(pModelJob);
    }

    @Override
    public ModelEditionID getModelEditionID() {
        return mModelEditionID;
    }

    @Override
    public DataEditionID getDataEditionID() {
        return mDataEditionID;
    }
}
