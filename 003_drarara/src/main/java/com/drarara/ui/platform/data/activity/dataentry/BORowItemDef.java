/*
 * Describes a row in the navigation tree. It holds the root business object view, the entity
 * within it, the data view and the table view, plus the form view that the root view assigns to
 * that entity. getComponentDef builds a new form component from these and from the context's
 * expression builder and label providers on each call.
 */
package com.drarara.ui.platform.data.activity.dataentry;

import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.logical.IBOEntity;
import com.drarara.mdm.runtime.model.logical.IBusinessObjectView;
import com.drarara.mdm.runtime.model.logical.IFormView;
import com.drarara.mdm.runtime.model.logical.ITableView;
import com.drarara.platform.data.ui.IComponentDefinitionPage;
import com.drarara.platform.runtime.datactx.IDataAccessContext;
import com.drarara.ui.platform.data.jfaceproviders.item.INavigationRowItemDef;
import com.drarara.ui.platform.data.widgets.bo.FormViewComponentDef;

public class BORowItemDef implements INavigationRowItemDef {

  private IFormView                 mFormView;
  private IView                     mView;
  private IBusinessObjectView       mRootBOView;
  private IBOEntity                 mBOEntity;
  private IDataAccessContext        mDataAccessContext;
  private ITableView                mTableView;

  public BORowItemDef(IDataAccessContext pDataAccessContext, IBusinessObjectView pRootBOView, IBOEntity pBOEntity, IView pView, ITableView pTableView) {
    mDataAccessContext = pDataAccessContext;
    mRootBOView = pRootBOView;
    mBOEntity = pBOEntity;
    // The form view is derived from the root view once, at construction, so it stays fixed for the
    // life of this definition.
    mFormView = pRootBOView.getFormView(pBOEntity);
    mView = pView;
    mTableView = pTableView;
  }

  public IFormView getFormView() {
    return mFormView;
  }

  public IView getView() {
    return mView;
  }

  public ITableView getTableView() {
    return mTableView;
  }

  @Override
  public IComponentDefinitionPage getComponentDef() {
    return new FormViewComponentDef(mFormView, mDataAccessContext.getExpressionBuilder(), mView, mDataAccessContext.getDataAccessModel().getModel().getLabelProvider(), mDataAccessContext.getDataAccessModel().getLabelProvider());
  }

  public IBOEntity getBOEntity() {
    return mBOEntity;
  }

  public IBusinessObjectView getRootBOView() {
    return mRootBOView;
  }

  /**
   * Hashing uses the same two fields as equals, the form view and the data view, so the two stay
   * consistent.
   */
  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + ((mFormView == null) ? 0 : mFormView.hashCode());
    result = prime * result + ((mView == null) ? 0 : mView.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    if (getClass() != obj.getClass()) {
      return false;
    }
    // Identity rests on the form view and the data view alone. Two definitions with the same pair
    // are equal even if their root BO view, entity or table view differ.
    BORowItemDef other = (BORowItemDef) obj;
    if (mFormView == null) {
      if (other.mFormView != null) {
        return false;
      }
    } else if (!mFormView.equals(other.mFormView)) {
      return false;
    }
    if (mView == null) {
      if (other.mView != null) {
        return false;
      }
    } else if (!mView.equals(other.mView)) {
      return false;
    }
    return true;
  }

  @Override
  public String toString() {
    return new StringBuilder("View:").append(mView.getViewName()).append(", FormView:").append(mFormView.getName()).toString();
  }
}
