/*
 * Supplies the web service manager with the endpoints of three platform groups. On activation it
 * registers itself for each group. When a group starts, the manager asks it for that group's
 * implementor, which is built fresh over the bound services. The bound services are read only when
 * endpoints are created, so they must be set by then.
 */
package com.drarara.platform.product.ws;

import com.drarara.commons.ws.WSGroupID;
import com.drarara.mdm.integration.purge.IPurgeService;
import com.drarara.mdm.platform.security.PlatformAuthorizationsProvider;
import com.drarara.platform.md.core.runtime.generation.RuntimeGenerationService;
import com.drarara.platform.md.mdaconfig.IConfiguredMDAContextProvider;
import com.drarara.platform.setup.IPlatformStatusProvider;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The component that gives the web service manager the services of its platform service, metadata
 * and administration groups (platform/PlatformService, platform/MetaDataService,
 * admin/AdminService), each published under its version and the group, such as
 * /1.0/platform/PlatformService.
 */
public class PlatformWSGroupsFactory implements IWSGroupEndpointsFactory {

	/**
	 * These groups are registered and unregistered together. createEndpoints treats any group
	 * other than the first two as the administration group.
	 */
	private static final WSGroupID[] GROUPS = { WebServiceManager.PLATFORM_SERVICE, WebServiceManager.METADATA_SERVICE,
			WebServiceManager.ADMIN_SERVICE };

	private WebServiceManager mWebServiceManager;

	private IPlatformStatusProvider mStatusProvider;

	private IConfiguredMDAContextProvider mConfiguredMDAProvider;

	private RuntimeGenerationService mGenerationService;

	private IPurgeService mPurgeService;

	private PlatformAuthorizationsProvider mAuthorizationsProvider;

	public void bindWebServiceManager(final WebServiceManager pWebServiceManager) {
		mWebServiceManager = pWebServiceManager;
	}

	public void bindPlatformStatusProvider(final IPlatformStatusProvider pStatusProvider) {
		mStatusProvider = pStatusProvider;
	}

	public void bindConfiguredMDAProvider(final IConfiguredMDAContextProvider pConfiguredMDAProvider) {
		mConfiguredMDAProvider = pConfiguredMDAProvider;
	}

	public void bindRuntimeGenerationService(final RuntimeGenerationService pGenerationService) {
		mGenerationService = pGenerationService;
	}

	public void bindPurgeService(final IPurgeService pPurgeService) {
		mPurgeService = pPurgeService;
	}

	public void bindAuthorizationsProvider(final PlatformAuthorizationsProvider pAuthorizationsProvider) {
		mAuthorizationsProvider = pAuthorizationsProvider;
	}

	/**
	 * The web service manager must already be bound. This factory is registered as the source of
	 * each group.
	 */
	public void activate() {
		for (final WSGroupID id : GROUPS) {
			mWebServiceManager.registerPlatformGroup(id, this);
		}
	}

	/**
	 * Passes null in place of this factory for each of the same groups.
	 */
	public void deactivate() {
		for (final WSGroupID id : GROUPS) {
			mWebServiceManager.registerPlatformGroup(id, null);
		}
	}

	@Override
	public Map<String, Object> createEndpoints(final WSGroupID pGroupID, final boolean pIncludeModelEditionInNamespace) {
		// Any group that is neither the platform service nor the metadata service gets an
		// AdminServiceImpl.
		final Object implementor;
		if (WebServiceManager.PLATFORM_SERVICE.equals(pGroupID)) {
			implementor = new PlatformServiceImpl(mStatusProvider, mConfiguredMDAProvider);
		} else if (WebServiceManager.METADATA_SERVICE.equals(pGroupID)) {
			implementor = new MetaDataServiceImpl(mConfiguredMDAProvider, mAuthorizationsProvider);
		} else {
			implementor = new AdminServiceImpl(mConfiguredMDAProvider, mGenerationService, mPurgeService);
		}
		final Map<String, Object> endpoints = new LinkedHashMap<>();
		// Each group has one entry. Its alias is /1.0/ followed by the group's text, for example
		// /1.0/admin/AdminService.
		endpoints.put("/1.0/" + pGroupID, implementor);
		return endpoints;
	}
}
