package com.drarara.mdm.dataui.control;

import com.drarara.mdm.dataui.application.ApplicationServicesLocator;
import com.drarara.mdm.dataui.application.support.DataUiApplicationServicesSupport;
import com.drarara.mdm.dataui.bo.BusinessObjectViewMetadataFactory;
import com.drarara.mdm.dataui.bo.prefs.BusinessObjectViewPreferenceStore;
import com.drarara.mdm.dataui.conversion.ConverterRegistry;
import com.drarara.mdm.dataui.filtering.MutableFilterDefinitionRegistry;
import com.drarara.mdm.dataui.i18n.LocaleContext;
import com.drarara.mdm.runtime.model.builtin.IBuiltInMetadataRegistry;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessParser;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.security.IDataAccessModelSecurityProvider;
import com.drarara.platform.data.core.datamgr.DataManagerFactory;
import com.drarara.platform.runtime.activity.ActivityExplorer;
import com.drarara.platform.runtime.activity.IAdvancedActivityService;
import com.drarara.platform.runtime.datactx.IDataAccessContext;
import com.drarara.platform.runtime.security.DataSecurityContext;
import com.drarara.ui.commons.util.actions.ActionConfigurer;
import com.drarara.ui.commons.util.control.AbstractControlManager;
import com.drarara.ui.platform.data.DataUIContext;
import com.drarara.ui.platform.data.application.DataWorkbenchApplication;

import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Control manager of the data UI: besides the life cycle of its control, it gives its subclasses
 * the application services, through one support object bound when the manager is constructed (as
 * the data UI dialogs and editors do).
 */
public abstract class AbstractDataUIControlManager extends AbstractControlManager {

	/**
	 * Resolved when the manager is constructed, so the services locator must be ready before any
	 * manager is created.
	 */
	private final DataUiApplicationServicesSupport servicesSupport = new DataUiApplicationServicesSupport(
			ApplicationServicesLocator.services());

	/**
	 * Nothing to set up here. The services support is bound by the field initializer, which runs
	 * before any subclass constructor body. A subclass may therefore use the getters in its own
	 * constructor.
	 */
	protected AbstractDataUIControlManager() {
	}

	/**
	 * Each getter asks the support object on every call. A subclass should keep nothing from these
	 * getters that the support object may later replace.
	 */
	protected DataWorkbenchApplication getApplication() {
		return servicesSupport.getApplication();
	}

	protected DataSecurityContext getSecurityContext() {
		// Read through its provider on every call, so the current context is returned each time.
		return servicesSupport.getDataSecurityContextProvider().getSecurityContext();
	}

	protected IModel getLogicalModel() {
		return servicesSupport.getLogicalModel();
	}

	protected DataManagerFactory getDataManagerFactory() {
		return servicesSupport.getDataManagerFactory();
	}

	protected IDataAccessModel getDataAccessModel() {
		return servicesSupport.getDataAccessModel();
	}

	/**
	 * The warning is suppressed for the delegated call only. This method is not itself deprecated,
	 * so callers get no warning.
	 */
	@SuppressWarnings("deprecation")
	protected IDataAccessModelSecurityProvider getDataAccessModelSecurityProvider() {
		return servicesSupport.getDataAccessModelSecurityProvider();
	}

	protected IDataAccessContext getDataAccessContext() {
		return servicesSupport.getDataAccessContext();
	}

	/**
	 * As above: the deprecation of the delegated call is not passed on to subclasses.
	 */
	@SuppressWarnings("deprecation")
	protected DataUIContext getDataUIContext() {
		return servicesSupport.getDataUIContext();
	}

	protected IDataAccessParser getDataAccessParser() {
		return servicesSupport.getDataAccessParser();
	}

	protected IAdvancedActivityService getActivityService() {
		return servicesSupport.getActivityService();
	}

	protected LocaleContext getLocaleContext() {
		return servicesSupport.getLocaleContext();
	}

	protected BusinessObjectViewMetadataFactory getBusinessObjectViewMetadataFactory() {
		return servicesSupport.getBusinessObjectViewMetadataFactory();
	}

	protected IBuiltInMetadataRegistry getBuiltInMetadataRegistry() {
		return servicesSupport.getBuiltInMetadataRegistry();
	}

	protected ActionConfigurer getActionConfigurer() {
		return servicesSupport.getActionConfigurer();
	}

	protected ConverterRegistry getConverterRegistry() {
		return servicesSupport.getConverterRegistry();
	}

	protected MutableFilterDefinitionRegistry getFilterDefinitionRegistry() {
		return servicesSupport.getFilterDefinitionRegistry();
	}

	protected BusinessObjectViewPreferenceStore getBusinessObjectViewPreferenceStore() {
		return servicesSupport.getBusinessObjectViewPreferenceStore();
	}

	protected ActivityExplorer getActivityExplorer() {
		return servicesSupport.getActivityExplorer();
	}

	/**
	 * A JFace preference store. The business object view preferences come from
	 * getBusinessObjectViewPreferenceStore instead.
	 */
	protected IPreferenceStore getPreferenceStore() {
		return servicesSupport.getPreferenceStore();
	}

	/**
	 * getMessage("key") with no params resolves to this overload, not the varargs one, so no
	 * formatting is applied.
	 */
	protected String getMessage(String key) {
		return servicesSupport.getMessage(key);
	}

	/**
	 * The params are formatted into the message identified by key, in the locale of the context.
	 */
	protected String getMessage(String key, Object... params) {
		// Example: key "x" with params 3 and "a" gives the message of "x" with those two values
		// formatted in.
		return servicesSupport.getMessage(key, params);
	}

}
