/*
 * Extends the abstract browser model with collaborators for metadata, conversion, preferences,
 * security and locale. The six display settings are loaded from the preference store during
 * construction. After that, one listener writes a setting back to the store whenever its property
 * changes. Export availability is recomputed after each navigation or data-selection update and is
 * published as exportEnabled only when its value flips. Subclasses get read-only form models and
 * PersistingDataTableAttributeModel instances for each node descriptor.
 */
package com.drarara.mdm.dataui.bo.browsing;

import com.drarara.commons.util.lang.Assert;
import com.drarara.mdm.dataui.binding.form.FormModel;
import com.drarara.mdm.dataui.binding.form.ReadOnlyFormModel;
import com.drarara.mdm.dataui.bo.BusinessObjectViewMetadataFactory;
import com.drarara.mdm.dataui.bo.NodeDescriptor;
import com.drarara.mdm.dataui.bo.binding.HierarchyDataPropertyAccessStrategy;
import com.drarara.mdm.dataui.bo.hierarchy.HierarchyData;
import com.drarara.mdm.dataui.bo.hierarchy.HierarchyLevel;
import com.drarara.mdm.dataui.bo.prefs.BusinessObjectViewPreferenceStore;
import com.drarara.mdm.dataui.bo.table.DataTableAttributeModel;
import com.drarara.mdm.dataui.conversion.ConverterRegistry;
import com.drarara.mdm.dataui.filtering.MutableFilterDefinitionRegistry;
import com.drarara.mdm.dataui.filtering.SingletonFilterDefinitionRegistry;
import com.drarara.mdm.dataui.i18n.LocaleContext;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.security.IDataAccessModelSecurityProvider;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public abstract class BaseBusinessObjectBrowserModel extends AbstractBusinessObjectBrowserModel {
  private final BusinessObjectViewMetadataFactory businessObjectViewMetadataFactory;
  
  private final ConverterRegistry converterRegistry;
  
  private final BusinessObjectViewPreferenceStore preferenceStore;
  
  private final IDataAccessModelSecurityProvider securityProvider;
  
  private final LocaleContext localeContext;
  
  /**
   * Routes preference change events to userPreferenceChanged, so that the storing step can be
   * overridden.
   */
  private class UserPreferencesChangeHandler implements PropertyChangeListener {
    public void propertyChange(PropertyChangeEvent evt) {
      BaseBusinessObjectBrowserModel.this.userPreferenceChanged(evt);
    }
  }
  
  private final PropertyChangeListener userPreferencesChangeHandler = new UserPreferencesChangeHandler();
  
  /**
   * Holds the last exportEnabled value that was published. It starts false, so the first true
   * result fires an event.
   */
  private boolean oldExportEnabled;
  
  /**
   * Listeners hear only real flips because the value is compared with the cached one. Since the
   * value is boolean, the old value in the event is always the negation of the new one.
   */
  protected void exportEnabledUpdated() {
    boolean exportEnabled = isExportEnabled();
    if (exportEnabled != this.oldExportEnabled) {
      this.oldExportEnabled = exportEnabled;
      firePropertyChange("exportEnabled", !exportEnabled, exportEnabled);
    } 
  }
  
  /**
   * On a data node, export needs only authorization on that node's view. On a level, it needs
   * authorization on the target node's view and a non-empty selection. Any other navigation,
   * including null, gives false.
   */
  public boolean isExportEnabled() {
    if (getNavigation() instanceof HierarchyData) {
      IView dataAccessView = ((HierarchyData)getNavigation()).getNodeDescriptor().getDataAccessView();
      return this.securityProvider.isExportAuthorized(dataAccessView);
    } 
    if (getNavigation() instanceof HierarchyLevel) {
      IView dataAccessView = ((HierarchyLevel)getNavigation()).getTransitionDescriptor().getTargetNodeDescriptor().getDataAccessView();
      if (this.securityProvider.isExportAuthorized(dataAccessView) && (getDataSelection()).length > 0)
        return true; 
    } 
    return false;
  }
  
  /**
   * Which view is checked depends on the navigation, so export availability is re-evaluated here.
   */
  protected void navigationUpdated() {
    super.navigationUpdated();
    exportEnabledUpdated();
  }
  
  /**
   * On a level, export also depends on the selection length, so it is re-evaluated here as well.
   */
  protected void dataSelectionUpdated() {
    super.dataSelectionUpdated();
    exportEnabledUpdated();
  }
  
  /**
   * All five collaborators must be non-null. The stored settings are applied before the listeners
   * are registered, so loading them does not write them straight back to the store.
   */
  protected BaseBusinessObjectBrowserModel(MutableFilterDefinitionRegistry globalFilterDefinitionRegistry, SingletonFilterDefinitionRegistry quickFilterDefinitionRegistry, BusinessObjectViewMetadataFactory businessObjectViewMetadataFactory, BusinessObjectViewPreferenceStore preferenceStore, ConverterRegistry converterRegistry, IDataAccessModelSecurityProvider securityProvider, LocaleContext localeContext) {
    super(globalFilterDefinitionRegistry, quickFilterDefinitionRegistry);
    this.preferenceStore = Assert.<BusinessObjectViewPreferenceStore>assertArgumentNotNull(preferenceStore);
    this.securityProvider = Assert.<IDataAccessModelSecurityProvider>assertArgumentNotNull(securityProvider);
    this.converterRegistry = Assert.<ConverterRegistry>assertArgumentNotNull(converterRegistry);
    this.localeContext = Assert.<LocaleContext>assertArgumentNotNull(localeContext);
    this.businessObjectViewMetadataFactory = Assert.<BusinessObjectViewMetadataFactory>assertArgumentNotNull(businessObjectViewMetadataFactory);
    setShowEmptyFields(preferenceStore.loadShowEmptyFields());
    setSashPosition(preferenceStore.loadSashPostion());
    setShowHierarchy(preferenceStore.loadShowHierarchy());
    setShowSelectionBox(preferenceStore.loadShowSelectionBox());
    setFlowFormPreferred(preferenceStore.loadFlowFormPreferred());
    setAutoFitColumns(preferenceStore.loadAutoFitColumns());
    addPropertyChangeListener("showEmptyFields", this.userPreferencesChangeHandler);
    addPropertyChangeListener("sashPosition", this.userPreferencesChangeHandler);
    // This literal must equal the one tested in userPreferenceChanged, or the hierarchy visibility
    // setting is no longer stored.
    addPropertyChangeListener("showHiearchy", this.userPreferencesChangeHandler);
    addPropertyChangeListener("showSelectionBox", this.userPreferencesChangeHandler);
    addPropertyChangeListener("flowFormPreferred", this.userPreferencesChangeHandler);
    addPropertyChangeListener("autoFitColumns", this.userPreferencesChangeHandler);
  }
  
  protected FormModel createBrowsingFormModel(NodeDescriptor nodeDescriptor) {
    // The read-only form gets its data through the node's browsing form expressions and converts
    // values with the shared converter registry.
    ReadOnlyFormModel formModel = new ReadOnlyFormModel(new HierarchyDataPropertyAccessStrategy(nodeDescriptor.getDataBrowsingFormViewDescriptor().getExpressionDescriptors(), false));
    formModel.setConverterRegistry(this.converterRegistry);
    return formModel;
  }
  
  protected DataTableAttributeModel createTableAttributeModel(NodeDescriptor nodeDescriptor) {
    // A new model is built on every call and is handed the preference store and the security
    // provider.
    return new PersistingDataTableAttributeModel(nodeDescriptor, this.preferenceStore, this.securityProvider);
  }
  
  /**
   * Each setting is stored from the model's current getter, not from the event's new value. Events
   * for any other property match no branch and are ignored.
   */
  protected void userPreferenceChanged(PropertyChangeEvent evt) {
    if ("showEmptyFields".equals(evt.getPropertyName()))
      this.preferenceStore.storeShowEmptyFields(isShowEmptyFields()); 
    if ("sashPosition".equals(evt.getPropertyName()))
      this.preferenceStore.storeSashPostion(getSashPosition()); 
    if ("showHiearchy".equals(evt.getPropertyName()))
      this.preferenceStore.storeShowHierarchy(isShowHierarchy()); 
    if ("showSelectionBox".equals(evt.getPropertyName()))
      this.preferenceStore.storeShowSelectionBox(isShowSelectionBox()); 
    if ("flowFormPreferred".equals(evt.getPropertyName()))
      this.preferenceStore.storeFlowFormPreferred(isFlowFormPreferred()); 
    if ("autoFitColumns".equals(evt.getPropertyName()))
      this.preferenceStore.storeAutoFitColumns(isAutoFitColumns()); 
  }
  
  protected BusinessObjectViewMetadataFactory getBusinessObjectViewMetadataFactory() {
    return this.businessObjectViewMetadataFactory;
  }
  
  protected ConverterRegistry getConverterRegistry() {
    return this.converterRegistry;
  }
  
  protected IDataAccessModelSecurityProvider getSecurityProvider() {
    return this.securityProvider;
  }
  
  protected BusinessObjectViewPreferenceStore getPreferenceStore() {
    return this.preferenceStore;
  }
  
  protected LocaleContext getLocaleContext() {
    return this.localeContext;
  }
}
