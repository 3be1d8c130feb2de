package com.drarara.platform.runtime.activity.dataentry.impl;

import com.drarara.commons.util.groovy.ThreadSafeInterpreter;
import com.drarara.mdm.runtime.model.IExtendedRuntimeModelProvider;
import com.drarara.mdm.runtime.model.security.IRuntimeSecurityProviders;
import com.drarara.mdm.runtime.platform.DataEditionID;
import com.drarara.platform.data.core.datamgr.IBindVariableValueProvider;
import com.drarara.platform.data.core.datamgr.IDataManager;
import com.drarara.platform.data.core.datamgr.impl.DataManagerImpl;
import com.drarara.platform.language.semql.functions.IFunctionProvider;
import com.drarara.platform.runtime.activity.impl.ActivityHelper;
import com.drarara.platform.runtime.datactx.StaticBindVariableValueProvider;

import java.util.HashMap;
import java.util.Map;

import javax.sql.DataSource;

/**
 * Default concrete factory to build services.
 */
public class DefaultDataEntryServicesFactory extends
		AbstractDataEntryServicesFactory {

	/**
	 * Bind variable value provider used in reference binding.
	 */
	private IBindVariableValueProvider mBindVariableValueProvider;
	
	/**
	 * Do disable Data Access Default Order By.
	 */
	private boolean mDisableDefaultOrderby;

	/**
	 * Constructor.
	 * 
	 * @param pModelsProvider models provider
	 * @param pDataLocationDataSource handle to the data server
	 * @param pFunctionProvider  SemQL function provider
	 * @param pThreadSafeInterpreter a thread-safe groovy interpreter
	 * @param pDataEditionFullID data edition full ID
	 * @param pActivityHelper current activity helper
	 * @param pBindVariableValueProvider bind variable value provider
	 * @param pDisableDefaultOrderBy <code>true</code> to disable default order by
	 */
	public DefaultDataEntryServicesFactory(
			IExtendedRuntimeModelProvider pModelsProvider,
			DataSource pDataLocationDataSource,
			IFunctionProvider pFunctionProvider,
			ThreadSafeInterpreter pThreadSafeInterpreter,
			DataEditionID pDataEditionFullID, ActivityHelper pActivityHelper,
			IBindVariableValueProvider pBindVariableValueProvider,boolean pDisableDefaultOrderBy) {
		super(pModelsProvider, pDataLocationDataSource, pFunctionProvider,
				pThreadSafeInterpreter, pDataEditionFullID, pActivityHelper);
		this.mBindVariableValueProvider = pBindVariableValueProvider;
		mDisableDefaultOrderby=pDisableDefaultOrderBy;

	}

	@Override
	protected IDataManager createDataEntryDataManager(long pLoadID, IRuntimeSecurityProviders pSecurityProviders) {
		// The platform bindings are copied into a new map so that putting V_LOADID does not change
		// the map returned by the data manager helper.
		Map<String, Object>platformBindings=new HashMap<String, Object>(DataManagerImpl.createDataManagerPlatformBindings(getDataEditionFullID(),
				pSecurityProviders.getLogicalModelSecurityProvider().getUsername()));
		// add V_LOADID to bindings 
		platformBindings.put("V_LOADID", pLoadID);
		
		DataManagerImpl dataMgr = new DataManagerImpl(getDataLocationDataSource(),
				getModelsProvider().getDataAccessModel(),
				new StaticBindVariableValueProvider(platformBindings),
				getBindVariableValueProvider(), getFunctionProvider(), 
				pSecurityProviders.getDataAccessSecurityProvider());
		// The configured order by setting is applied to every data manager this factory creates.
		dataMgr.setDisableDefaultOrderBy(mDisableDefaultOrderby);
		
		return dataMgr;
	}
	
	/**
	 * Returns the provider given to the constructor; it is passed to every data manager created by
	 * this factory.
	 */
	public IBindVariableValueProvider getBindVariableValueProvider() {
		return mBindVariableValueProvider;
	}

}
