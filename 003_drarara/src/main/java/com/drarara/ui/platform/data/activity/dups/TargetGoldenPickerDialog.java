/*
 * Shows the rows of a given query in a paginated, single-selection table and lets the user pick
 * one row, which `getSelectedDataRow` returns after the dialog closes. `createDialogArea` builds
 * the viewer inside `super.createContents`. The override of `createContents` then binds the
 * viewer's selection into `mDataRowSelection` and binds that value to the OK button's enabled
 * state. A double-click on a selected row confirms the dialog. `close` disposes the query manager
 * and the binding context.
 */
package com.drarara.ui.platform.data.activity.dups;

import com.drarara.mdm.dataui.dialog.DialogSizeUtils;
import com.drarara.mdm.runtime.model.logical.ITableView;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessAttrProvider;
import com.drarara.platform.data.core.datamgr.IEntityDataRow;
import com.drarara.platform.data.core.datamgr.Query;
import com.drarara.platform.runtime.datactx.IDataAccessContext;
import com.drarara.ui.commons.util.widgets.columnviewer.SimpleViewerColDefChooser;
import com.drarara.ui.platform.data.i18n.Messages;
import com.drarara.ui.platform.data.semql.SemQLDataAccessAttrLabelProvider;
import com.drarara.ui.platform.data.widgets.bo.TableAttributeColumnDef;
import com.drarara.ui.platform.data.widgets.query.ISelectExprColumnDef;
import com.drarara.ui.platform.data.widgets.query.PaginatedQueryManager;
import com.drarara.ui.platform.data.widgets.query.SemQLDataAccessOrderByChooser;
import com.drarara.ui.platform.data.widgets.query.TableQueryViewer;

import java.util.List;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.conversion.Converter;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.jface.databinding.swt.SWTObservables;
import org.eclipse.jface.databinding.viewers.ViewersObservables;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * Golden Records Picker Dialog. Displays a RWT table viewer on the data
 */
public class TargetGoldenPickerDialog extends TrayDialog {

  /** The data access context. */
  private final IDataAccessContext dataAccessContext;

  /**
   * Selected Row held in a binding
   */
  private IObservableValue mDataRowSelection = new WritableValue(null, IEntityDataRow.class);

  /** The m data binding context. */
  private DataBindingContext mDataBindingContext = new DataBindingContext();

  /** The m golden table viewer. */
  private  TableQueryViewer mGoldenRowViewer;
  /**
   * Query whose view supplies the entity's default table view, the columns and the order-by
   * attributes; its `makeImmutable()` result is what the viewer displays.
   */
  private final Query activityGoldenQuery;
  /**
   * Stays null until `createDialogArea` runs, which is why `close` checks it before disposing.
   */
  private PaginatedQueryManager queryManager;

  /**
   * Constructs a new dialog.
   *
   * @param pShell
   *          Shell owning the dialog.
   * @param pDataAccessContext
   *          Data access context to use to display data
   */
  public TargetGoldenPickerDialog(Shell pShell, IDataAccessContext pDataAccessContext, Query activityGoldenQuery) {
    super(pShell);
    dataAccessContext = pDataAccessContext;
    this.activityGoldenQuery = activityGoldenQuery;
  }

  /**
   * Returns the selected datarow.
   *
   * @return selected datarow
   */
  public IEntityDataRow getSelectedDataRow() {
    // Returns null until a row is selected; the cast holds because the `WritableValue` was
    // declared with `IEntityDataRow.class` as its type.
    return (IEntityDataRow) mDataRowSelection.getValue();
  }

  /*
   * (non-Javadoc)
   * @see
   * org.eclipse.jface.window.Window#setShellStyle(int)
   */
  @Override
  protected void setShellStyle(int newShellStyle) {
    // Passes whatever style JFace requests through `DialogSizeUtils.resizableShellStyle`;
    // `getInitialSize` sets the starting size.
    super.setShellStyle(DialogSizeUtils.resizableShellStyle(newShellStyle));
  }

  /*
   * (non-Javadoc)
   *
   * @see org.eclipse.jface.dialogs.Dialog#configureShell(org.eclipse.swt.widgets.
   * Shell)
   */
  protected void configureShell(Shell pNewShell) {
    super.configureShell(pNewShell);
    // The title is looked up for the locale of the current RWT session.
    pNewShell.setText(Messages.getString("TargetGoldenPickerWizard_Title", RWT.getLocale())); //$NON-NLS-1$
  }

