package com.drarara.ui.platform.admin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drarara.commons.mda.MDAContext;
import com.drarara.commons.mda.core.MDADomainManager;
import com.drarara.commons.mda.metadata.ui.UIActionDef;
import com.drarara.mdm.datahub.TestRepositories;
import com.drarara.platform.md.core.runtime.generation.RuntimeGenerationService;
import com.drarara.platform.product.ApplicationContextImpl;
import com.drarara.platform.repository.core.metadata.RepositoryDomain;
import com.drarara.ui.commons.mda.MDAUIContext;
import com.drarara.ui.commons.util.old.actions.ActionCache;
import com.drarara.ui.platform.admin.views.AdminOverviewElementFactory;

import java.lang.reflect.Proxy;
import java.util.Collection;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.osgi.framework.BundleContext;

/**
 * The start of the repository UI domain: the application context as the component runtime starts
 * it, then the configurator registering the admin overview panel and every action of the
 * repository's actions.tsv in the action cache (one action class that fails to load or construct
 * stops all later ones).
 */
public class RepositoryMDAUIConfiguratorTest {

	/**
	 * Kept so that the step after each test can unregister the repository domain, and the next
	 * test starts without it.
	 */
	private MDADomainManager mDomains;

	@AfterEach
	void unregister() {
		mDomains.unregisterDomain(RepositoryDomain.DOMAIN_ID);
	}

	@Test
	void registersEveryRepositoryActionWhenTheActionCacheIsBound() throws Exception {
		mDomains = TestRepositories.createRepository();
		// the bundle of the MDA UI context, started as the framework starts it (with no bundle)
		new MDAUIContext().start((BundleContext) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { BundleContext.class }, (pProxy, pMethod, pArgs) -> null));
		// The MDA context and runtime generation service are set before start, as the component
		// runtime does it.
		final ApplicationContextImpl context = new ApplicationContextImpl();
		context.setMdaContext(MDAContext.instance());
		context.setRuntimeGenerationService(new RuntimeGenerationService(mDomains));
		context.start();

		final RepositoryMDAUIConfigurator configurator = new RepositoryMDAUIConfigurator(context);
		final ActionCache cache = new ActionCache();
		// Binding the cache is what triggers the registration. Map.of() gives it no service
		// properties.
		configurator.bindActionCache(cache, Map.of());

		final Collection<UIActionDef> defs = MDAUIContext.instance().getUiMetaModel(RepositoryDomain.DOMAIN_ID)
				.getActionDefs();
		// A missing action makes getActionByID throw. Because one failing class stops all later
		// ones, a single bad action class fails this loop.
		for (final UIActionDef def : defs) {
			assertEquals(def.getActionClassName(), cache.getActionByID(def.getActionID()).getClass().getName());
		}
		// Two ids checked by name, independently of the action definitions read above.
		assertNotNull(cache.getActionByID("DataNotification.refreshNamedQueryParams"));
		assertNotNull(cache.getActionByID("RootModel.remove"));
		// The admin overview panel is registered on the context's overview factory by the same
		// configurator.
		assertTrue(context.getOverViewFactory().getOverviewElementFactories().stream()
				.anyMatch(AdminOverviewElementFactory.class::isInstance));
	}
}
