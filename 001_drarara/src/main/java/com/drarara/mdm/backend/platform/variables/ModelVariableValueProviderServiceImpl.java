package com.drarara.mdm.backend.platform.variables;

import com.drarara.commons.mda.core.MDADomainManager;
import com.drarara.commons.mda.objmgr.PropFilter;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.mda.workunit.WorkUnitUtil;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.logical.IModelVariable;
import com.drarara.platform.data.core.datamgr.IModelVariableValueProviderService;
import com.drarara.platform.data.core.datamgr.IVariableErrorCallback;
import com.drarara.platform.datasource.services.provider.PlatformDataSourceProvider;
import com.drarara.platform.repository.core.workunit.RepositoryRealm;
import com.drarara.platform.repository.domain.repository.VariableValueProvider;
import com.drarara.semql.variableprovider.IVariableProvider;
import com.drarara.semql.variableprovider.VariableProviderDataSourceProvider;
import com.drarara.semql.variableprovider.VariableProviderRegistry;
import com.drarara.semql.variableprovider.VariableProviderSetupInfo;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Computes the values of the model variables: each variable names a variable value provider of the
 * repository, whose plug-in is set up with the provider's configuration and the known variable
 * values (the platform bindings), then asked for the value of the variable's query. A variable
 * whose computation fails takes its on-error value, and the failure goes to the error callback.
 */
public class ModelVariableValueProviderServiceImpl implements IModelVariableValueProviderService {

	private static final Logger LOGGER = LoggerFactory.getLogger(ModelVariableValueProviderServiceImpl.class);

	private MDADomainManager mDomainManager;
	private PlatformDataSourceProvider mPlatformDataSourceProvider;

	/**
	 * The domain manager whose repository holds the variable value providers.
	 */
	public void setMDADomainManager(final MDADomainManager pDomainManager) {
		mDomainManager = pDomainManager;
	}

	/**
	 * The data sources that the variable provider plug-ins may query.
	 */
	public void setPlatformDataSourceProvider(final PlatformDataSourceProvider pPlatformDataSourceProvider) {
		mPlatformDataSourceProvider = pPlatformDataSourceProvider;
	}

	@Override
	public Map<String, Object> getModelVariableValues(final IModel pModel, final Map<String, Object> pKnownVariableValues,
			final IVariableErrorCallback pErrorCallback) {
		// Every variable gets an entry, its on-error value when it fails, and one failing variable
		// does not stop the others.
		final Map<String, Object> values = new HashMap<>();
		for (final IModelVariable variable : pModel.getVariables()) {
			// Each variable sees only the known values passed in, never the values computed
			// earlier in this loop.
			values.put(variable.getName(), getValue(variable, pKnownVariableValues, pErrorCallback));
		}
		return values;
	}

	@Override
	public Object getValue(final IModelVariable pModelVariable, final Map<String, Object> pKnownVariableValues,
			final IVariableErrorCallback pErrorCallback) {
		// One read-only work unit per variable, closed by the try even when the computation fails.
		try (IWorkUnit unit = mDomainManager.getRealm(RepositoryRealm.REALM_ID).createWorkUnit("READONLY")) {
			final VariableValueProvider provider = WorkUnitUtil.getUniqueObject(unit, VariableValueProvider.class,
					new PropFilter("Name", pModelVariable.getProviderName()));
			// A missing provider becomes a RuntimeException, so the catch below gives the variable
			// its on-error value.
			if (provider == null) {
				throw new IllegalStateException("No variable value provider named " + pModelVariable.getProviderName());
			}
			// A new plug-in instance per call, so no plug-in state carries from one variable to
			// the next.
			final IVariableProvider plugin = VariableProviderRegistry.getNewVariableProviderInstance(provider.getProviderPluginID());
			plugin.setUp(new VariableProviderSetupInfo(provider.getVariableProviderConfig(), pKnownVariableValues,
					new VariableProviderDataSourceProvider(mPlatformDataSourceProvider), null));
			// The plug-in is torn down whether getValue returns or throws, and before the work
			// unit closes.
			try {
				return plugin.getValue(pModelVariable.getQueryString(), pModelVariable.getType().getJavaType());
			} finally {
				plugin.tearDown();
			}
		} catch (final RuntimeException e) {
			// Without a callback the failure is only logged, and the caller cannot tell the
			// on-error value from a computed one.
			if (pErrorCallback != null) {
				pErrorCallback.notifyError(pModelVariable, e);
			} else {
				LOGGER.warn("Model variable {} takes its on-error value", pModelVariable.getName(), e);
			}
			return pModelVariable.getOnErrorValue();
		}
	}
}
