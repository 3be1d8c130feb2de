/*
 * Carries everything one web-service data entry call on a task needs. That means the security
 * providers, the task UUID, the load ID, the data entry data manager, the internal and database
 * data entry services, the activity task and the models provider. All values are set once in the
 * constructor and are only read afterwards through getters. Nothing here checks them, so a value
 * is null exactly when the caller passed null.
 */
package com.drarara.platform.data.ws;

import com.drarara.mdm.runtime.activity.IActivityTask;
import com.drarara.mdm.runtime.model.IExtendedRuntimeModelProvider;
import com.drarara.mdm.runtime.model.IRuntimeModelsProvider;
import com.drarara.mdm.runtime.model.security.IRuntimeSecurityProviders;
import com.drarara.platform.data.core.datamgr.IDataManager;
import com.drarara.platform.runtime.activity.dataentry.impl.DataEntryDBService;
import com.drarara.platform.runtime.activity.dataentry.impl.InternalDataEntryService;

import java.util.UUID;

public class WSDEContext {

  /**
   * The same providers object the caller built, so its cached security providers are reused by
   * everything that reads them through this context.
   */
  private final IRuntimeSecurityProviders mSecuProviders;
  private final UUID mTaskUUID;
  private final IDataManager mDataEntryDataManager;
  private final InternalDataEntryService mDataEntryService;
  private final Long mLoadID;
  /**
   * These three fields are not final, but no method here reassigns them after construction.
   */
  private IActivityTask mActivityTask;
  private DataEntryDBService mDataEntryDBService;
  private IExtendedRuntimeModelProvider mModelsProvider;

  /**
   * @return securityProviders
   */
  public IRuntimeSecurityProviders getSecuProviders() {
    return mSecuProviders;
  }

  /**
   * @return taskUUID
   */
  public UUID getTaskUUID() {
    return mTaskUUID;
  }

  /**
   * @return dataentrydatamanager
   */
  public IDataManager getDataEntryDataManager() {
    return mDataEntryDataManager;
  }

  /**
   * @return dataentryservice
   */
  public InternalDataEntryService getDataEntryService() {
    return mDataEntryService;
  }

  /**
   * @return loadid
   */
  public Long getLoadID() {
    return mLoadID;
  }

  /**
   * @param pModelsProvider
   * @param pSecuProviders
   * @param pTaskUUID
   * @param pLoadID
   * @param pDataEntryDataManager
   * @param pDataEntryService
   * @param pTask
   */
  public WSDEContext(IExtendedRuntimeModelProvider pModelsProvider,
      IRuntimeSecurityProviders pSecuProviders, UUID pTaskUUID, Long pLoadID,
      IDataManager pDataEntryDataManager, InternalDataEntryService pDataEntryService,
      IActivityTask pTask, DataEntryDBService pDataEntryDBService) {

    mSecuProviders = pSecuProviders;
    mTaskUUID = pTaskUUID;
    mLoadID = pLoadID;
    mDataEntryDataManager = pDataEntryDataManager;
    mDataEntryDBService = pDataEntryDBService;
    mDataEntryService = pDataEntryService;
    mActivityTask = pTask;
    mModelsProvider = pModelsProvider;
  }

  public IActivityTask getActivityTask() {

    return mActivityTask;
  }

  public DataEntryDBService getDataEntryDBService() {

    return mDataEntryDBService;
  }

  /**
   * Returns the extended models provider through the narrower IRuntimeModelsProvider type, so
   * callers see only that interface without casting.
   */
  public IRuntimeModelsProvider getModelsProvider() {

    return mModelsProvider;
  }

}
