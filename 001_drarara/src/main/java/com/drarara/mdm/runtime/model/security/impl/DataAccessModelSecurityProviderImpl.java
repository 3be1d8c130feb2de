/*
 * Translates logical-model authorizations into authorizations on data-access views and view
 * attributes. Each scope comes from the logical provider's entity or attribute authorization. It
 * is then passed through applyRowLevelSupported, which turns a partial scope into no rows for view
 * types outside the row-level-security set. The boolean checks only test that the resulting scope
 * is not denied. Read scopes are cached per view name in a plain map. Read and attribute lookups
 * first confirm the view's entity belongs to the same model as the data access model.
 */
package com.drarara.mdm.runtime.model.security.impl;

import com.drarara.commons.util.collections.ListUtil;
import com.drarara.commons.util.predicate.Predicate;
import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.dataaccess.DataAccessModelConstants;
import com.drarara.mdm.runtime.model.dataaccess.IBuiltInViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.ILineageNode;
import com.drarara.mdm.runtime.model.dataaccess.IManyToOneNode;
import com.drarara.mdm.runtime.model.dataaccess.INavigationNode;
import com.drarara.mdm.runtime.model.dataaccess.IOneToManyNode;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.security.AttributeAuthorization;
import com.drarara.mdm.runtime.model.security.EntityAuthorization;
import com.drarara.mdm.runtime.model.security.IDataAccessModelSecurityProvider;
import com.drarara.mdm.runtime.model.security.ILogicalModelSecurityProvider;
import com.drarara.mdm.runtime.model.security.RowScope;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * {@link IDataAccessModelSecurityProvider} implementation.
 * 
 */
