/*
 * Holds services in a concurrent map from class to instance, filled by typed setters and read
 * through the ApplicationServices lookup. A setter replaces any earlier entry for its key, and
 * nothing removes entries. Several setters register one object under two keys, so a lookup by
 * either interface returns the same instance.
 */
package com.drarara.mdm.dataui.application.support;

import com.drarara.mdm.dataui.application.ApplicationServices;
import com.drarara.mdm.dataui.application.ServiceNotFoundException;
import com.drarara.mdm.dataui.bo.BusinessObjectViewMetadataFactory;
import com.drarara.mdm.dataui.bo.prefs.BusinessObjectViewPreferenceStore;
import com.drarara.mdm.dataui.conversion.ConverterRegistry;
import com.drarara.mdm.dataui.filtering.FilterDefinitionRegistry;
import com.drarara.mdm.dataui.filtering.MutableFilterDefinitionRegistry;
import com.drarara.mdm.dataui.i18n.LocaleContext;
import com.drarara.mdm.runtime.activity.IActivityService;
import com.drarara.mdm.runtime.model.IRuntimeModelsProvider;
import com.drarara.mdm.runtime.model.builtin.IBuiltInMetadataRegistry;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessParser;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.physical.IPhysicalModel;
import com.drarara.platform.data.core.datamgr.DataManagerFactory;
import com.drarara.platform.infra.datasource.IPlatformDataSourceProvider;
import com.drarara.platform.language.semql.bindvariable.IBindVariableProvider;
import com.drarara.platform.language.semql.functions.IFunctionProvider;
import com.drarara.platform.runtime.activity.ActivityExplorer;
import com.drarara.platform.runtime.activity.IAdvancedActivityService;
import com.drarara.platform.runtime.certifqueue.ICertifQueueRepository;
import com.drarara.platform.runtime.datactx.IDataAccessContext;
import com.drarara.platform.runtime.security.DataSecurityContextProvider;
import com.drarara.pulse.metrics.meta.PulseMetricsPivotSourcesFactory;
import com.drarara.ui.commons.util.actions.ActionConfigurer;
import com.drarara.ui.platform.data.DataUIContext;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.jface.preference.IPreferenceStore;

public class DefaultApplicationServices implements ApplicationServices {
	/**
	 * ConcurrentHashMap rejects null keys and values, so passing null to any setter throws
	 * NullPointerException rather than storing an empty service.
	 */
	private final Map<Class<?>, Object> services = new ConcurrentHashMap<>();

	/**
	 * A null argument reaches containsKey and throws NullPointerException; getService avoids this
	 * by checking for null first.
	 */
	@Override
	public boolean constainsService(Class<?> serviceClass) {
		if (services.containsKey(serviceClass)) {
			return true;
		}
		return false;
	}

	/**
	 * Throws IllegalArgumentException for null and ServiceNotFoundException for an unregistered
	 * class; otherwise it returns the stored object through an unchecked cast. Entries are never
	 * removed, so one found by the check is still present for get. The cast is erased, so an entry
	 * that does not implement its key type fails with ClassCastException in the caller. This
	 * applies to setters that store a value under a second interface key.
	 */
	@Override
	public <T> T getService(Class<T> serviceClass) {
		if (serviceClass == null) {
			throw new IllegalArgumentException("serviceClass == null");
		}

		if (!constainsService(serviceClass)) {
			throw new ServiceNotFoundException(serviceClass);
		}
		return (T) services.get(serviceClass);
	}

	public void setLocaleContext(final LocaleContext localeContext) {
		services.put(LocaleContext.class, localeContext);
	}

	/**
	 * The IRuntimeModelsProvider entry is what DataUiApplicationServicesSupport reads for the
	 * logical and data access models.
	 */
	@Deprecated
	public void setDataAccessContext(final IDataAccessContext dataAccessContext) {
		services.put(IDataAccessContext.class, dataAccessContext);
		// the data access context also serves as the runtime models provider
		services.put(IRuntimeModelsProvider.class, dataAccessContext);
	}

	@Deprecated
	public void setDataUIContext(final DataUIContext dataUIContext) {
		services.put(DataUIContext.class, dataUIContext);
	}

	public void setActivityExplorer(final ActivityExplorer activityExplorer) {
		services.put(ActivityExplorer.class, activityExplorer);
	}

