/*
 * Navigation configuration for data entry. Every entity's main view is its data entry view,
 * whatever view type is requested, and transition queries carry the table actions factory as their
 * center composite factory.
 */
package com.drarara.ui.platform.data.activity.dataentry;

import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.logical.IBOTransition;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.platform.runtime.datactx.IDataEntryDataAccessContext;
import com.drarara.ui.commons.util.widgets.IViewerActionCompositeFactory;

public class DENavigationConfiguration extends AbstractBONavigationConfiguration {
  private IViewerActionCompositeFactory mTableActionsFactory;

    public DENavigationConfiguration(IDataEntryDataAccessContext pDataAccessContext) {
        super(pDataAccessContext);
    }

  /**
   * Only queries created after this call receive the factory. Queries created earlier got the
   * value held at that time, which is null if it was never set.
   */
  public void setTableActionsFactory(IViewerActionCompositeFactory pTableActionsFactory) {
    mTableActionsFactory = pTableActionsFactory;
  }

  @Override
  public IView getMainView(IEntity pEntity, String pViewType) {
    IView view = getDataAccessContext().getDataAccessModel().getDataEntryView(pEntity);
    return view;
  }

  @Override
  protected BOQueryItemDef createTransitionQueryDef(BORowItemDef pItemDef, IBOTransition pIboTransition) {
    BOQueryItemDef queryDef = super.createTransitionQueryDef(pItemDef, pIboTransition);
    queryDef.setCenterCompositeFactory(mTableActionsFactory);
    return queryDef;
  }

}
