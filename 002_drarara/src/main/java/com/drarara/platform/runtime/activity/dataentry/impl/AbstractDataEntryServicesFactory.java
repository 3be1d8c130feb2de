/*
 * Builds, for each load, a bundle of data entry services that share one data manager and the
 * collaborators held by the factory. A subclass supplies the data manager through
 * createDataEntryDataManager, and createDataEntryServices wraps it in an InternalDEServices. That
 * bundle creates each service on its first getter call and caches it. Later services receive the
 * cached instances of earlier ones, so the DB, validation and concurrent change services each
 * exist once per bundle and are shared.
 */
package com.drarara.platform.runtime.activity.dataentry.impl;

import com.drarara.commons.util.groovy.ThreadSafeInterpreter;
import com.drarara.mdm.runtime.model.IExtendedRuntimeModelProvider;
import com.drarara.mdm.runtime.model.security.IRuntimeSecurityProviders;
import com.drarara.mdm.runtime.platform.DataEditionID;
import com.drarara.platform.data.core.datamgr.IDataManager;
import com.drarara.platform.data.core.datamgr.impl.DataManagerImpl;
import com.drarara.platform.language.semql.functions.IFunctionProvider;
import com.drarara.platform.runtime.activity.dataentry.IDataEntryConcurrentChangeService;
import com.drarara.platform.runtime.activity.dataentry.IDataEntryTaskService;
import com.drarara.platform.runtime.activity.dataentry.impl.enricher.DataEnricherService;
import com.drarara.platform.runtime.activity.dataentry.impl.validation.DataValidationService;
import com.drarara.platform.runtime.activity.impl.ActivityHelper;

import javax.sql.DataSource;

public abstract class AbstractDataEntryServicesFactory {

	private final IExtendedRuntimeModelProvider mModelsProvider;
	private final DataSource mDataLocationDataSource;
	private final IFunctionProvider mFunctionProvider;
	private final ThreadSafeInterpreter mThreadSafeInterpreter;
	private final DataEditionID mDataEditionFullID;
	private final ActivityHelper mActivityHelper;

	public AbstractDataEntryServicesFactory(IExtendedRuntimeModelProvider pModelsProvider, DataSource pDataLocationDataSource,
			IFunctionProvider pFunctionProvider, ThreadSafeInterpreter pThreadSafeInterpreter, DataEditionID pDataEditionFullID,
			ActivityHelper pActivityHelper) {
		mModelsProvider = pModelsProvider;
		mDataLocationDataSource = pDataLocationDataSource;
		mFunctionProvider = pFunctionProvider;
		mThreadSafeInterpreter = pThreadSafeInterpreter;
		mDataEditionFullID = pDataEditionFullID;
		mActivityHelper = pActivityHelper;
	}
	
	/**
	 * Subclass hook called once per bundle. The result must be a DataManagerImpl, because the DB
	 * service and internal data entry service getters cast it and would throw ClassCastException
	 * otherwise.
	 */
	protected abstract IDataManager createDataEntryDataManager(long loadID, IRuntimeSecurityProviders securityProviders);

	public InternalDEServices createDataEntryServices(long loadID, IRuntimeSecurityProviders securityProviders) {
		// The data manager is created before the bundle, so every service in the bundle uses that
		// one instance. Each call yields a new bundle with empty caches, so services are never
		// shared between calls.
		return new InternalDEServices(loadID, securityProviders, createDataEntryDataManager(loadID, securityProviders));
	}

	protected IExtendedRuntimeModelProvider getModelsProvider() {
		return mModelsProvider;
	}

	protected IFunctionProvider getFunctionProvider() {
		return mFunctionProvider;
	}

	protected ThreadSafeInterpreter getThreadSafeInterpreter() {
		return mThreadSafeInterpreter;
	}

	protected ActivityHelper getActivityHelper() {
		return mActivityHelper;
	}

	protected DataEditionID getDataEditionFullID() {
		return mDataEditionFullID;
	}

	protected DataSource getDataLocationDataSource() {
		return mDataLocationDataSource;
	}

	
	// Per-load set of data entry services, each created lazily on first access.
	public class InternalDEServices {
		
