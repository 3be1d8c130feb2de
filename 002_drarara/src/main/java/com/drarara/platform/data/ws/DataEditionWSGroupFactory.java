package com.drarara.platform.data.ws;

import com.drarara.commons.mda.MDAContext;
import com.drarara.commons.mda.core.MDADomainManager;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.util.groovy.ThreadSafeInterpreter;
import com.drarara.commons.util.progress.LazySemProgressMonitor;
import com.drarara.commons.ws.WSGroupID;
import com.drarara.mdm.backend.platform.variables.ModelVariableValueProviderServiceImpl;
import com.drarara.mdm.runtime.activity.ActivityIllegalStateException;
import com.drarara.mdm.runtime.activity.IActivityService;
import com.drarara.mdm.runtime.activity.IActivityTask;
import com.drarara.mdm.runtime.model.impl.RuntimeModelsProvider;
import com.drarara.mdm.runtime.model.security.IDataAccessModelSecurityProvider;
import com.drarara.mdm.runtime.model.security.ILogicalModelSecurityProvider;
import com.drarara.mdm.runtime.model.security.IRuntimeSecurityProviders;
import com.drarara.mdm.runtime.platform.DataEditionID;
import com.drarara.platform.data.core.datamgr.IDataManager;
import com.drarara.platform.data.core.datamgr.impl.DataManagerImpl;
import com.drarara.platform.infra.datasource.IPlatformDataSourceProvider;
import com.drarara.platform.language.semql.functions.IFunctionProvider;
import com.drarara.platform.md.core.runtime.generation.RuntimeGenerationService;
import com.drarara.platform.product.ws.DataEditionGroupID;
import com.drarara.platform.product.ws.IWSGroupEndpointsFactory;
import com.drarara.platform.product.ws.WebServiceManager;
import com.drarara.platform.repository.core.workunit.RepositoryRealm;
import com.drarara.platform.repository.domain.repository.DataEdition;
import com.drarara.platform.runtime.activity.dataentry.impl.AbstractDataEntryServicesFactory.InternalDEServices;
import com.drarara.platform.runtime.activity.dataentry.impl.DataEntryDBService;
import com.drarara.platform.runtime.activity.impl.ActivityServiceImpl;
import com.drarara.platform.runtime.activity.impl.IActivityNotifier;
import com.drarara.platform.runtime.activity.ws.ActivityWSImpl;
import com.drarara.platform.runtime.datactx.DataAccessContext;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.naming.NamingException;
import javax.sql.DataSource;

import org.osgi.service.event.EventAdmin;

/**
 * The component that gives the web service manager the services of its data groups, one for each
 * data branch with an open data edition (data/&lt;data location&gt;/&lt;branch ID&gt;): the generic
 * data service and the activity service over the runtime models of the edition's deployed model
 * edition, each published under the version and the group, such as
 * /1.0/data/CustomerMDM/0/GenericDataService. Each call works as the caller that the container
 * authenticated, through a data access context built for that user on the branch's latest edition
 * (the open one, once an edition is closed and the next opened).
 */
public class DataEditionWSGroupFactory implements IWSGroupEndpointsFactory {

	private static final String USER = "DataEditionWSGroupFactory";

	private WebServiceManager mWebServiceManager;

	private IPlatformDataSourceProvider mDataSourceProvider;

	private RuntimeGenerationService mRuntimeGenerationService;

	private IFunctionProvider mFunctionProvider;

	private ThreadSafeInterpreter mThreadSafeInterpreter;

	private MDADomainManager mDomainManager;

	/**
	 * Volatile because bind and unbind may run on other threads than those building services.
	 * Unbind clears the field only when it still holds the unbound instance, so a replacement
	 * bound first is kept.
	 */
	private volatile EventAdmin mEventAdmin;

	public void bindWebServiceManager(final WebServiceManager pWebServiceManager) {
		mWebServiceManager = pWebServiceManager;
	}

	public void bindDataSourceProvider(final IPlatformDataSourceProvider pDataSourceProvider) {
		mDataSourceProvider = pDataSourceProvider;
	}

	public void bindRuntimeGenerationService(final RuntimeGenerationService pRuntimeGenerationService) {
		mRuntimeGenerationService = pRuntimeGenerationService;
	}

