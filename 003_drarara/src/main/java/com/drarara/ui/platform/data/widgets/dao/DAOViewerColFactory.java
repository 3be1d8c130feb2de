package com.drarara.ui.platform.data.widgets.dao;

import com.drarara.commons.dao.DAOQueryUtil;
import com.drarara.commons.dao.impl.OrderBy;
import com.drarara.ui.commons.util.widgets.columnviewer.AbstractViewerColFactory;
import com.drarara.ui.commons.util.widgets.columnviewer.ColumnViewerUtil;
import com.drarara.ui.commons.util.widgets.columnviewer.IViewerColumnDef;
import com.drarara.ui.commons.util.widgets.columnviewer.StringPropertyEditingSupport;

import java.util.Locale;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.ViewerColumn;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Base {@link IViewerColFactory} for DAO.
 */
public class DAOViewerColFactory extends AbstractViewerColFactory
{

   private AbstractDAOQueryManager daoQueryManager;


   public DAOViewerColFactory(AbstractDAOQueryManager daoQueryManager)
   {
      this.daoQueryManager = daoQueryManager;
   }

   /*
    * (non-Javadoc)
    * @see com.drarara.ui.commons.util.widgets.columnviewer.AbstractViewerColFactory#createViewerColumn(com.drarara.ui.commons.util.widgets.columnviewer.IViewerColumnDef,
    * org.eclipse.jface.viewers.ColumnViewer, java.util.Locale, int)
    */
   @Override
   public ViewerColumn createViewerColumn(IViewerColumnDef pColumnDef,
      ColumnViewer pColumnViewer, Locale pLocale, int pColumnIndex)
   {
      // DAO-specific label, editing and sort support are added only for DAOViewerColDef
      // definitions; other definitions keep the base column as is.
      ViewerColumn viewerColumn =
         super.createViewerColumn(pColumnDef, pColumnViewer, pLocale,
            pColumnIndex);

      if (pColumnDef instanceof DAOViewerColDef)
      {
         DAOViewerColDef daoViewerColumnDef = (DAOViewerColDef)pColumnDef;

         viewerColumn.setLabelProvider(createColumnLabelProvider(
            daoViewerColumnDef, pLocale));

         EditingSupport edSupport =
            createEditingSupport(daoViewerColumnDef, pColumnViewer);
         // A subclass may return null from createEditingSupport to make the column read-only.
         if (edSupport != null)
         {
            viewerColumn.setEditingSupport(edSupport);
         }

         if (daoViewerColumnDef.isSortEnabled())
         {
            ColumnViewerUtil.addSelectionListener(viewerColumn,
               new SelectionAdapter()
               {
                  @Override
                  public void widgetSelected(SelectionEvent pE)
                  {

                     // The new ordering is computed from the current one and this column's
                     // property, so repeated clicks build on the previous state.
                     OrderBy orderBy =
                        DAOQueryUtil.computeClickOrderBy(
                           daoQueryManager.getOrderBy(),
                           daoViewerColumnDef.getPropertyName());
                     // Replacing the ordering triggers a data reload but keeps the record count.
                     daoQueryManager.setOrderBy(orderBy);
                  }
               });
         }
      }

      return viewerColumn;
   }

   /**
    * Creates the {@link EditingSupport} for the given {@link DAOViewerColDef} and the {@link ColumnViewer}.<br>
    * In this implementation, a {@link StringPropertyEditingSupport} is provided, which allows to edit values as text.<br>
    * Overriding this method allows to specify a different editing support.
    * 
    * @param pColumnDef
    *           the {@link DAOViewerColDef}
    * @param pColumnViewer
    *           the column viewer
    * @return a new {@link EditingSupport} instance
    */
   protected EditingSupport createEditingSupport(DAOViewerColDef pColumnDef,
      ColumnViewer pColumnViewer)
   {
      return new StringPropertyEditingSupport(pColumnViewer,
         pColumnDef.getPropertyName());
   }

   /**
    * Creates the {@link ColumnLabelProvider} for the given {@link DAOViewerColDef}.<br>
    * In this implementation, a {@link DefaultDAOLabelProvider} is provided, which allows to generate labels as text from
    * the property corresponding to the DAO column information.<br>
    * Overriding this method allows to specify a different label provider.
    * 
    * @param pColumnDef
    *           the {@link DAOViewerColDef}
    * @param pLocale
    *           {@link Locale}
    * @return a new {@link ColumnLabelProvider} instance
    */
   protected ColumnLabelProvider createColumnLabelProvider(
      DAOViewerColDef pColumnDef, Locale pLocale)
   {
      return new DefaultDAOLabelProvider(pLocale, pColumnDef.getPropertyName());
   }
}
