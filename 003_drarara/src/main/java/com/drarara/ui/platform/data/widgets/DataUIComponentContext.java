package com.drarara.ui.platform.data.widgets;

import com.drarara.mdm.runtime.model.security.IDataAccessModelSecurityProvider;
import com.drarara.mdm.runtime.model.security.IUIModelSecurityProvider;
import com.drarara.platform.data.core.datamgr.DataAccessExpressionBuilder;
import com.drarara.platform.runtime.datactx.IDataAccessContext;
import com.drarara.ui.commons.util.widgets.UICompContext;
import com.drarara.ui.platform.data.DataUIContext;

import java.util.Locale;
import java.util.Set;

import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.jface.databinding.fieldassist.ControlDecorationSupport;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * 
 * <code>DataUIComponentContext</code> class contains context elements used by the UI layer to
 * interact with the data.
 */
public class DataUIComponentContext extends UICompContext {

  /**
   * Required: the constructor reads the security provider from it, so a null data access context
   * throws.
   */
  private IDataAccessContext mDataAccessContext;

  private IDataAccessModelSecurityProvider mDataAccessModelSecurityProvider;

  private INavItemLabelProviderFactory mNavItemLabelProviderFactory;

  private DataUIContext mDataUIContext;

  private IDataReferenceHandler mOpenItemHandler;

  private AbstractDataRowPageCache mPageCache;

  private IDataAttrEditorExitListener mEditorExitListener;

  /**
   * Null means no filter is applied, which is not the same as an empty set.
   */
  private Set<Object> mEnabledFilters = null;

  /**
   * returns the DataAccessContext of this context.
   *
   * @return the DataAccessContext of this context.
   */
  public IDataAccessContext getDataAccessContext() {
    return this.mDataAccessContext;
  }

  /**
   * Construct a new DataUIComponentContext.
   * 
   * @param pContext data binding context
   * @param pValueChangeListener value change listener
   * @param pManagedForm managed form
   * @param pFormToolkit form toolkit
   * @param pLocale locale
   * @param pWorkbenchPartSite workbench part site
   * @param pDataAccessContext data access context
   * @param pOpenItemHandler handler that opens, displays and picks the items of the viewers
   * @param pNavItemLabelProviderFactory label provider factory
   * @param pPageCache the cache of the pages that hold the viewers of this context, or null
   * @param pDataUIContext data UI context
   */
  public DataUIComponentContext(final DataBindingContext pContext, final IValueChangeListener pValueChangeListener, final IManagedForm pManagedForm,
      final FormToolkit pFormToolkit, final Locale pLocale, final IWorkbenchPartSite pWorkbenchPartSite, final IDataAccessContext pDataAccessContext,
      final IDataReferenceHandler pOpenItemHandler, final INavItemLabelProviderFactory pNavItemLabelProviderFactory,
      final AbstractDataRowPageCache pPageCache, final DataUIContext pDataUIContext) {
    super(pContext, pValueChangeListener, pManagedForm, pLocale, pWorkbenchPartSite);
    // The security provider is captured once here; later changes in the data access context are
    // not reflected.
    this.mDataAccessModelSecurityProvider = pDataAccessContext.getDataAccessSecurityProvider();
    this.mDataAccessContext = pDataAccessContext;
    this.mNavItemLabelProviderFactory = pNavItemLabelProviderFactory;
    this.mDataUIContext = pDataUIContext;
    this.mOpenItemHandler = pOpenItemHandler;
    this.mPageCache = pPageCache;
  }

  public IDataReferenceHandler getOpenItemHandler() {
    return this.mOpenItemHandler;
  }

  public AbstractDataRowPageCache getPageCache() {
    return this.mPageCache;
  }

  /**
   * @return the UI model security provider of the data access context
   */
  public IUIModelSecurityProvider getUIModelSecurityProvider() {
    return this.mDataAccessContext.getUIModelSecurityProvider();
  }

  public void setEditorExitListener(final IDataAttrEditorExitListener pEditorExitListener) {
    this.mEditorExitListener = pEditorExitListener;
  }

  public IDataAttrEditorExitListener getEditorExitListener() {
    return this.mEditorExitListener;
  }

  /**
   * <code>getDataAccessModelSecurityProvider</code> returns the data access security provider.
   * 
   * @return the {@link IDataAccessModelSecurityProvider}
   */
  public IDataAccessModelSecurityProvider getDataAccessModelSecurityProvider() {
    return this.mDataAccessModelSecurityProvider;
  }

  /**
   * <code>getExpressionBuilder</code> returns {@link DataAccessExpressionBuilder} that can be used to
   * construct valid expressions such as select expression for the current Entity.
   * 
   * @return the expression builder.
   */
  public DataAccessExpressionBuilder getExpressionBuilder() {
    // Delegates on each call, so the builder always comes from the data access context.
    return this.mDataAccessContext.getExpressionBuilder();
  }

  /**
   * <code>getNavItemLabelProviderFactory</code> returns the factory of the label provider
   * responsible for returning the labels of navigation items.
   *
   * @return the factory for the label provider responsible for returning the labels of navigation
   *         items.
   *
   */
  public INavItemLabelProviderFactory getNavItemLabelProviderFactory() {
    return this.mNavItemLabelProviderFactory;
  }

  /**
   * <code>getDataUIContext</code> returns the DataUIContext associated to this context.
   * 
   * @return the DataUIContext associated to this context.
   */
  public DataUIContext getDataUIContext() {
    return this.mDataUIContext;
  }

  /**
   * <code>getEnabledFilters</code> returns the list of filters that have to be applied in the
   * panels managed by this context.
   * 
   * @return the list of filters to apply. The list may be null, meaning that no filter must be
   *         applied.
   */
  public Set<Object> getEnabledFilters() {
    return this.mEnabledFilters;
  }

  /**
   * Stores the caller's set reference as given; passing null disables filtering.
   */
  public void setEnabledFilters(final Set<Object> pEnabledFilters) {
    this.mEnabledFilters = pEnabledFilters;
  }

  /**
   * create a decoration on the widget specified by the given binding
   * 
   * @param pBinding the binding defining the widget to decorate
   * @param pComposite the composite owning the widget
   */
  public void createDecoration(final Binding pBinding, final Composite pComposite) {
    // Decorations are placed at the top-left corner of the bound control inside the given
    // composite.
    ControlDecorationSupport.create(pBinding, SWT.TOP | SWT.LEFT, pComposite);
  }
}
