/*
 * Editor input that opens the hierarchy tree rooted at one data row item. The workbench asks it
 * for adapters. A DataNavigationItem request gets a new TreeRootItem wrapping the start node, and
 * an Image request gets the icon of the row's view. Two inputs are equal when their start nodes
 * are equal, and the workbench uses equality to match an input against editors already open.
 */
package com.drarara.ui.platform.data.jfaceproviders;

import com.drarara.ui.commons.util.jfaceproviders.items.TreeRootItem;
import com.drarara.ui.platform.data.i18n.Messages;
import com.drarara.ui.platform.data.jfaceproviders.item.DataNavigationItem;
import com.drarara.ui.platform.data.jfaceproviders.item.UIDataRowItem;
import com.drarara.ui.platform.data.jfaceproviders.label.UIItemLabelProvider;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

/**
 *
 * This object represents the input for Hierarchy editor.
 * It's constructed with a root object, which is the top level object of the tree displayed in the editor.
 */
public class HierarchyEditorInput
   implements IEditorInput
{

   private UIDataRowItem mStartNode;

   public HierarchyEditorInput(UIDataRowItem pStartNode)
   {
      super();
      mStartNode = pStartNode;
   }


   public Object getAdapter(Class pAdapter)
   {
      if (DataNavigationItem.class.equals(pAdapter))
      {
         return new TreeRootItem(mStartNode);
      }
      if (Image.class.equals(pAdapter))
      {
         // The icon is chosen from the view of the row's displayed object, looked up in the
         // built-in metadata registry of the row's data access context.
         return UIItemLabelProvider.getImageForView(mStartNode.getObjectToDisplay().getView(), mStartNode.getDataAccessContext().getBuiltInMetadataRegistry());
      }
      else
      {
         return null;
      }
   }


   public boolean exists()
   {
      return true;
   }

   public UIDataRowItem getStartNode()
   {
      return mStartNode;
   }


   public ImageDescriptor getImageDescriptor()
   {
      return null;
   }


   public String getName()
   {
        // The title comes from the session locale, not from the row, so every hierarchy editor
        // shows the same name.
        return Messages.getString("HierarchyEditorInput_Navigation", RWT.getLocale());  //$NON-NLS-1$
   }


   public IPersistableElement getPersistable()
   {
      return null;
   }


   public String getToolTipText()
   {
      return "";
   }


   @Override
   public boolean equals(Object pObj)
   {
      if (pObj instanceof HierarchyEditorInput)
      {
          return mStartNode.equals(((HierarchyEditorInput)pObj).getStartNode());
      }
      return false;
   }
}
