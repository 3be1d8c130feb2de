/*
 * Navigation node for one entity, whose children are view items built once in the constructor.
 * Only views that are read-authorized and standard become children. Each is also indexed by view
 * type for getViewItemByType, which returns null for an unknown type.
 */
package com.drarara.ui.platform.data.jfaceproviders.item;

import com.drarara.mdm.runtime.model.dataaccess.IEntityViewMapping;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.labels.IRuntimeLabelProvider;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.ui.IUIModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class UIEntityItem
   extends DataNavigationItem<IEntity, UIModelItem, UIViewItem>
{

   private IRuntimeLabelProvider mLabelProvider;

   /**
    * If two kept views share a view type, both stay in the child list but the map keeps the later
    * one.
    */
   private Map<String, UIViewItem> mChildMap = new HashMap<String, UIViewItem>();

   public UIEntityItem(IEntityViewMapping pViewMapping, UIModelItem pParent)
   {
      super(pViewMapping.getEntity(), pParent, new ArrayList<UIViewItem>(), pParent.getDataAccessContext());
      IUIModel model = getParent().getObjectToDisplay();
      // Labels use the label provider reached from the parent's UI model through its data access
      // model.
      mLabelProvider = model.getDataAccessModel().getModel().getLabelProvider();
      for (IView view : pViewMapping.getViews())
      {
         if (!getDataAccessContext().getDataAccessSecurityProvider().isReadAuthorized(view)) {
            continue;
         }
         if (view.isStandard())
         {
            UIViewItem node = new UIViewItem(view, this);
            mChilds.add(node);
            mChildMap.put(view.getViewType(), node);
         }
      }
   }

   public UIViewItem getViewItemByType(String pViewType){
      return mChildMap.get(pViewType);
   }
   @Override
   public String getLabel(Locale pMLocale)
   {
      return mLabelProvider.getLabel(mObjectToDisplay, pMLocale);
   }

}
