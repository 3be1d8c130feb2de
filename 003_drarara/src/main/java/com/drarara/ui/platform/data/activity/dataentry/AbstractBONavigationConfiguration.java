/*
 * Builds the navigation tree for business object data. A row expands into one query per transition
 * of its entity, and a query expands into a row definition. Subclasses choose the main view for a
 * target entity and may decorate the query definitions created here. Row items are cached per data
 * row and matched again by their parent path. As a result, a repeated request for the same row at
 * the same place in the tree returns the same item, with its data row replaced.
 */
package com.drarara.ui.platform.data.activity.dataentry;

import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.logical.IBOTransition;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.security.IDataAccessModelSecurityProvider;
import com.drarara.platform.data.core.datamgr.EntityRowID;
import com.drarara.platform.data.core.datamgr.IDataRow;
import com.drarara.platform.data.core.datamgr.IEntityDataRow;
import com.drarara.platform.runtime.datactx.IDataAccessContext;
import com.drarara.ui.platform.data.jfaceproviders.item.INavigationConfiguration;
import com.drarara.ui.platform.data.jfaceproviders.item.INavigationQueryDef;
import com.drarara.ui.platform.data.jfaceproviders.item.INavigationRowItemDef;
import com.drarara.ui.platform.data.jfaceproviders.item.NavigationItem;
import com.drarara.ui.platform.data.jfaceproviders.item.NavigationQueryItem;
import com.drarara.ui.platform.data.jfaceproviders.item.NavigationRowItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractBONavigationConfiguration implements INavigationConfiguration {
  protected IDataAccessContext mDataAccessContext;
  /**
   * One data row can appear under several parents, so each row maps to a list of items, each with
   * its own navigation path.
   */
  private Map<IDataRow, List<NavigationRowItem>> mNavItemCache = new HashMap<>();

  protected IDataAccessModelSecurityProvider mSecurityProvider;

  public AbstractBONavigationConfiguration(IDataAccessContext pDataAccessContext) {
    mDataAccessContext = pDataAccessContext;
    mSecurityProvider = pDataAccessContext.getDataAccessSecurityProvider();

  }

  public IDataAccessContext getDataAccessContext() {
    return mDataAccessContext;
  }

  @Override
  public List<INavigationQueryDef> getChildrenItemDef(NavigationRowItem pCurrentItem) {
    // The cast requires row items passed here to carry a BORowItemDef; subclasses check the type
    // before delegating.
    BORowItemDef itemDef = (BORowItemDef) pCurrentItem.getItemDef();
    List<IBOTransition> transitions = itemDef.getBOEntity().getTransitions();
    List<INavigationQueryDef> childrenDEfs = new ArrayList<INavigationQueryDef>();
    for (IBOTransition iboTransition : transitions) {
      BOQueryItemDef queryItem = createTransitionQueryDef(itemDef, iboTransition);
      // A transition is listed only if its view is readable. When it also has a navigation node,
      // that node must be navigation authorized; a null node skips this second check.
      if (mSecurityProvider.isReadAuthorized(queryItem.getView())) {
        if (queryItem.getNavigationNode() == null || mSecurityProvider.isNavigationAuthorized(queryItem.getNavigationNode())) {
          childrenDEfs.add(queryItem);
        }
      }
    }
    return childrenDEfs;
  }
  
  protected BOQueryItemDef createTransitionQueryDef(BORowItemDef itemDef,IBOTransition iboTransition){
      // The target view uses the same view type as the current row's view and is resolved through
      // the subclass's getMainView.
      return new BOQueryItemDef(mDataAccessContext,itemDef.getRootBOView(), iboTransition,getMainView(iboTransition.getTargetBOEntity().getEntity(), itemDef.getView().getViewType()));
  }
  
  public abstract IView getMainView(IEntity pEntity,String pViewType);


  @Override
  public INavigationRowItemDef getChildrenRowItemDef(NavigationQueryItem pQueryItem) {
    if (pQueryItem.getItemDef() instanceof BOQueryItemDef) {
      BOQueryItemDef itemDef = (BOQueryItemDef) pQueryItem.getItemDef();
      return new BORowItemDef(mDataAccessContext, itemDef.getBOView(), itemDef.getBOEntity(), itemDef.getView(), itemDef.getTableView());
    }
    // Query definitions of any other kind yield null here; subclasses handle their own kinds
    // before falling back to this method.
    return null;
  }

  @Override
  public NavigationRowItem getNavigationRowItem(NavigationItem[] pParentNavigationPath, IDataRow pDataRow, INavigationRowItemDef pItemDef) {
      List<NavigationRowItem> itemCache= mNavItemCache.get(pDataRow);
      NavigationRowItem rowItem;
      // The first time a row is seen, the list and the item are created together and returned at
      // once, since there is nothing to search.
      if(itemCache==null){
          itemCache = new ArrayList<NavigationRowItem>();
          mNavItemCache.put(pDataRow,itemCache);
          rowItem=new NavigationRowItem(pParentNavigationPath, mDataAccessContext.getDataManager(), this, pDataRow, pItemDef);
          itemCache.add(rowItem);
          return rowItem;
      }
      rowItem = findNavigationRowItem(itemCache,pParentNavigationPath);
      if(rowItem==null){
          rowItem=new NavigationRowItem(pParentNavigationPath, mDataAccessContext.getDataManager(), this, pDataRow, pItemDef);
          itemCache.add(rowItem);
      }else{
          // A cached item at this position is reused, and only its data row is replaced. This cast
          // requires the given row to be an entity data row.
          rowItem.setTableDataRow((IEntityDataRow)pDataRow);
      }
    return rowItem;
  }
  @Override
  public List<NavigationRowItem> getExistingRowItems(EntityRowID pDataRowID) {
      List<NavigationRowItem> itemCache= mNavItemCache.get(pDataRowID);
      if(itemCache==null){
    // A key with no cached list yields an empty immutable list rather than null.
    return Collections.emptyList();
  }
      return itemCache;
  }
  
  private NavigationRowItem findNavigationRowItem(List<NavigationRowItem> pItemCache,NavigationItem[] pParentNavigationPath){
    for (NavigationRowItem cacheNavItem : pItemCache) {
         NavigationItem[] cacheItemNavPath = cacheNavItem.getNavigationPath();
        // A child of the given parent path has exactly one more element. For example, a parent
        // path of length 2 matches only cached paths of length 3 whose first two items equal the
        // parent's.
        if(cacheItemNavPath.length != pParentNavigationPath.length+1){
          continue;
        }
        boolean match=true;
        for(int i=0;i<pParentNavigationPath.length;i++){
           if(!pParentNavigationPath[i].equals(cacheItemNavPath[i])){
             match=false;
             break;
           }
         }
         if(match==true){
           return cacheNavItem;
        }
      }
    return null;
  }
}
