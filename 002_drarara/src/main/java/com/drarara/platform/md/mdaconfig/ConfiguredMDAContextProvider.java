package com.drarara.platform.md.mdaconfig;

import com.drarara.commons.mda.MDAContext;
import com.drarara.commons.mda.core.MDADomainManager;
import com.drarara.platform.infra.datasource.IPlatformDataSourceProvider;
import com.drarara.platform.md.core.metadata.ModelDomain;
import com.drarara.platform.repository.core.metadata.RepositoryDomain;

import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

/**
 * The component that configures the MDA context of the platform: it registers the domains of the
 * repository and of the model design, both stored in the repository database of the data source
 * provider, and publishes the MDA context (a singleton, which the component runtime cannot create)
 * as a service while it is configured.
 */
public class ConfiguredMDAContextProvider implements IConfiguredMDAContextProvider {

	private IPlatformDataSourceProvider mDataSourceProvider;

	private ServiceRegistration<MDAContext> mContextRegistration;

	public void bindDataSourceProvider(final IPlatformDataSourceProvider pDataSourceProvider) {
		mDataSourceProvider = pDataSourceProvider;
	}

	/**
	 * Registers the domains, then publishes the MDA context.
	 */
	public void activate(final BundleContext pContext) {
		// The provider must be bound before activation, because a method reference on a null
		// receiver throws NullPointerException.
		final IPlatformDataSourceProvider provider = mDataSourceProvider;
		final MDADomainManager domainManager = getMDADomainManager();
		// The domains are registered before the context is published, so consumers of the service
		// find them in place.
		domainManager.registerDomain(new RepositoryDomain(provider::getRepositoryDatasource));
		domainManager.registerDomain(new ModelDomain(provider::getRepositoryDatasource));
		mContextRegistration = pContext.registerService(MDAContext.class, MDAContext.instance(), null);
	}

	public void deactivate() {
		// Undoes activate in reverse order: the service goes first, then the domains. Call it only
		// after a successful activate.
		mContextRegistration.unregister();
		mContextRegistration = null;
		getMDADomainManager().unregisterDomain(ModelDomain.DOMAIN_ID);
		getMDADomainManager().unregisterDomain(RepositoryDomain.DOMAIN_ID);
	}

	@Override
	public MDADomainManager getMDADomainManager() {
		return MDAContext.instance().getDomainManager();
	}
}
