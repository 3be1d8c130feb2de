/*
 * Column definition keyed by a bean property name, which also serves as the column ID; sorting is
 * on unless the two-argument constructor turns it off.
 */
package com.drarara.ui.platform.data.widgets.dao;

import com.drarara.ui.commons.util.widgets.columnviewer.AbstractViewerColumnDef;

/**
 * Base {@link IViewerColumnDef} for DAO-backed {@link ColumnViewer}.
 */
public abstract class DAOViewerColDef extends AbstractViewerColumnDef
{

   /**
    * property name, also used as the column ID
    */
   private String mPropertyName;

   /**
    * Read by DAOViewerColFactory to decide whether a header click re-sorts through the query
    * manager.
    */
   private boolean mSortEnabled;


   public DAOViewerColDef(String pPropertyName)
   {
      this(pPropertyName, true);
   }

   public DAOViewerColDef(String pPropertyName, boolean pSortEnabled)
   {
      super(pPropertyName);
      mPropertyName = pPropertyName;
      mSortEnabled = pSortEnabled;
   }


   public String getPropertyName()
   {
      return mPropertyName;
   }


   @Override
   public String getColumnID()
   {
      return mPropertyName;
   }


   
   public boolean isSortEnabled()
   {
      return mSortEnabled;
   }


}
