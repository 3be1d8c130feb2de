/*
 * Lets a grid column open a read-only URL viewer for rows whose selected value is present. canEdit
 * admits only rows where the value is non-null. getCellEditor turns that value into a string and
 * hands it to a URLCellEditor. getValue always feeds a fixed localized message, and setValue
 * ignores its input, so the row is never changed.
 */
package com.drarara.ui.platform.data.widgets;

import com.drarara.platform.data.core.datamgr.IEntityDataRow;
import com.drarara.platform.data.core.datamgr.ILongText;
import com.drarara.ui.platform.data.i18n.Messages;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.rap.rwt.RWT;

public class URLEditingSupport extends EditingSupport
{

   /**
    * Looked up once per instance, with the locale of the current RWT session at construction time.
    */
   private String mMessage =
      Messages.getString("EmbeddedURL_Text", RWT.getLocale()); //$NON-NLS-1$

   private String mSelectExpression;

   private String mTitle;

   public URLEditingSupport(ColumnViewer pViewer, String pSelectExpression,
      String pTitle)
   {
      super(pViewer);
      mSelectExpression = pSelectExpression;
      mTitle = pTitle;
   }

   /**
    * @see org.eclipse.jface.viewers.EditingSupport#getCellEditor(java.lang.Object)
    */
   @Override
   protected CellEditor getCellEditor(Object pElement)
   {
      Object elt = getDataRow(pElement).getValue(mSelectExpression);
      String url;

      // Long text values are unwrapped with getAsString and anything else falls back to toString,
      // which relies on canEdit having already rejected null values.
      if (elt instanceof ILongText)
      {
         url = ((ILongText)elt).getAsString();
      }
      else
      {
         url = elt.toString();
      }

      return new URLCellEditor(this.getViewer(), url, mTitle);
   }

   private IEntityDataRow getDataRow(Object pElement)
   {
      // Throws ClassCastException if the viewer holds elements that are not IEntityDataRow.
      return (IEntityDataRow)pElement;
   }

   /**
    * @see org.eclipse.jface.viewers.EditingSupport#canEdit(java.lang.Object)
    */
   @Override
   protected boolean canEdit(Object pElement)
   {
      Object elt = getDataRow(pElement).getValue(mSelectExpression);

      if (elt != null)
         return true;

      return false;
   }

   /**
    * @see org.eclipse.jface.viewers.EditingSupport#getValue(java.lang.Object)
    */
   @Override
   protected Object getValue(Object pElement)
   {
      return mMessage;
   }

   /**
    * @see org.eclipse.jface.viewers.EditingSupport#setValue(java.lang.Object, java.lang.Object)
    */
   @Override
   protected void setValue(Object pElement, Object pValue)
   {
      //do nothing
   }
}
