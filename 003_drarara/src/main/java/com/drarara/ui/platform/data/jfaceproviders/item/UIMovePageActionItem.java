/*
 * Action item that moves its target view item one page forward or back. The event type decides the
 * direction: NEXT_PAGE pages forward and any other type pages back. The label is built from the
 * view's page indexes, total row count and page size.
 */
package com.drarara.ui.platform.data.jfaceproviders.item;

import com.drarara.ui.commons.util.jfaceproviders.items.ActionItem;
import com.drarara.ui.commons.util.jfaceproviders.items.ItemEvent;

/**
 * "Previous Page"/"Next page" action item.
 */
public class UIMovePageActionItem
   extends ActionItem<UIViewItem>
{
   /**
    * Only stored and returned by getParent.
    */
   private Object mParent;

   public UIMovePageActionItem(UIViewItem pTargetObject, ItemEvent pEvent, Object pParent)
   {
      super(pTargetObject, pEvent);
      mParent = pParent;
   }

   @Override
   public void executeAction()
   {
      if (ItemEvent.NodeEventType.NEXT_PAGE.equals(mNodeEvent.getEventType()))
      {
         mTargetObject.nextPage();
      }
      else
      {
         mTargetObject.previousPage();
      }
   }

   public Object getParent()
   {
      return mParent;
   }

   @Override
   public String getLabel()
   {
      if (ItemEvent.NodeEventType.NEXT_PAGE.equals(mNodeEvent.getEventType()))
      {
         if (mTargetObject.isHasNextPage())
         {
            return getNextLabel(mTargetObject.getStartPageIndex(), mTargetObject.getEndPageIndex(), mTargetObject.getTotalRowCount(), UIViewItem.getPageSize());
         }
      }
      else
      {
         if (mTargetObject.isHasPreviousPage())
         {
            return getPreviousLabel(mTargetObject.getStartPageIndex(), UIViewItem.getPageSize());
         }
      }
      // When no page exists in the chosen direction the label is null.
      return null;
   }
}
