/*
 * Creates the viewer columns for the activity task table and gives three column IDs custom
 * rendering. The task and workflow label columns get their text from ActivityLabelUtils using the
 * logical model's label provider. The latestCommentTitle column shows the completion comments of
 * the activity's previous task, fetched from the activity service per row, and is given string
 * editing support. Any other column goes to the base factory, and the fallback label provider
 * below shows enum values as localized labels.
 */
package com.drarara.ui.platform.data.editors;

import com.drarara.mdm.runtime.activity.IActivity;
import com.drarara.mdm.runtime.activity.IActivityTask;
import com.drarara.mdm.runtime.model.logical.label.IModelLabelProvider;
import com.drarara.platform.runtime.datactx.IDataAccessContext;
import com.drarara.ui.commons.util.widgets.columnviewer.ColumnViewerUtil;
import com.drarara.ui.commons.util.widgets.columnviewer.IViewerColumnDef;
import com.drarara.ui.commons.util.widgets.columnviewer.StringPropertyEditingSupport;
import com.drarara.ui.platform.data.activity.ActivityLabelUtils;
import com.drarara.ui.platform.data.widgets.dao.AbstractDAOQueryManager;
import com.drarara.ui.platform.data.widgets.dao.DAOViewerColDef;
import com.drarara.ui.platform.data.widgets.dao.DAOViewerColFactory;
import com.drarara.ui.platform.data.widgets.dao.DefaultDAOLabelProvider;

import java.util.Locale;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.ViewerColumn;
import org.eclipse.rap.rwt.RWT;

class ActivityTaskInfoColFactory extends DAOViewerColFactory {

  /**
   * Supplies the activity service and logical model used by each row's label lookup.
   */
  private IDataAccessContext mDataAccessContext;

  ActivityTaskInfoColFactory(IDataAccessContext pDAtaAccessContext,
      AbstractDAOQueryManager pDAOQueryManager) {
    super(pDAOQueryManager);
    mDataAccessContext = pDAtaAccessContext;
  }

  @Override
  public ViewerColumn createViewerColumn(IViewerColumnDef pColumnDef,
      ColumnViewer pColumnViewer, Locale pLocale, int pColumnIndex) {

    // Handle task and workflow label columns
    if (pColumnDef.getColumnID()
        .equals(ActivityListFormPage.TASK_LABEL_PROP)
        || pColumnDef.getColumnID().equals(
            ActivityListFormPage.WORKFLOW_LABEL_PROP)) {
      // Create the table viewer column for the label column
      ViewerColumn rowNumberCol = ColumnViewerUtil.createColumn(
          pColumnViewer, pColumnDef.getColumnLabel(pLocale),
          pColumnDef.getColumnTooltip(pLocale));
      // Casts the definition to DAOViewerColDef, so these IDs must come from definitions of that
      // type; the label provider is chosen by property name in createColumnLabelProvider.
      rowNumberCol.setLabelProvider(createColumnLabelProvider(
          (DAOViewerColDef) pColumnDef, pLocale));

      return rowNumberCol;
    }else if (pColumnDef.getColumnID().equals(
            "latestCommentTitle")) {
            // Create the table viewer column for the latest comment column
      ViewerColumn dataCol = ColumnViewerUtil.createColumn(pColumnViewer,
              pColumnDef.getColumnLabel(pLocale), pColumnDef.getColumnTooltip(pLocale));
      dataCol.setLabelProvider(createColumnLabelProvider(
              (DAOViewerColDef) pColumnDef, pLocale));

      // Overrides getPropValue so the edited value comes from getPreviousTaskComment rather than
      // from the property named by the column.
      EditingSupport edSupport = new StringPropertyEditingSupport(
              pColumnViewer, ((DAOViewerColDef) pColumnDef).getPropertyName()) {
        protected Object getPropValue(Object pElement) {
          return getPreviousTaskComment(pElement);
        }
      };

      if(edSupport!=null){

        dataCol.setEditingSupport(edSupport);
      }

      return dataCol;
    } else {
      // Every other column ID gets the base factory's standard column.
      return super.createViewerColumn(pColumnDef, pColumnViewer, pLocale, pColumnIndex);
    }
  }

  /**
   * Looks up the row task's activity by UUID on each call and returns the previous task's
   * completion comments, or an empty string when the activity has no previous task.
   */
  private String getPreviousTaskComment(Object element) {
    IActivity activity=mDataAccessContext.getActivityService().getActivity(((IActivityTask)element).getActivityUUID());
    IActivityTask previousTask=activity.getPreviousTask();

    if(previousTask!=null) {
      return previousTask.getTaskCompletionComments();
    }else{
      return "";
    }
  }

  @Override
  protected ColumnLabelProvider createColumnLabelProvider(
      DAOViewerColDef pColumnDef, Locale pLocale) {
    if (pColumnDef.getPropertyName().equals(
        ActivityListFormPage.TASK_LABEL_PROP)) {
      return new ColumnLabelProvider() {

        @Override
        public String getText(Object pElement) {
          // The label provider is fetched on every call, and the text uses the RWT session locale
          // rather than pLocale.
          IModelLabelProvider labelProvider = mDataAccessContext
              .getLogicalModel().getLabelProvider();
          IActivityTask task = (IActivityTask) pElement;
          return ActivityLabelUtils.getTaskLabel(labelProvider, task,
              RWT.getLocale());
        }

      };
    } else if (pColumnDef.getPropertyName().equals(
        ActivityListFormPage.WORKFLOW_LABEL_PROP)) {
      return new ColumnLabelProvider() {

        @Override
        public String getText(Object pElement) {
          IModelLabelProvider labelProvider = mDataAccessContext
              .getLogicalModel().getLabelProvider();
          IActivityTask task = (IActivityTask) pElement;
          return ActivityLabelUtils.getWorkflowLabel(labelProvider, task,
              RWT.getLocale());
        }

      };
    }else if(pColumnDef.getPropertyName().equals(
            "latestCommentTitle")) {
      return new ColumnLabelProvider() {

        @Override
        public String getText(Object element) {
          // This is the same previous-task lookup as getPreviousTaskComment, made once per
          // rendered cell.
          IActivity activity=mDataAccessContext.getActivityService().getActivity(((IActivityTask)element).getActivityUUID());
          IActivityTask previousTask=activity.getPreviousTask();

          if(previousTask!=null) {
            return previousTask.getTaskCompletionComments();
          }else{
            return "";
          }
        }

      };
    } else {
      // Fallback for all other properties: enum values become localized labels for pLocale, and
      // any other value uses the default DAO text.
      return new DefaultDAOLabelProvider(pLocale,
          pColumnDef.getPropertyName()) {

        @Override
        public String getText(Object pElement) {
          Object propValue = getColumnValue(pElement);
          if (propValue instanceof Enum) {
            return ActivityLabelUtils.getEnumLabel((Enum) propValue,
                pLocale);
          } else {
            return super.getText(pElement);
          }
        }

      };
    }
  }

}