public class DataAccessModelSecurityProviderImpl implements
    IDataAccessModelSecurityProvider {

  /**
   * The data access model.
   */
  private final IDataAccessModel dataAccessModel;

  /**
   * The secu provider.
   */
  private final ILogicalModelSecurityProvider logicalSecuProvider;

  /**
   * The view attribute readable filter.
   */
  private final Predicate<? super IViewAttribute<? extends IAttribute>> readableFilter = new Predicate<IViewAttribute<? extends IAttribute>>() {
    @Override
    public boolean apply(final IViewAttribute<? extends IAttribute> pViewAttr) {
      // Lets getReadableAttributes reuse the attribute-level read check as a list filter by
      // calling back into this instance.
      return isReadAuthorized(pViewAttr);
    }
  };

  // cache map
  private Map<String, RowScope> viewReadRowScope = new HashMap<>();

  /**
   * CTR.
   * 
   * @param pModel
   *          DAL model
   * @param pLogicalSecuProvider
   *          logical model security provider
   */
  public DataAccessModelSecurityProviderImpl(final IDataAccessModel pModel,
      final ILogicalModelSecurityProvider pLogicalSecuProvider) {
    // In the shown code, the data access model is used only to compare model IDs in
    // checkSameModel.
    this.dataAccessModel = pModel;
    this.logicalSecuProvider = pLogicalSecuProvider;
  }

  /**
   * Returns true if the view type supports row level security.
   * 
   * @param pViewType
   *          view type
   * @return true if row level security is supported, false else
   */
  private boolean isRowLevelSecuritySupported(final String pViewType) {
    return DataAccessModelConstants.ROW_LEVEL_SEC_VIEW_TYPES.contains(pViewType);
  }

  /**
   * Returns the input scope if row level security if supported or if the scope
   * is {@link RowScope.Type#ALL_ROWS} or {{@link RowScope.Type#NO_ROWS}. If
   * it's {@link RowScope.Type#PARTIAL} and row level is not supported, returns
   * {@link RowScope#NO_ROWS}.
   * 
   * @param pViewType
   *          view type
   * @param originalAuthScope
   *          input scope
   * @return supported scope
   */
  private RowScope applyRowLevelSupported(final String pViewType, final RowScope originalAuthScope) {
    // Example: a PARTIAL scope on a view type outside the supported set becomes NO_ROWS, while
    // ALL_ROWS passes unchanged for any type; for unsupported views, access is all or nothing.
    if (!isRowLevelSecuritySupported(pViewType) && originalAuthScope.getLevel() == RowScope.Type.PARTIAL) {
      return RowScope.NO_ROWS;
    }
    return originalAuthScope;
  }

  //
  // {@link IDataAccessModelSecurityProvider} implementation.
  //

  @Override
  public boolean isExportAuthorized(final IView pView) {
    // Any scope that is not denied allows export, including a partial one.
    return !getExportAuthorizationScope(pView).isDenied();
  }

  @Override
  public RowScope getExportAuthorizationScope(final IView pView) {
    // Read is checked first, so an unreadable view is never exportable, whatever its export scope
    // is.
    if (!isReadAuthorized(pView)) {
      return RowScope.NO_ROWS;
    }
    return applyRowLevelSupported(pView.getViewType(), this.logicalSecuProvider.getEntityAuthorization(pView.getEntity()).getExportAuthorizedScope());
  }

  @Override
  public RowScope getCreateAuthorizationScope(final IView view) {
    return applyRowLevelSupported(view.getViewType(), this.logicalSecuProvider.getEntityAuthorization(view.getEntity()).getCreateAuthorizedScope());
  }

  @Override
  public RowScope getCheckoutAuthorizationScope(final IView view) {
    return applyRowLevelSupported(view.getViewType(), this.logicalSecuProvider.getEntityAuthorization(view.getEntity()).getCheckoutAuthorizedScope());
  }

  @Override
  public boolean isReadAuthorized(final IView view) {
    return !getReadAuthorizationScope(view).isDenied();
  }

  @Override
  public boolean isCreateAuthorized(final IView view) {
    return !getCreateAuthorizationScope(view).isDenied();
  }

  @Override
  public boolean isCheckoutAuthorized(final IView view) {
    return !getCheckoutAuthorizationScope(view).isDenied();
  }

  @Override
  public RowScope getReadAuthorizationScope(final IView pView) {
    checkSameModel(pView);

    // The cache is keyed by view name: the first call computes and stores the scope, and later
    // calls for any view with the same name return the stored value without asking the logical
    // provider again.
    RowScope rowScope = this.viewReadRowScope.get(pView.getViewName());
    if (rowScope == null) {
      rowScope = applyRowLevelSupported(pView.getViewType(), this.logicalSecuProvider.getEntityAuthorization(pView.getEntity()).getReadAuthorizedScope());
      this.viewReadRowScope.put(pView.getViewName(), rowScope);
    }
    return rowScope;
  }

  @Override
  public AttributeAuthorization getAttributeAuthorization(final IViewAttribute<? extends IAttribute> pAttribute) {
    checkSameModel(pAttribute.getView());
    String viewType = pAttribute.getView().getViewType();
    // Built-in view attributes take the read and write scopes of the view's entity instead of an
    // attribute authorization.
    if (pAttribute instanceof IBuiltInViewAttribute) {
      // If it's a built-in attribute, take the entity authorization
      IEntity entity = pAttribute.getView().getEntity();
      EntityAuthorization entityAuth = this.logicalSecuProvider.getEntityAuthorization(entity);
      RowScope readScope = applyRowLevelSupported(viewType, entityAuth.getReadAuthorizedScope());
      RowScope writeScope = applyRowLevelSupported(viewType, entityAuth.getWriteAuthorizedScope());
      return AttributeAuthorization.create(readScope, writeScope);

    } else {
      // Other attributes use their own logical attribute authorization, with both scopes passed
      // through the same row-level filter.
      AttributeAuthorization entityAttrAuth = this.logicalSecuProvider.getAttributeAuthorization(pAttribute.getAttribute());
      RowScope readScope = applyRowLevelSupported(viewType, entityAttrAuth.getReadAuthorizedScope());
      RowScope writeScope = applyRowLevelSupported(viewType, entityAttrAuth.getWriteAuthorizedScope());
      return AttributeAuthorization.create(readScope, writeScope);
    }
  }

  @Override
  public boolean isReadAuthorized(final IViewAttribute<? extends IAttribute> pAttribute) {
    return !getAttributeAuthorization(pAttribute).getReadAuthorizedScope().isDenied();
  }

  @Override
  public boolean isWriteAuthorized(final IViewAttribute<? extends IAttribute> pAttribute) {
    return !getAttributeAuthorization(pAttribute).getWriteAuthorizedScope().isDenied();
  }

  @Override
  public boolean isNavigationAuthorized(final INavigationNode pNode) {
    // The target view is missing or not readable
    if (pNode.getToView() == null || !this.isReadAuthorized(pNode.getToView())) {
      return false;
    }
    // Once the target view is readable, the link itself must be readable. Many-to-one nodes check
    // their foreign attribute, one-to-many nodes check the foreign attribute of their reference,
    // and lineage nodes need nothing more.
    if (pNode instanceof IManyToOneNode) {
      return this.logicalSecuProvider.isReadAuthorized(((IManyToOneNode) pNode).getForeignAttribute());
    } else if (pNode instanceof IOneToManyNode) {
      return this.logicalSecuProvider.isReadAuthorized(((IOneToManyNode) pNode).getReference().getForeignAttribute());
    } else if (pNode instanceof ILineageNode) {
      return true;
    } else {
      // Any other node type raises an exception rather than being treated as denied.
      throw new RuntimeException("Unexpected node instance " + pNode);
    }
  }

  private void checkSameModel(final IView view) {
    // A mismatch in model IDs raises an exception instead of returning a denied scope.
    if (!view.getEntity().getModel().getModelID().equals(this.dataAccessModel.getModel().getModelID())) {
      throw new RuntimeException("View does not belong to the right model");
    }
  }

  @Override
  public List<IViewAttribute<? extends IAttribute>> getReadableAttributes(final List<IViewAttribute<? extends IAttribute>> pAttributes) {
    // Keeps only the attributes whose read scope is not denied, each one checked through
    // getAttributeAuthorization.
    return ListUtil.filter(pAttributes, this.readableFilter);
  }

  @Override
  public String getUsername() {
    return this.logicalSecuProvider.getUsername();
  }

  @Override
  public boolean isCreateChildAuthorized(IOneToManyNode navNode) {
    // Mirrors child-row creation in the application provider: create rights on the target view
    // plus write rights on the linking foreign attribute.
    if (this.isCreateAuthorized(navNode.getToView()) && this.logicalSecuProvider.isWriteAuthorized(navNode.getReference().getForeignAttribute())) {
      return true;
    }
    return false;
  }

  @Override
  public Set<String> getRoleNames() {
    return this.logicalSecuProvider.getRoleNames();
  }

  @Override
  public boolean isDataAdmin() {
    return logicalSecuProvider.isDataAdmin();
  }
}