	public void bindFunctionProvider(final IFunctionProvider pFunctionProvider) {
		mFunctionProvider = pFunctionProvider;
	}

	public void bindThreadSafeInterpreter(final ThreadSafeInterpreter pThreadSafeInterpreter) {
		mThreadSafeInterpreter = pThreadSafeInterpreter;
	}

	public void bindMdaContext(final MDAContext pMdaContext) {
		mDomainManager = pMdaContext.getDomainManager();
	}

	public void bindEventAdmin(final EventAdmin pEventAdmin) {
		mEventAdmin = pEventAdmin;
	}

	public void unbindEventAdmin(final EventAdmin pEventAdmin) {
		if (mEventAdmin == pEventAdmin) {
			mEventAdmin = null;
		}
	}

	public void activate() {
		mWebServiceManager.setDataGroupFactory(this);
	}

	public void deactivate() {
		mWebServiceManager.setDataGroupFactory(null);
	}

	/**
	 * The services' namespaces are those of their contracts: pIncludeModelEditionInNamespace does
	 * not change them.
	 */
	@Override
	public Map<String, Object> createEndpoints(final WSGroupID pGroupID, final boolean pIncludeModelEditionInNamespace) throws NamingException {
		// Group IDs given to this factory must be DataEditionGroupIDs; any other makes the cast
		// throw ClassCastException.
		final BranchServices branch = new BranchServices(((DataEditionGroupID) pGroupID).getDataEdition());
		// The models provider, security providers factory, notifier, internal ID and DataEditionID
		// passed below stay those of the edition the group started with. Only the data managers,
		// the data entry contexts and the activity services follow the latest edition.
		final EditionServices edition = branch.mServices;
		final Map<String, Object> endpoints = new LinkedHashMap<>();
		endpoints.put("/1.0/" + pGroupID + "/GenericDataService",
				new GenericDataServiceImpl(edition.mModelsProvider, branch.mDataManagerProvider, edition.mSecurityProvidersFactory,
						mFunctionProvider, edition.mEdition.getInternalID(), mThreadSafeInterpreter, edition.mDataEditionID,
						(secuProviders, taskUUID) -> branch.latest().createDataEntryContext(secuProviders, taskUUID)));
		endpoints.put("/1.0/" + pGroupID + "/ActivityService",
				new ActivityWSImpl(edition.mModelsProvider, branch.mDataManagerProvider, edition.mSecurityProvidersFactory,
						mDataSourceProvider.getRepositoryDatasource(), edition.mNotifier, secuProviders -> branch.latest().createActivityService(secuProviders)));
		return endpoints;
	}

	/**
	 * The services of the latest edition of a group's branch: the group names only the branch, so
	 * those of the edition that the group started with are built again once another edition is
	 * opened.
	 */
	private final class BranchServices {

		private final DataSource mDataLocationDataSource;
		private EditionServices mServices;
		private final WSDataManagerProvider mDataManagerProvider;

		BranchServices(final DataEdition pEdition) throws NamingException {
			mDataLocationDataSource = mDataSourceProvider.getDataSource(pEdition.getDataBranch().getDataLocation().getDataSourceName());
			mServices = new EditionServices(pEdition, mDataLocationDataSource);
			// the data managers of the data service's queries, on the latest edition
			mDataManagerProvider = new WSDataManagerProvider(mServices.mDataEditionID, mDataLocationDataSource, mServices.mModelsProvider,
					mFunctionProvider, mServices.mVariableValueService) {
				@Override
				public IDataManager getDataManager(final IDataAccessModelSecurityProvider pSecurityProvider, final Long pLoadID) {
					return latest().mDataManagerProvider.getDataManager(pSecurityProvider, pLoadID);
				}
			};
		}

		/**
		 * Synchronized, so that after a new edition is opened its services are built once, not
		 * once per concurrent call. Each call opens a repository work unit to read the branch's
		 * latest edition; services are rebuilt only when its edition ID differs from the current
		 * one.
		 */
		synchronized EditionServices latest() {
			try (IWorkUnit unit = mDomainManager.getRealm(RepositoryRealm.REALM_ID).createWorkUnit(USER)) {
				final DataEdition latest = unit.getObjectByID(DataEdition.class, mServices.mEdition.getIDValue()).getDataBranch().getLatestDataEdition();
				if (latest.getEditionID() != mServices.mEdition.getEditionID()) {
					mServices = new EditionServices(latest, mDataLocationDataSource);
				}
			}
			return mServices;
		}
	}

