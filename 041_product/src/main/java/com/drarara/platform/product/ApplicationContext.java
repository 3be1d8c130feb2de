/*
 * Declares the single access point to the platform's application services, each obtained through a
 * getter on one shared context. Callers reach it with instance(), which hands back the
 * implementation's shared object, so a getter can be used only after that object has been started.
 * What a getter returns before its service is bound depends on the implementation: most give null,
 * some build a default object on first use, and some throw.
 */
package com.drarara.platform.product;

import com.drarara.commons.mda.MDAContext;
import com.drarara.mdm.dashboard.runtime.domain.DashboardAppProvider;
import com.drarara.mdm.datahub.admin.DataLocationAdminService;
import com.drarara.mdm.datahub.datanotif.DataNotificationService;
import com.drarara.mdm.datahub.infra.DataLocationLogicalModelProvider;
import com.drarara.mdm.datahub.services.load.ContinuousLoadService;
import com.drarara.mdm.dataui.domain.fuzzylookup.FuzzyLookupRuleService;
import com.drarara.mdm.integration.purge.IPurgeService;
import com.drarara.mdm.platform.images.ImageRepository;
import com.drarara.mdm.platform.translation.TranslationsService;
import com.drarara.mdm.runtime.model.factory.BuiltInMetadataRegistryFactory;
import com.drarara.mdm.runtime.model.factory.DataAccessModelFactory;
import com.drarara.mdm.runtime.model.factory.FunctionProviderFactory;
import com.drarara.mdm.runtime.model.factory.LogicalModelProvider;
import com.drarara.mdm.runtime.model.factory.PhysicalModelFactory;
import com.drarara.mdm.runtime.model.factory.SemQLModelFactory;
import com.drarara.platform.engine.core.IExecutionEngine;
import com.drarara.platform.idm.service.role.PlatformRoleQueryService;
import com.drarara.platform.infra.data.PreferenceStoreProvider;
import com.drarara.platform.language.semql.functions.IFunctionProvider;
import com.drarara.platform.md.core.dataedition.DataLocationService;
import com.drarara.platform.md.core.runtime.generation.RuntimeGenerationService;
import com.drarara.platform.md.mdaconfig.IConfiguredMDAContextProvider;
import com.drarara.platform.product.ws.WebServiceManager;
import com.drarara.platform.repository.application.RestClientImpExpService;
import com.drarara.platform.repository.domain.restclient.RestClientInstanceFactory;
import com.drarara.platform.repository.job.IntegrationJobDefinitionFactory;
import com.drarara.platform.secrets.SecretsManagementService;
import com.drarara.platform.security.IDrararaPlatformUser;
import com.drarara.ui.platform.product.views.OverviewFactory;

/**
 * The application services of the platform, bound by the component runtime. The instance started
 * last is shared: see instance().
 */
public interface ApplicationContext {

	/**
	 * @return the started application context
	 * @throws RuntimeException before it has started
	 */
	static ApplicationContext instance() {
		// Delegates to the implementation's static accessor, so every caller sees the same object
		// until another context is started or the shared one is cleared.
		return ApplicationContextImpl.instance();
	}

	/**
	 * Each call asks the bound user provider for the user, so the result can differ between calls;
	 * in the shown implementation a provider must be bound first.
	 */
	IDrararaPlatformUser getPlatformUser();

	/**
	 * In the shown implementation this throws a RuntimeException rather than returning null while
	 * no service is bound.
	 */
	RuntimeGenerationService getRuntimeGenerationService();

	DataLocationService getDataLocationService();

	IExecutionEngine getExecutionEngine();

	IFunctionProvider getFunctionProvider();

	FunctionProviderFactory getFunctionProviderFactory();

	WebServiceManager getWebServiceManager();

	OverviewFactory getOverViewFactory();

	MDAContext getMdaContext();

	IConfiguredMDAContextProvider getMdaDomainConfiguration();

	/**
	 * In the shown implementation a default service is built on the first call and cached, so the
	 * result is never null once building it succeeds.
	 */
	IPurgeService getPurgeService();

	ContinuousLoadService getContinuousLoadService();

	DataLocationAdminService getDataLocationAdminService();

	DataNotificationService getDataNotificationService();

	DataLocationLogicalModelProvider getDataLocationLogicalModelProvider();

	LogicalModelProvider getModelEditionLogicalModelProvider();

	BuiltInMetadataRegistryFactory getBuiltInMetadataRegistryFactory();

	DataAccessModelFactory getDataAccessModelFactory();

	PhysicalModelFactory getPhysicalModelFactory();

	SemQLModelFactory getSemQLModelFactory();

	IntegrationJobDefinitionFactory getIntegrationJobDefinitionFactory();

	ImageRepository getImageRepository();

	TranslationsService getTranslationService();

	PreferenceStoreProvider getPreferenceStoreProvider();

	PlatformRoleQueryService getPlatformRoleQueryService();

	RestClientImpExpService getRestClientImpExpService();

	RestClientInstanceFactory getRestClientInstanceFactory();

	SecretsManagementService getSecretsManagementService();

	FuzzyLookupRuleService getFuzzyLookupRuleService();

	DashboardAppProvider getDashboardAppProvider();
}
