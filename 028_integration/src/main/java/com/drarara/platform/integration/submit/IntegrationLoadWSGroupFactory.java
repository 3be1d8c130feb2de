package com.drarara.platform.integration.submit;

import com.drarara.commons.ws.WSGroupID;
import com.drarara.platform.infra.datasource.IPlatformDataSourceProvider;
import com.drarara.platform.md.mdaconfig.IConfiguredMDAContextProvider;
import com.drarara.platform.product.ws.IWSGroupEndpointsFactory;
import com.drarara.platform.product.ws.WebServiceManager;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The component that gives the web service manager the services of its integration load group
 * (platform/IntegrationLoadService): the 1.0 and 1.1 contracts, both over the load service of the
 * repository, each published under its version and the group (as its namespace reads), such as
 * /1.1/platform/IntegrationLoadService.
 */
public class IntegrationLoadWSGroupFactory implements IWSGroupEndpointsFactory {

	private WebServiceManager mWebServiceManager;

	private IPlatformDataSourceProvider mDataSourceProvider;

	private IConfiguredMDAContextProvider mConfiguredMDAProvider;

	public void bindWebServiceManager(final WebServiceManager pWebServiceManager) {
		mWebServiceManager = pWebServiceManager;
	}

	public void bindDataSourceProvider(final IPlatformDataSourceProvider pDataSourceProvider) {
		mDataSourceProvider = pDataSourceProvider;
	}

	public void bindConfiguredMDAProvider(final IConfiguredMDAContextProvider pConfiguredMDAProvider) {
		mConfiguredMDAProvider = pConfiguredMDAProvider;
	}

	/**
	 * Needs the web service manager bound first, and the endpoints need the data source and MDA
	 * providers.
	 */
	public void activate() {
		mWebServiceManager.registerPlatformGroup(WebServiceManager.INTEGRATION_LOAD_SERVICE, this);
	}

	public void deactivate() {
		mWebServiceManager.registerPlatformGroup(WebServiceManager.INTEGRATION_LOAD_SERVICE, null);
	}

	@Override
	public Map<String, Object> createEndpoints(final WSGroupID pGroupID, final boolean pIncludeModelEditionInNamespace) {
		// Each call builds a new service over the repository data source; both versions share it.
		final IIntegrationLoadService service = new IntegrationLoadService(mDataSourceProvider.getRepositoryDataSource());
		final Map<String, Object> endpoints = new LinkedHashMap<>();
		// Example: for a group reading platform/IntegrationLoadService, the keys are
		// /1.0/platform/IntegrationLoadService then /1.1/platform/IntegrationLoadService, in that
		// order.
		endpoints.put("/1.0/" + pGroupID, new com.drarara.platform.integration.submit.ws1_0.IntegrationLoadServiceImpl(service, mConfiguredMDAProvider));
		endpoints.put("/1.1/" + pGroupID, new com.drarara.platform.integration.submit.ws1_1.IntegrationLoadServiceImpl(service, mConfiguredMDAProvider));
		return endpoints;
	}
}