	/**
	 * What the services of one data edition share.
	 */
	private final class EditionServices {

		private final DataEdition mEdition;
		private final DataEditionID mDataEditionID;
		private final RuntimeModelsProvider mModelsProvider;
		/**
		 * One variable value service per edition, shared by its data manager provider and its
		 * contexts.
		 */
		private final ModelVariableValueProviderServiceImpl mVariableValueService = new ModelVariableValueProviderServiceImpl();
		private final WSDataManagerProvider mDataManagerProvider;
		private final WSSecurityProvidersFactory mSecurityProvidersFactory;
		private final IActivityNotifier mNotifier;

		EditionServices(final DataEdition pEdition, final DataSource pDataLocationDataSource) {
			mEdition = pEdition;
			mDataEditionID = new DataEditionID(pEdition.getDataLocationName(), pEdition.getBranchID(), pEdition.getEditionID());
			mModelsProvider = mRuntimeGenerationService.getRuntimeModelProvider(new LazySemProgressMonitor(),
					pEdition.getDeployedModelEdition().getModelEdition());
			mVariableValueService.setMDADomainManager(mDomainManager);
			mDataManagerProvider = new WSDataManagerProvider(mDataEditionID, pDataLocationDataSource, mModelsProvider, mFunctionProvider,
					mVariableValueService);
			mSecurityProvidersFactory = new WSSecurityProvidersFactory(mDomainManager, mModelsProvider);
			// Takes the EventAdmin bound at this moment; one bound later reaches only the services
			// of editions opened afterwards.
			mNotifier = WebServiceManager.createActivityNotifier(mDomainManager, mEventAdmin);
		}

		/**
		 * @return the data access context of the edition for the caller of these providers (no
		 *         application: the whole model)
		 */
		private DataAccessContext createContext(final IRuntimeSecurityProviders pSecuProviders) {
			final ILogicalModelSecurityProvider security = pSecuProviders.getLogicalModelSecurityProvider();
			// No application is given, so the context covers the whole model; the user and roles
			// are those of the caller's logical model security.
			return new DataAccessContext(mDataSourceProvider, mEdition, mThreadSafeInterpreter, mFunctionProvider, security.getUsername(),
					security.getRoleNames(), mModelsProvider, null, mNotifier, mVariableValueService);
		}

		private ActivityServiceImpl createActivityService(final DataAccessContext pContext) {
			return new ActivityServiceImpl(mDataSourceProvider.getRepositoryDatasource(), pContext.getLogicalModelSecurityProvider(),
					mEdition.getInternalID(), pContext.getTransitionValidationHelper(), pContext.getActivityHelper(),
					pContext.getDataManager(), pContext.getDataAccessModel(), mNotifier);
		}

		IActivityService createActivityService(final IRuntimeSecurityProviders pSecuProviders) {
			return createActivityService(createContext(pSecuProviders));
		}

		/**
		 * @return the data entry services of the task's load, for the caller of these providers
		 * @throws ActivityIllegalStateException when the caller sees no such task
		 */
		WSDEContext createDataEntryContext(final IRuntimeSecurityProviders pSecuProviders, final java.util.UUID pTaskUUID)
				throws ActivityIllegalStateException {
			final DataAccessContext context = createContext(pSecuProviders);
			// The task is looked up through the caller's own activity service, so a task the
			// caller cannot see gives null and the exception below.
			final IActivityTask task = createActivityService(context).getTask(pTaskUUID);
			if (task == null) {
				throw new ActivityIllegalStateException("No task " + pTaskUUID + " in the data edition " + mEdition);
			}
			// The data entry services work on the task's load.
			final InternalDEServices services = context.getDataEntryServicesFactory().createDataEntryServices(task.getLoadID(), pSecuProviders);
			return new WSDEContext(mModelsProvider, pSecuProviders, pTaskUUID, task.getLoadID(), services.getDataEntryDataManager(),
					services.getInternalDataEntryService(), task,
					new DataEntryDBService((DataManagerImpl) services.getDataEntryDataManager(), mModelsProvider.getDataAccessModel()));
		}
	}
}
