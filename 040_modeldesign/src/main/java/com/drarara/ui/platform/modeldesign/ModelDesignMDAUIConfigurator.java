/*
 * Binding callbacks for an MDA context provider. On bind, the model design metadata is read from
 * the provider and registered with the shared edit-expression helper registry in two steps: first
 * the domain's own helper factories, then a fallback factory. Unbind and activate do nothing.
 */
package com.drarara.ui.platform.modeldesign;

import com.drarara.commons.mda.core.IMDADomainMetadata;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.mdaconfig.IConfiguredMDAContextProvider;
import com.drarara.platform.md.metadata.semql.SemQLMetadataRegistry;
import com.drarara.ui.commons.mda.MDAUIContext;
import com.drarara.ui.commons.mda.widgets.expr.EditExpressionHelperFactory;
import com.drarara.ui.platform.modeldesign.widgets.semql.ModelDesignExpressionHelpers;
import com.drarara.ui.platform.modeldesign.widgets.semql.SemQLEditExpressionHelper;

public class ModelDesignMDAUIConfigurator
{
	public void bindMDAContextProvider(final IConfiguredMDAContextProvider pMDAContextProvider)
	{
		// The lambda below captures this metadata, so every helper it creates uses this provider's
		// UI metamodel and validation registry.
		final IMDADomainMetadata metadata = pMDAContextProvider.getMDADomainManager().getMetadata(
				"com.drarara.mda.domain.modeldesign");
		ModelDesignExpressionHelpers.registerFactories(metadata, MDAUIContext.instance()
				.getEditExpressionHelperRegistry());
		// A component with no registered helper gets the generic SemQL editor of its property.
		final EditExpressionHelperFactory<IDomainSubject> factory = pComponentID -> new SemQLEditExpressionHelper(
				metadata.getUIMetaModel(), pComponentID, SemQLMetadataRegistry.instance(), metadata.getValidationRegistry());
		MDAUIContext.instance().getEditExpressionHelperRegistry().setHelperFactory(factory);
	}

	/**
	 * Does nothing, so the factories registered on bind stay in the registry.
	 */
	public void unbindMDAContextProvider(final IConfiguredMDAContextProvider pMDAContextProvider)
	{

	}

	public void activate()
	{

	}

}
