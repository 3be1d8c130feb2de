/*
 * Builds a data manager for a request against a data source and a data access model that are both
 * fixed at construction for one data edition. getDataManager takes the edition and the user name
 * from the security provider and turns them into platform bind variables. From those it computes
 * the model variable values, adds the load ID when one is given, and wires both variable sets into
 * a new DataManagerImpl. It also passes in the function provider and the security provider. Every
 * manager it returns has default ordering disabled and eager long-object loading.
 */
package com.drarara.platform.data.ws;

import com.drarara.mdm.runtime.model.IRuntimeModelsProvider;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.security.IDataAccessModelSecurityProvider;
import com.drarara.mdm.runtime.platform.DataEditionID;
import com.drarara.platform.data.core.datamgr.IBindVariableValueProvider;
import com.drarara.platform.data.core.datamgr.IDataManager;
import com.drarara.platform.data.core.datamgr.IModelVariableValueProviderService;
import com.drarara.platform.data.core.datamgr.impl.DataManagerImpl;
import com.drarara.platform.data.core.datamgr.impl.LongObjectLoadingStrategy;
import com.drarara.platform.language.semql.functions.IFunctionProvider;
import com.drarara.platform.runtime.datactx.StaticBindVariableValueProvider;

import java.util.HashMap;
import java.util.Map;

import javax.sql.DataSource;

public class WSDataManagerProvider {

  private DataSource mDataLocationDataSource;
  private IDataAccessModel mDataAccessModel;
  private IFunctionProvider mFunctionProvider;
  private DataEditionID mDataEditionFullID;
  private IModelVariableValueProviderService mVariableValueProvider;

  /**
   * @param pDataLocationDataSource
   * @param pModelsProvider
   * @param pFunctionProvider
   */
  public WSDataManagerProvider(DataEditionID pDataEditionFullID,
      DataSource pDataLocationDataSource, IRuntimeModelsProvider pModelsProvider,
      IFunctionProvider pFunctionProvider,
      IModelVariableValueProviderService pVariableValueProvider) {

    mDataLocationDataSource = pDataLocationDataSource;
    // The data access model is fetched once here and reused for every manager this object builds.
    mDataAccessModel = pModelsProvider.getDataAccessModel();
    mFunctionProvider = pFunctionProvider;
    mVariableValueProvider = pVariableValueProvider;
    mDataEditionFullID = pDataEditionFullID;
  }

  public DataSource getDataLocationDataSource() {

    return mDataLocationDataSource;
  }

  public IFunctionProvider getFunctionProvider() {

    return mFunctionProvider;
  }

  public IDataManager getDataManager(IDataAccessModelSecurityProvider pDataAccessSecurityContainer,
      Long pLoadID) {

    String userName = pDataAccessSecurityContainer.getUsername();
    // Copied into a HashMap so that V_LOADID can be added below without writing into the map
    // returned by createDataManagerPlatformBindings.
    Map<String, Object> platformBindings = new HashMap<String, Object>(
        DataManagerImpl.createDataManagerPlatformBindings(mDataEditionFullID, userName));
    // This runs before V_LOADID is added, so at this point the bindings hold only the edition and
    // user entries and no load ID.
    IBindVariableValueProvider modelBindVariableValueProvider = getModelBindVariables(
        platformBindings);
    // A null load ID leaves V_LOADID unbound; for example, AbstractDataManagerOperationInvoker
    // always passes null here.
    if (pLoadID != null) {
      platformBindings.put("V_LOADID", pLoadID);
    }
    IBindVariableValueProvider platformBindVariableValueProvider = new StaticBindVariableValueProvider(
        platformBindings);
    final DataManagerImpl dataManager = new DataManagerImpl(mDataLocationDataSource,
        mDataAccessModel, platformBindVariableValueProvider, modelBindVariableValueProvider,
        mFunctionProvider, pDataAccessSecurityContainer);
    dataManager.setDisableDefaultOrderBy(true);
    dataManager.setLongObjectLoadingStrategy(LongObjectLoadingStrategy.EAGER);
    return dataManager;
  }

  /**
   * Evaluates the model variables once against the given platform bindings and wraps the resulting
   * map in a static provider.
   */
  private IBindVariableValueProvider getModelBindVariables(Map<String, Object> platformBindings) {

    // Initialize model bind variables
    Map<String, Object> modelVariableValues = mVariableValueProvider
        .getModelVariableValues(mDataAccessModel.getModel(), platformBindings, null);
    IBindVariableValueProvider modelBindVariableValueProvider = new StaticBindVariableValueProvider(
        modelVariableValues);

    return modelBindVariableValueProvider;
  }

}
