package com.drarara.ui.platform.console;

import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.drarara.commons.mda.MDAContext;
import com.drarara.mdm.integration.purge.PurgeServiceImpl;
import com.drarara.platform.product.ApplicationContextImpl;
import com.drarara.ui.commons.util.old.actions.ActionCache;
import com.drarara.ui.platform.console.services.ManagedServices;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The start of the console: the activator hands the services of the application context to the
 * console and registers the actions that the components list opens by their ids.
 */
public class ConsoleActivatorTest {

	/** the action ids of the entries of the components list (DrararaComponents) */
	private static final List<String> COMPONENT_ACTIONS = List.of("openEngine", "openScheduler", "openPurgeScheduler",
			"openWSManager", "openPulseConfiguration", "openBundles", "openLogging", "openDataUI");

	@Test
	void registersTheActionsOfTheComponentsListAndRemovesThemOnUnbind() {
		final ApplicationContextImpl context = new ApplicationContextImpl();
		// Both services are set on the context because binding the cache hands them to the
		// console's managed services.
		context.setMdaDomainConfiguration(() -> MDAContext.instance().getDomainManager());
		context.setPurgeService(new PurgeServiceImpl(MDAContext.instance().getDomainManager(), null));
		final ConsoleActivator activator = new ConsoleActivator(context);
		final ActionCache cache = new ActionCache();

		activator.bindActionCache(cache);
		assertSame(cache, ManagedServices.instance().getActionCache());
		assertSame(context.getPurgeService(), ManagedServices.instance().getPurgeService());
		for (final String id : COMPONENT_ACTIONS) {
			// There is no assertion here: getActionByID throws a RuntimeException for an id that
			// is not registered (as the second loop relies on), so the call alone fails the test.
			cache.getActionByID("com.drarara.ui.platform.console." + id);
		}

		// Unbinding must remove every one of these ids from the cache.
		activator.unbindActionCache(cache);
		for (final String id : COMPONENT_ACTIONS) {
			assertThrows(RuntimeException.class, () -> cache.getActionByID("com.drarara.ui.platform.console." + id));
		}
	}
}