	/**
	 * Stored under IModel only; DataUiApplicationServicesSupport.getLogicalModel reads
	 * IRuntimeModelsProvider instead.
	 */
	public void setLogicalModel(final IModel logicalModel) {
		services.put(IModel.class, logicalModel);
	}

	public void setPhysicalModel(final IPhysicalModel physicalModel) {
		services.put(IPhysicalModel.class, physicalModel);
	}

	/**
	 * Likewise not read by DataUiApplicationServicesSupport.getDataAccessModel, which goes through
	 * IRuntimeModelsProvider.
	 */
	public void setDataAccessModel(final IDataAccessModel dataAccessModel) {
		services.put(IDataAccessModel.class, dataAccessModel);
	}

	public void setDataManagerFactory(final DataManagerFactory dataManagerFactory) {
		services.put(DataManagerFactory.class, dataManagerFactory);
	}

	public void setBusinessObjectViewMetadataFactory(
			final BusinessObjectViewMetadataFactory businessObjectViewMetadataFactory) {
		services.put(BusinessObjectViewMetadataFactory.class, businessObjectViewMetadataFactory);
	}

	public void setBusinessObjectViewPreferenceStore(
			final BusinessObjectViewPreferenceStore businessObjectViewPreferenceStore) {
		services.put(BusinessObjectViewPreferenceStore.class, businessObjectViewPreferenceStore);
	}

	public void setFunctionProvider(final IFunctionProvider functionProvider) {
		services.put(IFunctionProvider.class, functionProvider);
	}

	public void setBindVariableProvider(final IBindVariableProvider bindVariableProvider) {
		services.put(IBindVariableProvider.class, bindVariableProvider);
	}

	public void setPlatformDataSourceProvider(final IPlatformDataSourceProvider platformDataSourceProvider) {
		services.put(IPlatformDataSourceProvider.class, platformDataSourceProvider);
	}

	public void setDataAccessParser(final IDataAccessParser dataAccessParser) {
		services.put(IDataAccessParser.class, dataAccessParser);
	}

	public void setActionConfigurer(final ActionConfigurer actionConfigurer) {
		services.put(ActionConfigurer.class, actionConfigurer);
	}

	public void setBuiltInMetadataRegistry(final IBuiltInMetadataRegistry builtInMetadataRegistry) {
		services.put(IBuiltInMetadataRegistry.class, builtInMetadataRegistry);
	}

	/**
	 * One object answers both the IActivityService and IAdvancedActivityService keys.
	 */
	public void setActivityService(IAdvancedActivityService activityService) {
		services.put(IActivityService.class, activityService);
		services.put(IAdvancedActivityService.class, activityService);
	}

	public void setConverterRegistry(final ConverterRegistry converterRegistry) {
		services.put(ConverterRegistry.class, converterRegistry);
	}

	/**
	 * Registered under both the FilterDefinitionRegistry and MutableFilterDefinitionRegistry keys,
	 * so lookups by either type share one instance.
	 */
	public void setFilterDefinitionRegistry(final MutableFilterDefinitionRegistry filterDefinitionRegistry) {
		services.put(FilterDefinitionRegistry.class, filterDefinitionRegistry);
		services.put(MutableFilterDefinitionRegistry.class, filterDefinitionRegistry);
	}

	public void setPulseMetricsPivotSourcesFactory(PulseMetricsPivotSourcesFactory pulseMetricsPivotSourcesFactory) {
		services.put(PulseMetricsPivotSourcesFactory.class, pulseMetricsPivotSourcesFactory);
	}

	public void setPreferenceStore(final IPreferenceStore preferenceStore) {
		services.put(IPreferenceStore.class, preferenceStore);
	}
	public void setCertifQueueRepository(ICertifQueueRepository certifQueueRepository) {
		services.put(ICertifQueueRepository.class, certifQueueRepository);
	}

	/**
	 * Also backs the deprecated security-provider getters in DataUiApplicationServicesSupport,
	 * which reach them through this provider's security context.
	 */
	public void setDataSecurityContextProvider(final DataSecurityContextProvider dataSecurityContextProvider) {
		services.put(DataSecurityContextProvider.class, dataSecurityContextProvider);
	}
}
