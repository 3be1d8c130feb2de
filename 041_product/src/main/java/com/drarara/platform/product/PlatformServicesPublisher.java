package com.drarara.platform.product;

import com.drarara.commons.mda.MDAContext;
import com.drarara.commons.mda.core.MDADomainManager;
import com.drarara.commons.util.groovy.ThreadSafeInterpreter;
import com.drarara.mdm.dataui.domain.fuzzylookup.DefaultFuzzyLookupRuleService;
import com.drarara.mdm.dataui.domain.fuzzylookup.FuzzyLookupRuleService;
import com.drarara.mdm.datahub.admin.DataLocationAdminService;
import com.drarara.mdm.datahub.admin.impl.DefaultDataLocationAdminService;
import com.drarara.mdm.integration.purge.DataPurgeRunnerImpl;
import com.drarara.mdm.integration.purge.IPurgeService;
import com.drarara.mdm.integration.purge.PurgeServiceImpl;
import com.drarara.mdm.platform.images.ImageRepository;
import com.drarara.mdm.platform.security.PlatformAuthorizationsProvider;
import com.drarara.mdm.platform.translation.TranslationsService;
import com.drarara.mdm.runtime.model.factory.LogicalModelProvider;
import com.drarara.mdm.runtime.model.semql.functions.BuiltinFunctionProviderFactory;
import com.drarara.platform.engine.core.IExecutionEngine;
import com.drarara.platform.idm.service.role.PlatformRoleQueryService;
import com.drarara.platform.infra.datasource.IPlatformDataSourceProvider;
import com.drarara.platform.language.semql.functions.IFunctionProvider;
import com.drarara.platform.md.core.dataedition.DataLocationService;
import com.drarara.platform.md.core.runtime.generation.RuntimeGenerationService;
import com.drarara.platform.repository.security.RepositoryPlatformAuthorizationsProvider;

import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;

import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

/**
 * The component that publishes the platform services that the service locator and the
 * application context bind, and whose classes the component runtime cannot create: those built
 * over the domain manager of the configured MDA context, the repository data source or the
 * built-in SemQL functions. The application context waits for the generation service and the
 * function provider, the purge scheduler for the purge service; both come after the service
 * locator has started.
 */
public class PlatformServicesPublisher {

	private MDAContext mMdaContext;
	private IPlatformDataSourceProvider mDataSourceProvider;
	private ThreadSafeInterpreter mInterpreter;
	/**
	 * Volatile because the purge runner reads it through a supplier on its own thread, so a later
	 * bind or unbind reaches purges already running; null while no engine is bound.
	 */
	private volatile IExecutionEngine mEngine;

	private final List<ServiceRegistration<?>> mRegistrations = new ArrayList<>();

	public void bindMdaContext(final MDAContext pMdaContext) {
		mMdaContext = pMdaContext;
	}

	/**
	 * The service locator, started by this binding: the services are built over its data source
	 * provider and interpreter, and the application context that they complete reads it at once.
	 */
	public void bindServicesLocator(final CoreServicesLocator pLocator) {
		mDataSourceProvider = pLocator.getDataSourceProvider();
		mInterpreter = pLocator.getThreadSafeInterpreter();
	}

	/**
	 * The engine that runs the purge jobs of data branches, when one is bound.
	 */
	public void bindExecutionEngine(final IExecutionEngine pEngine) {
		mEngine = pEngine;
	}

	public void unbindExecutionEngine(final IExecutionEngine pEngine) {
		// Only the engine being unbound is cleared, so if a newer engine was bound before the old
		// one is unbound, the newer one stays.
		if (mEngine == pEngine) {
			mEngine = null;
		}
	}

	/**
	 * Needs the MDA context and the services locator bound first: both are read here without a
	 * null check. Everything is published into the given bundle context, and deactivate withdraws
	 * it.
	 */
	public void activate(final BundleContext pContext) {
		final MDADomainManager domainManager = mMdaContext.getDomainManager();
		final RuntimeGenerationService generationService = new RuntimeGenerationService(domainManager);
		final DataLocationAdminService adminService = new DefaultDataLocationAdminService(domainManager, generationService,
				mDataSourceProvider);
		final DataSource repository = mDataSourceProvider.getRepositoryDatasource();
		publish(pContext, RuntimeGenerationService.class, generationService);
		// The same generation service object is published under both types, so both sides see one
		// model cache.
		publish(pContext, LogicalModelProvider.class, generationService);
		publish(pContext, DataLocationAdminService.class, adminService);
		publish(pContext, DataLocationService.class,
				new DataLocationService(domainManager, generationService, adminService, mDataSourceProvider));
		publish(pContext, IPurgeService.class,
				new PurgeServiceImpl(domainManager, new DataPurgeRunnerImpl(domainManager, () -> mEngine, mDataSourceProvider)));
		publish(pContext, PlatformRoleQueryService.class, new PlatformRoleQueryService(domainManager));
		publish(pContext, PlatformAuthorizationsProvider.class, new RepositoryPlatformAuthorizationsProvider(domainManager));
		// Built once and shared: the published function provider is the same object the fuzzy
		// lookup service uses.
		final IFunctionProvider functionProvider = new BuiltinFunctionProviderFactory(mInterpreter).getFunctionProvider();
		publish(pContext, IFunctionProvider.class, functionProvider);
		publish(pContext, ImageRepository.class, new ImageRepository(repository));
		publish(pContext, TranslationsService.class, new TranslationsService(repository));
		publish(pContext, FuzzyLookupRuleService.class,
				new DefaultFuzzyLookupRuleService(domainManager, generationService, mDataSourceProvider, mInterpreter, functionProvider));
	}

	/**
	 * Registered with no service properties; each registration is kept so that deactivate can
	 * withdraw it.
	 */
	private <T> void publish(final BundleContext pContext, final Class<T> pType, final T pService) {
		mRegistrations.add(pContext.registerService(pType, pService, null));
	}

	/**
	 * Withdraws the services in the order they were published. The list is cleared afterwards, so
	 * a second call does nothing.
	 */
	public void deactivate() {
		for (final ServiceRegistration<?> registration : mRegistrations) {
			registration.unregister();
		}
		mRegistrations.clear();
	}
}
