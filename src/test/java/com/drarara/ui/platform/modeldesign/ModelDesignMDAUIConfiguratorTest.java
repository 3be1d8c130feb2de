/*
 * Checks how the model design configurator fills the expression helper registry. The binning
 * expression property has no named helper, so it gets a SemQL editor helper, and the same instance
 * on a second lookup. The check constraint condition gets a helper of another kind. The test
 * starts the UI context with a bundle context proxy that answers null and registers a model domain
 * in the shared domain manager. It unregisters that domain in finally, so later tests find the
 * manager without it.
 */
package com.drarara.ui.platform.modeldesign;

import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drarara.commons.mda.MDAContext;
import com.drarara.commons.mda.core.MDADomainManager;
import com.drarara.platform.md.core.metadata.ModelDomain;
import com.drarara.ui.commons.mda.MDAUIContext;
import com.drarara.ui.commons.mda.widgets.expr.EditExpressionHelperRegistry;
import com.drarara.ui.commons.mda.widgets.expr.IEditExpressionHelper;
import com.drarara.ui.platform.modeldesign.widgets.semql.ModelDesignExpressionHelpers;
import com.drarara.ui.platform.modeldesign.widgets.semql.SemQLEditExpressionHelper;

import java.lang.reflect.Proxy;

import org.junit.jupiter.api.Test;
import org.osgi.framework.BundleContext;

/**
 * The start of the model design's expression editors: the configurator registers the named
 * helpers and the factory of the SemQL editor that a property with no registered helper gets.
 */
public class ModelDesignMDAUIConfiguratorTest {

	@Test
	void aSemQLPropertyWithNoRegisteredHelperGetsTheSemQLEditorOfItsProperty() throws Exception {
		new MDAUIContext().start((BundleContext) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { BundleContext.class }, (pProxy, pMethod, pArgs) -> null));
		final MDADomainManager domains = MDAContext.instance().getDomainManager();
		domains.registerDomain(new ModelDomain(() -> null));
		try {
			// The provider hands the configurator the domain manager that now holds the model
			// domain.
			new ModelDesignMDAUIConfigurator().bindMDAContextProvider(() -> domains);
			final EditExpressionHelperRegistry registry = MDAUIContext.instance().getEditExpressionHelperRegistry();
			final IEditExpressionHelper<?> binning = registry.safeGetEditExpressionHelper("SemQLMatchRuleBinningExpression.Expression");
			assertTrue(binning instanceof SemQLEditExpressionHelper);
			// The second lookup must return the same object, so a helper made for a property is
			// kept and reused rather than built on each call.
			assertSame(binning, registry.safeGetEditExpressionHelper("SemQLMatchRuleBinningExpression.Expression"));
			// The check constraint condition has a named helper, and that helper is returned
			// instead of the SemQL default.
			assertTrue(!(registry.safeGetEditExpressionHelper(ModelDesignExpressionHelpers.CHECK_CONSTRAINT_CONDITION) instanceof SemQLEditExpressionHelper));
		} finally {
			domains.unregisterDomain(ModelDomain.DOMAIN_ID);
		}
	}
}
