/*
 * Navigation configuration that adds lineage children on top of the transition children built by
 * the base class. Main views are looked up by view type in the entity view mapping of the data
 * access model. A row whose view has type GD also gets a child for the first qualifying lineage
 * node to an MD view, and an MD row gets one to an SD view. Each transition and lineage query
 * created here carries the actions factory given at construction as its center composite factory.
 */
package com.drarara.ui.platform.data.activity.dataentry;

import com.drarara.mdm.runtime.model.dataaccess.ILineageNode;
import com.drarara.mdm.runtime.model.dataaccess.INavigationNode;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.NavigationCardinality;
import com.drarara.mdm.runtime.model.logical.IBOTransition;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.platform.runtime.datactx.IDataAccessContext;
import com.drarara.ui.commons.util.widgets.IViewerActionCompositeFactory;
import com.drarara.ui.platform.data.DataUIContext;
import com.drarara.ui.platform.data.jfaceproviders.item.INavigationQueryDef;
import com.drarara.ui.platform.data.jfaceproviders.item.INavigationRowItemDef;
import com.drarara.ui.platform.data.jfaceproviders.item.NavigationQueryItem;
import com.drarara.ui.platform.data.jfaceproviders.item.NavigationRowItem;

import java.util.Collections;
import java.util.List;

public class BONavigationConfiguration extends AbstractBONavigationConfiguration {
  private IViewerActionCompositeFactory mActionsFactory;

  public BONavigationConfiguration(DataUIContext pDataUIContext, IViewerActionCompositeFactory pGoldenActionsFactory) {
    super(pDataUIContext.getDataAccessContext());
    mActionsFactory = pGoldenActionsFactory;
  }

  /**
   * It is static so that callers holding only a context can resolve the same view. It returns
   * whatever view the entity's mapping holds for the type.
   */
  public static IView getMainView(IEntity pEntity, String pViewType, IDataAccessContext pContext) {
    IView view = pContext.getDataAccessModel().getEntityViewMapping(pEntity).getViewByType(pViewType);
    return view;
  }

  @Override
  public IView getMainView(IEntity pEntity, String pViewType) {
    return getMainView(pEntity, pViewType, mDataAccessContext);
  }

  @Override
  public List<INavigationQueryDef> getChildrenItemDef(NavigationRowItem pCurrentItem) {
    // Only row items with a BORowItemDef have transition and lineage children; any other row item
    // gets an empty immutable list.
    if (pCurrentItem.getItemDef() instanceof BORowItemDef) {
      List<INavigationQueryDef> children = super.getChildrenItemDef(pCurrentItem);
      BORowItemDef itemDef = (BORowItemDef) pCurrentItem.getItemDef();
      IView view = itemDef.getView();
      if ("GD".equals(view.getViewType())) {
        // Add MD only for GD
        INavigationNode node = findNavigationNode(view, "MD");
        // When no navigable, authorized one-to-many node leads to an MD view, the row keeps only
        // its transition children.
        if (node != null) {
          children.add(createLineageItemDef(itemDef, node));
        }
      }
      if ("MD".equals(view.getViewType())) {
        // Add SD only for MD
        INavigationNode node = findNavigationNode(view, "SD");
        if (node != null) {
          children.add(createLineageItemDef(itemDef, node));
        }

      }
      return children;
    }
    return Collections.emptyList();
  }

  @Override
  public INavigationRowItemDef getChildrenRowItemDef(NavigationQueryItem pQueryItem) {
    // A lineage query expands into rows built from the lineage definition's BO view, entity, view
    // and table view. All other query kinds go to the base class.
    if (pQueryItem.getItemDef() instanceof LineageItemDef) {
      LineageItemDef itemDef = (LineageItemDef) pQueryItem.getItemDef();
      BORowItemDef boRowItemDef = new BORowItemDef(mDataAccessContext, itemDef.getBOView(), itemDef.getBOEntity(), itemDef.getView(), itemDef.getTableView());
      return boRowItemDef;
    }
    return super.getChildrenRowItemDef(pQueryItem);
  }

  /**
   * Returns the first navigable, authorized one-to-many lineage node leading to a view of the given type.
   * 
   * @param pView The source view.
   * @param pViewType The view type of the target view.
   * @return The navigation node if found, null otherwise.
   */
  private INavigationNode findNavigationNode(IView pView, String pViewType) {
    for (ILineageNode node : pView.getLineageNodes()) {
      if (node.isNavigable()
          && mDataAccessContext.getDataAccessSecurityProvider().isNavigationAuthorized(node)
          && NavigationCardinality.ONE_TO_MANY.equals(node.getCardinality())
          && pViewType.equals(node.getToView().getViewType())) {
        return node;
      }
    }
    return null;
  }

  protected LineageItemDef createLineageItemDef(BORowItemDef itemDef, INavigationNode node) {
    LineageItemDef lineageItemDef = new LineageItemDef(node, itemDef.getTableView(), itemDef.getFormView(), mDataAccessContext, itemDef.getRootBOView(), itemDef.getBOEntity(),
        getMainView(itemDef.getView().getEntity(), node.getToView().getViewType()));
    lineageItemDef.setCenterCompositeFactory(mActionsFactory);
    return lineageItemDef;
  }

  @Override
  protected BOQueryItemDef createTransitionQueryDef(BORowItemDef pItemDef, IBOTransition pIboTransition) {
    BOQueryItemDef queryDef = super.createTransitionQueryDef(pItemDef, pIboTransition);
    // Transition queries get the same center factory as lineage queries, so both kinds of children
    // show the same actions.
    queryDef.setCenterCompositeFactory(mActionsFactory);
    return queryDef;
  }
  
}
