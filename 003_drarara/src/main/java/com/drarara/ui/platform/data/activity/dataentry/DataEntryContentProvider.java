/*
 * Builds and holds the root navigation items for a data entry tree, one root query item per
 * business object view passed in. Each root query pairs its view with the main view of the root
 * entity, and all of them share the given center composite factory and navigation configuration.
 * dispose releases every root item.
 */
package com.drarara.ui.platform.data.activity.dataentry;

import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.logical.IBusinessObjectView;
import com.drarara.platform.runtime.datactx.IDataAccessContext;
import com.drarara.platform.runtime.datactx.IDataEntryDataAccessContext;
import com.drarara.ui.commons.util.widgets.IViewerActionCompositeFactory;
import com.drarara.ui.platform.data.jfaceproviders.item.NavigationItem;
import com.drarara.ui.platform.data.jfaceproviders.item.NavigationQueryItem;

import java.util.ArrayList;
import java.util.List;

public class DataEntryContentProvider {
  private ArrayList<NavigationItem> mNavigationInput;
  private IDataAccessContext        mDataAccessContext;

  public DataEntryContentProvider(IDataEntryDataAccessContext pDataAccessContext, List<IBusinessObjectView> pBoViews,
      DENavigationConfiguration pNavigationConfig, IViewerActionCompositeFactory pCompositeFactory) {
    mDataAccessContext = pDataAccessContext;
    mNavigationInput = new ArrayList<NavigationItem>();
    for (IBusinessObjectView boView : pBoViews) {
      // The configuration is a data entry one, so the GD type is ignored and the entity's data
      // entry view is returned.
      IView view = pNavigationConfig.getMainView(boView.getBusinessObject().getRootBOEntity().getEntity(),
          "GD");
      BOQueryItemDef boQueryItemDef =
          new BOQueryItemDef(mDataAccessContext, boView, view);
      boQueryItemDef.setCenterCompositeFactory(pCompositeFactory);
      mNavigationInput
          .add(NavigationQueryItem.createRootItem(mDataAccessContext.getDataManager(), pNavigationConfig, boQueryItemDef));
    }
  }

  /**
   * Returns the list field itself, so callers see the same items that dispose will release.
   */
  public List<NavigationItem> getNavigationInput() {
    return mNavigationInput;
  }

  public void dispose() {

    for (NavigationItem element : mNavigationInput) {
      element.dispose();
    }
  }
}
