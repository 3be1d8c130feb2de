/*
 * Wraps an ApplicationServices instance with typed getters, each a getService call keyed by a
 * class, so a missing service surfaces as whatever the wrapped lookup throws. The logical and data
 * access models come from the IRuntimeModelsProvider service. The deprecated security getters go
 * through the DataSecurityContextProvider's security context, and messages use the LocaleContext
 * service's locale. getApplication alone bypasses the services and returns the static
 * DataWorkbenchApplication instance.
 */
package com.drarara.mdm.dataui.application.support;

import com.drarara.commons.util.lang.Assert;
import com.drarara.mdm.dataui.application.ApplicationServices;
import com.drarara.mdm.dataui.bo.BusinessObjectViewMetadataFactory;
import com.drarara.mdm.dataui.bo.prefs.BusinessObjectViewPreferenceStore;
import com.drarara.mdm.dataui.conversion.ConverterRegistry;
import com.drarara.mdm.dataui.filtering.MutableFilterDefinitionRegistry;
import com.drarara.mdm.dataui.i18n.LocaleContext;
import com.drarara.mdm.runtime.model.IRuntimeModelsProvider;
import com.drarara.mdm.runtime.model.builtin.IBuiltInMetadataRegistry;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessParser;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.security.IDataAccessModelSecurityProvider;
import com.drarara.mdm.runtime.model.security.ILogicalModelSecurityProvider;
import com.drarara.platform.data.core.datamgr.DataManagerFactory;
import com.drarara.platform.runtime.activity.ActivityExplorer;
import com.drarara.platform.runtime.activity.IAdvancedActivityService;
import com.drarara.platform.runtime.certifqueue.ICertifQueueRepository;
import com.drarara.platform.runtime.datactx.IDataAccessContext;
import com.drarara.platform.runtime.security.DataSecurityContextProvider;
import com.drarara.pulse.metrics.meta.PulseMetricsPivotSourcesFactory;
import com.drarara.ui.commons.util.actions.ActionConfigurer;
import com.drarara.ui.platform.data.DataUIContext;
import com.drarara.ui.platform.data.application.DataWorkbenchApplication;
import com.drarara.ui.platform.data.i18n.Messages;

import org.eclipse.jface.preference.IPreferenceStore;

/**
 * A utility class for getting access to application services.
 * 
 */
public final class DataUiApplicationServicesSupport {

	/**
	 * Never null, because the constructor's assertion rejects null, so every getter can delegate
	 * without checks.
	 */
	private final ApplicationServices applicationServices;

	public DataUiApplicationServicesSupport(final ApplicationServices applicationServices) {
		super();

		this.applicationServices = Assert.assertArgumentNotNull(applicationServices, "applicationServices");
	}

	public DataWorkbenchApplication getApplication() {
		return DataWorkbenchApplication.instance();
	}

	public <T> T getService(final Class<T> serviceType) {
		return applicationServices.getService(serviceType);
	}

	/**
	 * Asks the provider for its security context on every call instead of caching a provider.
	 */
	@Deprecated
	public ILogicalModelSecurityProvider getLogicalModelSecurityProvider() {
		return getDataSecurityContextProvider().getSecurityContext().getLogicalModelSecurityProvider();
	}

	public IAdvancedActivityService getActivityService() {
		return getService(IAdvancedActivityService.class);
	}

	public IDataAccessParser getDataAccessParser() {
		return getService(IDataAccessParser.class);
	}

	/**
	 * Reads IRuntimeModelsProvider rather than an IModel entry. With DefaultApplicationServices
	 * that provider is the object given to setDataAccessContext, so setLogicalModel's entry is not
	 * read here.
	 */
	public IModel getLogicalModel() {
		return getService(IRuntimeModelsProvider.class).getLogicalModel();
	}

	public DataManagerFactory getDataManagerFactory() {
		return getService(DataManagerFactory.class);
	}

	/**
	 * Same route as getLogicalModel; the IDataAccessModel entry is not consulted.
	 */
	public IDataAccessModel getDataAccessModel() {
		return getService(IRuntimeModelsProvider.class).getDataAccessModel();
	}

	public DataSecurityContextProvider getDataSecurityContextProvider() {
		return getService(DataSecurityContextProvider.class);
	}

	@Deprecated
	public IDataAccessModelSecurityProvider getDataAccessModelSecurityProvider() {
		return getDataSecurityContextProvider().getSecurityContext().getDataAccessSecurityProvider();
	}

	public LocaleContext getLocaleContext() {
		return getService(LocaleContext.class);
	}

	public BusinessObjectViewMetadataFactory getBusinessObjectViewMetadataFactory() {
		return getService(BusinessObjectViewMetadataFactory.class);
	}

	public IBuiltInMetadataRegistry getBuiltInMetadataRegistry() {
		return getService(IBuiltInMetadataRegistry.class);
	}

	public ActionConfigurer getActionConfigurer() {
		return getService(ActionConfigurer.class);
	}

	public ConverterRegistry getConverterRegistry() {
		return getService(ConverterRegistry.class);
	}

	public IDataAccessContext getDataAccessContext() {
		return getService(IDataAccessContext.class);
	}

	@Deprecated
	public DataUIContext getDataUIContext() {
		return getService(DataUIContext.class);
	}

	/**
	 * Looked up by the mutable key; DefaultApplicationServices stores the same object under both
	 * registry keys.
	 */
	public MutableFilterDefinitionRegistry getFilterDefinitionRegistry() {
		return getService(MutableFilterDefinitionRegistry.class);
	}

	public BusinessObjectViewPreferenceStore getBusinessObjectViewPreferenceStore() {
		return getService(BusinessObjectViewPreferenceStore.class);
	}

	public PulseMetricsPivotSourcesFactory getPulseMetricsPivotSourcesFactory() {
		return getService(PulseMetricsPivotSourcesFactory.class);
	}

	/**
	 * The locale is fetched from LocaleContext on each call, so messages follow locale changes and
	 * need that service registered.
	 */
	public String getMessage(final String key) {
		return Messages.getString(key, getLocaleContext().getLocale());
	}

	/**
	 * Passes params to Messages.getString together with the same per-call locale.
	 */
	public String getMessage(final String key, final Object... params) {
		return Messages.getString(key, getLocaleContext().getLocale(), params);
	}

	public ActivityExplorer getActivityExplorer() {
		return getService(ActivityExplorer.class);
	}

	public IPreferenceStore getPreferenceStore() {
		return getService(IPreferenceStore.class);
	}

	public ICertifQueueRepository getCertifQueueRepository() {
		return getService(ICertifQueueRepository.class);
	}
}
