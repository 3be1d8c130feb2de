/*
 * Editor input that opens one view item of the navigation tree. Unlike the hierarchy input, a
 * DataNavigationItem adapter request returns the wrapped view item itself, and the editor title is
 * the item's own editor title. Equality compares view names only, so two inputs on views with the
 * same name count as the same editor.
 */
package com.drarara.ui.platform.data.jfaceproviders;

import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.ui.platform.data.jfaceproviders.item.DataNavigationItem;
import com.drarara.ui.platform.data.jfaceproviders.item.UIViewItem;
import com.drarara.ui.platform.data.jfaceproviders.label.UIItemLabelProvider;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

/**
 * Input for the "view editor"
 */
public class ViewEditorInput
   implements IEditorInput
{

   private UIViewItem mViewNode;

   public ViewEditorInput(UIViewItem pNode)
   {
      super();
      mViewNode = pNode;
   }

   public Object getAdapter(Class pAdapter)
   {
      if (DataNavigationItem.class.equals(pAdapter))
      {
         return mViewNode;
      }
      if (Image.class.equals(pAdapter))
      {
         // The icon comes from the wrapped view and the built-in metadata registry of the item's
         // data access context.
         return UIItemLabelProvider.getImageForView(getView(), mViewNode.getDataAccessContext().getBuiltInMetadataRegistry());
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


   /**
    * Subclasses can reach the wrapped IView through this method, and equals uses it to read the
    * other input's view.
    */
   protected IView getView()
   {
      return mViewNode.getObjectToDisplay();
   }

   public ImageDescriptor getImageDescriptor()
   {
      return null;
   }

   public String getName()
   {
      return mViewNode.getEditorTitle();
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
      if (pObj instanceof ViewEditorInput)
      {
         ViewEditorInput input = (ViewEditorInput)pObj;
         return input.getView().getViewName().equals(mViewNode.getObjectToDisplay().getViewName());
      }
      return false;
   }

}