  protected Button createButton(Composite pParent, int pId, String pLabel, boolean pDefaultButton) {
    Button button = super.createButton(pParent, pId, pLabel, pDefaultButton);
    // The selection is still null when the button bar is built, so OK starts disabled; the binding
    // added in `createContents` keeps it in sync afterwards.
    if (pId == IDialogConstants.OK_ID) {
      button.setEnabled(getSelectedDataRow() != null);
    }
    return button;
  }
  /*
   * (non-Javadoc)
   * @see
   * org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets
   * .Composite)
   */
  protected Control createDialogArea(Composite pParent) {

    // A new manager is built on the context's data manager each time the area is created; `close`
    // disposes it.
    queryManager = new PaginatedQueryManager(dataAccessContext.getDataManager());
    mGoldenRowViewer = new TableQueryViewer(queryManager);
    // Single selection matches the single-selection observable bound in `createContents`.
    mGoldenRowViewer.setMultiSelection(false);
    mGoldenRowViewer.setPack(true);

    final ITableView tableView = activityGoldenQuery.getView().getEntity().getDefaultTableView();
    // Column definitions come from the default table view of the entity behind the query's view;
    // the same list feeds the column chooser and `displayQuery`.
    List<ISelectExprColumnDef> allColumns = TableAttributeColumnDef.getColumnsDefs(dataAccessContext.getExpressionBuilder(), dataAccessContext.getDataAccessModel(), tableView, activityGoldenQuery.getView());

    SemQLDataAccessOrderByChooser orderByChooser = new SemQLDataAccessOrderByChooser(pParent.getShell());
    // Attributes offered for sorting are resolved from the query's view through the context's data
    // access security provider.
    orderByChooser
        .setAttrProvider(new SemQLDataAccessAttrProvider(activityGoldenQuery.getView(), dataAccessContext.getDataAccessSecurityProvider()));
    orderByChooser.setLabelProvider(new SemQLDataAccessAttrLabelProvider(dataAccessContext.getDataAccessModel()));

    mGoldenRowViewer.setOrderByCriteriaChooser(orderByChooser);
    mGoldenRowViewer.setColumnChooser(new SimpleViewerColDefChooser(pParent.getShell(), allColumns));

    Control control = mGoldenRowViewer.createContent(pParent);
    ((GridLayout)((Composite)((Composite) control).getChildren()[1]).getLayout()).marginWidth = 2;
    // Grabbing both directions lets the table grow when the resizable shell is enlarged.
    GridDataFactory.fillDefaults().grab(true, true).applyTo(control);

    mGoldenRowViewer.displayQuery(activityGoldenQuery.makeImmutable(), allColumns, dataAccessContext, null, null);

    mGoldenRowViewer.getColumnViewer().addDoubleClickListener(new IDoubleClickListener() {

      @Override
      public void doubleClick(DoubleClickEvent pEvent) {
        if (getSelectedDataRow() != null) {
          // The outer-class reference is needed to call the dialog's `okPressed` from the
          // anonymous listener; the null check keeps a double-click on empty space from
          // confirming.
          TargetGoldenPickerDialog.this.okPressed();
        }
      }
    });

    return control;
  }

  /*
   * (non-Javadoc)
   *
   * @see org.eclipse.jface.dialogs.Dialog#createContents(org.eclipse.swt.widgets.
   * Composite)
   */
  protected Control createContents(Composite pParent) {
    // Control not created yet
    Control contents = super.createContents(pParent);

    // This must run after `super.createContents`, because `mGoldenRowViewer` and the OK button
    // exist only once the dialog area and button bar have been built.
    mDataBindingContext.bindValue(ViewersObservables.observeSingleSelection(mGoldenRowViewer.getColumnViewer()), mDataRowSelection);

    // Data binding on the OK Button

    UpdateValueStrategy buttonEnabledValueStrategy = new UpdateValueStrategy();

    // Any non-null row converts to true and null converts to false, so the selection alone decides
    // the button state.
    buttonEnabledValueStrategy.setConverter(new Converter(IEntityDataRow.class, Boolean.class) {

      public Object convert(Object pFromObject) {

        if (pFromObject != null) {
          return true;
        } else {
          return false;
        }

      }
    });

    // `POLICY_NEVER` on the target-to-model side means toggling the button never writes back into
    // the selection. For example, selecting a row enables OK, and clearing the selection disables
    // it.
    mDataBindingContext.bindValue(SWTObservables.observeEnabled(getButton(IDialogConstants.OK_ID)), //
        mDataRowSelection, //
        new UpdateValueStrategy(UpdateValueStrategy.POLICY_NEVER), //
        buttonEnabledValueStrategy);

    return contents;
  }

  protected Point getInitialSize() {
    Point initialSize = super.getInitialSize();
    // Preferred size of the table with the cache flushed (`changed` = true).
    Point viewerSize = mGoldenRowViewer.getTableViewer().getTable().computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
    // The larger of each dimension is kept; for example, a super size of 400x300 and a table size
    // of 650x200 give 650x300.
    return new Point(Math.max(initialSize.x, viewerSize.x), Math.max(initialSize.y, viewerSize.y));
  }

  /*
   * (non-Javadoc)
   *
   * @see org.eclipse.jface.window.Window#close()
   */
  public boolean close() {
    if(queryManager != null) {
      queryManager.dispose();
    }
    // Disposing the context also removes both bindings created in `createContents`.
    mDataBindingContext.dispose();
    return super.close();
  }
}
