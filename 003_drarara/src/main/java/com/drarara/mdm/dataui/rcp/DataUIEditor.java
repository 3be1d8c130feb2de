/*
 * Abstract base for read-only workbench editors in the data UI. The save hooks do nothing and the
 * editor never reports itself dirty, so the workbench offers neither Save nor Save As. Subclasses
 * reach the shared application services through the protected getters, and each getter delegates
 * to one services support object built from ApplicationServicesLocator when the editor instance is
 * created. getApplication is the exception: it goes straight to the DataWorkbenchApplication
 * singleton.
 */
package com.drarara.mdm.dataui.rcp;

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
import com.drarara.platform.data.core.datamgr.DataManagerFactory;
import com.drarara.platform.runtime.activity.ActivityExplorer;
import com.drarara.platform.runtime.activity.IAdvancedActivityService;
import com.drarara.platform.runtime.datactx.IDataAccessContext;
import com.drarara.platform.runtime.security.DataSecurityContext;
import com.drarara.ui.commons.util.actions.ActionConfigurer;
import com.drarara.ui.platform.data.DataUIContext;
import com.drarara.ui.platform.data.application.DataWorkbenchApplication;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.part.EditorPart;

@SuppressWarnings("deprecation")
public abstract class DataUIEditor extends EditorPart {

	/**
	 * Built once per editor instance, at construction, from whatever services the locator returns
	 * at that moment. Every getter except getApplication reads through it, and this class caches
	 * nothing, so each call asks the support object again.
	 */
	private final DataUiApplicationServicesSupport applicationServicesSupport = new DataUiApplicationServicesSupport(ApplicationServicesLocator.services());

	@Override
	public void doSave(IProgressMonitor monitor) {
	}

	@Override
	public void doSaveAs() {
	}

	/**
	 * Because this is constantly false, the workbench never marks the editor as having unsaved
	 * changes and does not prompt to save on close, which is why the empty doSave and doSaveAs are
	 * harmless here.
	 */
	@Override
	public boolean isDirty() {
		return false;
	}

	@Override
	public boolean isSaveAsAllowed() {
		return false;
	}

	/**
	 * Empty, so focus stays wherever the workbench puts it unless a subclass overrides this to
	 * focus one of its own controls.
	 */
	@Override
	public void setFocus() {
	}

	/**
	 * Unlike the other getters, this one bypasses the services support and returns the static
	 * workbench application instance.
	 */
	protected DataWorkbenchApplication getApplication() {
		return DataWorkbenchApplication.instance();
	}

	/**
	 * Resolves the security context through the support's provider on every call, so the caller
	 * gets whatever the provider holds at that moment rather than a value captured when the editor
	 * was created.
	 */
	protected DataSecurityContext getSecurityContext() {
		return this.applicationServicesSupport.getDataSecurityContextProvider().getSecurityContext();
	}

	protected IAdvancedActivityService getActivityService() {
		return this.applicationServicesSupport.getActivityService();
	}

	/**
	 * @return Le parseur du modèle d'accès aux données.
	 */
	protected IDataAccessParser getDataAccessParser() {
		return this.applicationServicesSupport.getDataAccessParser();
	}

	/**
	 * @return Le modèle logique.
	 */
	protected IModel getLogicalModel() {
		return this.applicationServicesSupport.getLogicalModel();
	}

	/**
	 * @return La service fournisseur de Data Manager.
	 */
	protected DataManagerFactory getDataManagerFactory() {
		return this.applicationServicesSupport.getDataManagerFactory();
	}

	/**
	 * @return Le modèle d'accès aux données.
	 */
	protected IDataAccessModel getDataAccessModel() {
		return this.applicationServicesSupport.getDataAccessModel();
	}

	protected LocaleContext getLocaleContext() {
		return this.applicationServicesSupport.getLocaleContext();
	}

	protected BusinessObjectViewMetadataFactory getBusinessObjectViewMetadataFactory() {
		return this.applicationServicesSupport.getBusinessObjectViewMetadataFactory();
	}

	protected IBuiltInMetadataRegistry getBuiltInMetadataRegistry() {
		return this.applicationServicesSupport.getBuiltInMetadataRegistry();
	}

	protected ActionConfigurer getActionConfigurer() {
		return this.applicationServicesSupport.getActionConfigurer();
	}

	protected ConverterRegistry getConverterRegistry() {
		return this.applicationServicesSupport.getConverterRegistry();
	}

	@Deprecated
	protected IDataAccessContext getDataAccessContext() {
		return this.applicationServicesSupport.getDataAccessContext();
	}

	@Deprecated
	protected DataUIContext getDataUIContext() {
		return this.applicationServicesSupport.getDataUIContext();
	}

	protected MutableFilterDefinitionRegistry getFilterDefinitionRegistry() {
		return this.applicationServicesSupport.getFilterDefinitionRegistry();
	}

	protected BusinessObjectViewPreferenceStore getBusinessObjectViewPreferenceStore() {
		return this.applicationServicesSupport.getBusinessObjectViewPreferenceStore();
	}

	protected ActivityExplorer getActivityExplorer() {
		return this.applicationServicesSupport.getActivityExplorer();
	}

	protected IPreferenceStore getPreferenceStore() {
		return this.applicationServicesSupport.getPreferenceStore();
	}

}
