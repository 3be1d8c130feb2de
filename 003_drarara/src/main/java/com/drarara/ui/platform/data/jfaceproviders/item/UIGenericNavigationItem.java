/*
 * Navigation node for one link followed from a row, labelled by the data access model's label
 * provider. Its children are the rows of the link's target view. A view item for that view is
 * created once with this node as parent; on the first getChilds call it is prepared, and its
 * computed child list is adopted as this node's own.
 */
package com.drarara.ui.platform.data.jfaceproviders.item;

import com.drarara.mdm.runtime.model.dataaccess.INavigationNode;
import com.drarara.mdm.runtime.model.labels.IRuntimeLabelProvider;

import java.util.List;
import java.util.Locale;

public class UIGenericNavigationItem
   extends DataNavigationItem<INavigationNode, UIDataRowItem, UIDataRowItem>
{
   /**
    * Created on the first call to getToViewNode and reused afterwards.
    */
   private UIViewItem mToViewNode = null;
   private IRuntimeLabelProvider mModelLabelProvider;
   public UIGenericNavigationItem(INavigationNode pObjectToDisplay, UIDataRowItem pParent)
   {
      super(pObjectToDisplay, pParent, null, pParent.getDataAccessContext());
      mModelLabelProvider = getParent().getUIModel().getDataAccessModel().getLabelProvider();
   }

   @Override
   public String getLabel(Locale pLocale)
   {
      return mModelLabelProvider.getLabel(mObjectToDisplay, pLocale);
   }


   public UIViewItem getToViewNode()
   {
      if (mToViewNode == null)
      {
         mToViewNode = new UIViewItem(getObjectToDisplay().getToView(), this);
      }
      return mToViewNode;
   }

   @Override
   public List<UIDataRowItem> getChilds()
   {
      if (mChilds == null)
      {
         getToViewNode().getNextPageTools(); //init associated actions
         getToViewNode().getPreviousPageTools(); //init associated actions
         getToViewNode().updateQueryCondition();
         getToViewNode().computeChildList();
         mChilds = getToViewNode().getChilds();
      }
      return mChilds;
   }
}