		/**
		 * Each service field stays null until its getter first runs, then holds the one instance
		 * reused for this bundle.
		 */
		private DataValidationService mDataValidationService;
		private InternalDataEntryService mInternalDEService;
		private DataEntryDBService mDataEntryDBService;
		private IDataManager mDataEntryDataManager;
		private long mLoadID;
		private DataEnricherService mDataEnricherService;
		private DataEntryConcurrentChangeServiceImpl mDataEntryConcurrentChangeService;
		private DataEntryTaskServiceImpl mDataEntryTaskService;
		private IRuntimeSecurityProviders mSecurityProviders;
		
		public InternalDEServices(long pLoadID, IRuntimeSecurityProviders securityProviders, IDataManager dataManager) {
			mLoadID = pLoadID;
			mSecurityProviders = securityProviders;
			mDataEntryDataManager = dataManager;
		}
		
		public DataValidationService getDataValidationService() {
			if (mDataValidationService == null) {
				// Building validation first calls getDataEntryDBService and
				// getDataConcurrentChangeService, creating them if needed. These are the same
				// instances the task service later receives.
				mDataValidationService = new DataValidationService(mThreadSafeInterpreter, mFunctionProvider,
						mDataEditionFullID, mDataLocationDataSource, mModelsProvider, mSecurityProviders, getDataEntryDBService(),
						getDataConcurrentChangeService());
			}
			return mDataValidationService;
		}
		
		private DataEntryDBService getDataEntryDBService() {
			if (mDataEntryDBService == null) {
				// The DB service is passed to validation, enricher, internal and task services.
				// Caching it here keeps all four working on one DB service over the shared data
				// manager.
				mDataEntryDBService = new DataEntryDBService((DataManagerImpl) getDataEntryDataManager(),
						mModelsProvider.getDataAccessModel());
			}
			return mDataEntryDBService;
		}
		
		public IDataManager getDataEntryDataManager() {
			return mDataEntryDataManager;
		}
		
		public InternalDataEntryService getInternalDataEntryService() {
			if (mInternalDEService == null) {
				// Creating the internal service also forces creation of the validation service,
				// and therefore of the concurrent change service.
				mInternalDEService = new InternalDataEntryService(mModelsProvider, mSecurityProviders, mDataLocationDataSource,
						(DataManagerImpl) getDataEntryDataManager(), mDataEditionFullID, getDataEntryDBService(), getDataValidationService());
			}
			return mInternalDEService;
		}
		
			public DataEnricherService getDataEnricherService() {
				if (mDataEnricherService == null) {
					mDataEnricherService = new DataEnricherService(mThreadSafeInterpreter, mFunctionProvider, mDataEditionFullID, mDataLocationDataSource,
							mModelsProvider, mSecurityProviders, getDataEntryDBService());
				}
				return mDataEnricherService;
			}
			
			public IDataEntryConcurrentChangeService getDataConcurrentChangeService() {
				if (mDataEntryConcurrentChangeService == null) {
					// Unlike the DB service, this takes the data manager without a cast, so it
					// works with any IDataManager.
					mDataEntryConcurrentChangeService = new DataEntryConcurrentChangeServiceImpl(mDataLocationDataSource,
							mModelsProvider.getDataAccessModel(), getDataEntryDataManager(), mActivityHelper, mDataEditionFullID);
				}
				return mDataEntryConcurrentChangeService;
			}
			
			
			public IDataEntryTaskService getDataEntryTaskService() {
				if (mDataEntryTaskService == null) {
					// This call touches every other getter, so one call builds the whole bundle.
					// For an empty bundle the creation order is DB service, concurrent change,
					// validation, internal, then enricher.
					mDataEntryTaskService = new DataEntryTaskServiceImpl(mModelsProvider, mSecurityProviders, mDataLocationDataSource, 
							getDataEntryDBService(), getDataValidationService(), getInternalDataEntryService(), mFunctionProvider,
							getDataEntryDataManager(), mActivityHelper, mDataEditionFullID, mThreadSafeInterpreter, getDataEnricherService(),
							getDataConcurrentChangeService());
				}
				return mDataEntryTaskService;
			}
		
	}

}
