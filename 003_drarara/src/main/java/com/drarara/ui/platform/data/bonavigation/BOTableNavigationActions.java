/*
 * Builds the context actions offered for a business object navigation table from the table input
 * and the current row selection. getActions calls each factory in a fixed order: new, checkout,
 * checkout-and-edit, view, export, then the five duplicates actions. It keeps every non-null
 * result, so list order is the order the actions are offered. The three data-entry actions share
 * one pattern: DataEntryActivityOptions works out the choices, a single available option runs
 * directly, and otherwise an ActivitySelectionDialog lets the user pick. The context given to the
 * constructor supplies the data access context for all actions, and getShell looks up the active
 * part's shell, returning null when any step of that lookup is missing.
 */
package com.drarara.ui.platform.data.bonavigation;

import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.logical.IBOTransition;
import com.drarara.mdm.runtime.model.logical.IBusinessObjectView;
import com.drarara.mdm.runtime.model.logical.IReference;
import com.drarara.platform.data.core.datamgr.IDataRow;
import com.drarara.platform.data.core.datamgr.IEntityDataRow;
import com.drarara.ui.commons.util.actions.SafeRunnableAction;
import com.drarara.ui.commons.util.widgets.AbstractViewerActionCompositeFactory;
import com.drarara.ui.platform.data.DataUIContext;
import com.drarara.ui.platform.data.DatabenchUtil;
import com.drarara.ui.platform.data.activity.dataentry.BOQueryItemDef;
import com.drarara.ui.platform.data.activity.dataentry.LineageItemDef;
import com.drarara.ui.platform.data.bonavigation.actions.ConfirmDupsAction;
import com.drarara.ui.platform.data.bonavigation.actions.ManageDupsAction;
import com.drarara.ui.platform.data.bonavigation.actions.MergeDupsAction;
import com.drarara.ui.platform.data.bonavigation.actions.MoveToNewGoldenDupsAction;
import com.drarara.ui.platform.data.bonavigation.actions.SplitDupsAction;
import com.drarara.ui.platform.data.export.ExportDataRowsAction;
import com.drarara.ui.platform.data.i18n.Messages;
import com.drarara.ui.platform.data.images.DataIcons;
import com.drarara.ui.platform.data.jfaceproviders.item.INavigationQueryDef;
import com.drarara.ui.platform.data.jfaceproviders.item.NavigationQueryDataInput;
import com.drarara.ui.platform.data.jfaceproviders.item.NavigationQueryItem;
import com.drarara.ui.platform.data.jfaceproviders.item.NavigationRowItem;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IPartService;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * The actions associated to business object table navigation
 * 
 *
 */
public class BOTableNavigationActions extends AbstractViewerActionCompositeFactory {

  /**
   * Shared by every action built here. The view action reads its data access context only when it
   * runs, not when the menu is built.
   */
  private DataUIContext mContext;

  /**
   * @param pContext DataUIContext the Data UI context
   */
  public BOTableNavigationActions(final DataUIContext pContext) {
    super();
    mContext = pContext;
  }

  @Override
  protected List<IAction> getActions(final Object pTableDataInput,
      final List<?> pSelectedDataRows) {
    // Each factory result is added only when non-null. The view, export and new factories return
    // null when the table input is missing, and view also when nothing is selected.
    final List<IAction> actions = new ArrayList<IAction>();
    IAction anAction = null;
    if ((anAction = createNewAction(pTableDataInput)) != null) {
      actions.add(anAction);
    }
    if ((anAction = createCheckoutAction(pTableDataInput, pSelectedDataRows)) != null) {
      actions.add(anAction);
    }
    if ((anAction = createCheckoutAndEditAction(pTableDataInput, pSelectedDataRows)) != null) {
      actions.add(anAction);
    }
    if ((anAction = createViewAction(pTableDataInput, pSelectedDataRows)) != null) {
      actions.add(anAction);
    }
    if ((anAction = createExportAction(pTableDataInput, pSelectedDataRows)) != null) {
      actions.add(anAction);
    }
    
    // Duplicates activity related actions
    final DuplicatesActivityOptions dupsActivityTarget = new DuplicatesActivityOptions(mContext,
            (List<IEntityDataRow>)pSelectedDataRows);
    // One DuplicatesActivityOptions, built from the selection, is handed to all five duplicates
    // actions so they evaluate the same target. The selection is cast to a list of entity rows
    // without checking each element.
    if ((anAction = createManageDupsAction(dupsActivityTarget, pSelectedDataRows)) != null) {
      actions.add(anAction);
    }
    if ((anAction = createMoveToNewGoldenDupsAction(dupsActivityTarget, pSelectedDataRows)) != null) {
      actions.add(anAction);
    }
    if ((anAction = createMergeDupsAction(dupsActivityTarget, pSelectedDataRows)) != null) {
      actions.add(anAction);
    }
    if ((anAction = createSplitDupsAction(dupsActivityTarget, pSelectedDataRows)) != null) {
      actions.add(anAction);
    }
    if ((anAction = createConfirmDupsAction(dupsActivityTarget, pSelectedDataRows)) != null) {
      actions.add(anAction);
    }

    return actions;
  }

  /**
   * @param pTableDataInput Object the table data input
   * @param pSelectedDataRows List the selected data rows
   * @return IAction the view action instance
   */
  private IAction createViewAction(final Object pTableDataInput,
      final List<?> pSelectedDataRows) {
    // A null input passes the cast and leads to the null return below. Any other input must be a
    // NavigationQueryDataInput or the cast fails.
    final NavigationQueryDataInput tableInput = (NavigationQueryDataInput)pTableDataInput;
    if ((tableInput != null) && !pSelectedDataRows.isEmpty()) {
      final NavigationQueryItem tableQueryItem = tableInput.getQueryBasedItem();
      if (tableQueryItem != null) {
        final INavigationQueryDef itemDef = tableQueryItem.getItemDef();
        IBusinessObjectView objectView = null;
        // Only a BOQueryItemDef or a LineageItemDef supplies a business object view. For any other
        // definition kind objectView stays null.
        if (itemDef instanceof BOQueryItemDef) {
          objectView = ((BOQueryItemDef)itemDef).getBOView();
        } else if (itemDef instanceof LineageItemDef) {
          objectView = ((LineageItemDef)itemDef).getBOView();
        }
        // Only the first selected row is resolved to a navigation row item, and it is resolved
        // now, at menu build time, not when the action runs.
        final NavigationRowItem rowItem = tableQueryItem.getDataRowItem((IDataRow)pSelectedDataRows
            .get(0));

        // Copied to a final local so the anonymous action below can capture it.
        final IBusinessObjectView finalObjectView = objectView;
        final IAction action = new SafeRunnableAction(Messages.getString(
            "ViewDataRowAction_Text", RWT.getLocale()), DataIcons.DATA_VIEW.getImageDescriptor()) { //$NON-NLS-1$

          @Override
          protected void doExecute() throws Exception {
            // When run, opens a new BOViewEditorInput for the captured view on the active
            // workbench page and passes the captured row item to DatabenchUtil.open.
            DatabenchUtil.open(mContext.getDataAccessContext(), new BOViewEditorInput(mContext,
                finalObjectView), rowItem, PlatformUI.getWorkbench().getActiveWorkbenchWindow()
                .getActivePage(), false);
          }
        };
        action.setId(DataIcons.DATA_VIEW.iconName());
        // With two or more rows selected the action is still returned, so it is listed but
        // disabled. Viewing works on exactly one row.
        if (pSelectedDataRows.size() > 1) {
          action.setEnabled(false);
        }
        return action;
      }
    }
    return null;
  }

  /**
   * @param pTableDataInput Object the table data input
   * @param pSelectedDataRows List the selected data rows
   * @return IAction the export action instance
   */
  private IAction createExportAction(final Object pTableDataInput,
      final List<?> pSelectedDataRows) {
    // Unlike view, export does not require a selection. The query item's paginated table and the
    // selected rows are both passed to ExportDataRowsAction.
    final NavigationQueryDataInput tableInput = (NavigationQueryDataInput)pTableDataInput;
    NavigationQueryItem tableQueryItem = null;
    if (tableInput != null) {
      tableQueryItem = tableInput.getQueryBasedItem();
      if (tableQueryItem != null) {
        // getShell() is evaluated here, at menu build time, so the action keeps the shell of
        // whichever part was active when the menu was built.
        final ExportDataRowsAction action = new ExportDataRowsAction(tableQueryItem
            .getPaginatedQueryManagerTable(), getShell(), (List<IDataRow>)pSelectedDataRows,
            mContext.getDataAccessContext(), tableQueryItem);
        return action;
      }
    }
    return null;
  }

  private IAction createManageDupsAction(final DuplicatesActivityOptions pDupsActivityTarget,
          final List<?> pSelectedDataRows) {
      // No check is made in any of the five duplicates factories, so these actions are always
      // added to the list.
      return new ManageDupsAction(pDupsActivityTarget, getShell(), (List<IEntityDataRow>)pSelectedDataRows);
  }

  private IAction createMoveToNewGoldenDupsAction(final DuplicatesActivityOptions pDupsActivityTarget,
          final List<?> pSelectedDataRows) {
      return new MoveToNewGoldenDupsAction(pDupsActivityTarget, getShell(), (List<IEntityDataRow>)pSelectedDataRows);
  }

  private IAction createMergeDupsAction(final DuplicatesActivityOptions pDupsActivityTarget,
          final List<?> pSelectedDataRows) {
      return new MergeDupsAction(pDupsActivityTarget, getShell(), (List<IEntityDataRow>)pSelectedDataRows);
  }

  private IAction createSplitDupsAction(final DuplicatesActivityOptions pDupsActivityTarget,
          final List<?> pSelectedDataRows) {
      return new SplitDupsAction(pDupsActivityTarget, getShell(), (List<IEntityDataRow>)pSelectedDataRows);
  }

  private IAction createConfirmDupsAction(final DuplicatesActivityOptions pDupsActivityTarget,
          final List<?> pSelectedDataRows) {
      return new ConfirmDupsAction(pDupsActivityTarget, getShell(), (List<IEntityDataRow>)pSelectedDataRows);
  }
  
  private IAction createCheckoutAction(final Object pTableDataInput,
      final List<?> pSelectedDataRows) {
    Action checkoutAction = null;
    // The checkout options are computed from the selected entity rows at menu build time, not when
    // the action runs.
    final DataEntryActivityOptions options = DataEntryActivityOptions.createCheckoutBOOptions(
        mContext, (List<IEntityDataRow>)pSelectedDataRows);
    // With a single available option the action runs it directly. Otherwise run() opens
    // ActivitySelectionDialog with the new-activity and existing-activity options and runs the
    // chosen action only when the dialog returns OK. Cancelling does nothing.
    if (options.hasSingleAvailableOption()) {
      checkoutAction = new Action() {

        /* (non-Javadoc)
         * @see org.eclipse.jface.action.Action#run()
         */
        @Override
        public void run() {
          options.getSingleAvailableOption().run();
        }
      };
    } else {
      checkoutAction = new Action() {

        /* (non-Javadoc)
         * @see org.eclipse.jface.action.Action#run()
         */
        @Override
        public void run() {
          // The shell is looked up when the action runs, so the dialog is parented to the part
          // active at that moment.
          final ActivitySelectionDialog dialog = new ActivitySelectionDialog(getShell(), options
              .getDataEntryInNewActivityOptions(), options.getDataEntryInExistingActivityOptions());
          if (dialog.open() == Dialog.OK) {
            dialog.getSelectedAction().run();
          }
        }
      };
    }
    checkoutAction.setText(Messages.getString("BOTableNavigationActions_Checkout", RWT.getLocale())); //$NON-NLS-1$
    checkoutAction.setId(DataIcons.DATA_CHECKOUT.iconName());
    checkoutAction.setImageDescriptor(DataIcons.DATA_CHECKOUT.getImageDescriptor());
    // Enabled only while data edition is open in the data access context and the options report
    // available choices. The action is returned even when it is disabled.
    checkoutAction.setEnabled(mContext.getDataAccessContext().isDataEditionOpen()
        && options.hasAvailableOptions());
    return checkoutAction;
  }

  /**
   * @param pTableDataInput Object the table data input
   * @return IAction the new action instance
   */
  private IAction createNewAction(final Object pTableDataInput) {
    // The new action ignores the selection and depends only on the table input.
    final NavigationQueryDataInput tableInput = (NavigationQueryDataInput)pTableDataInput;
    if (tableInput == null) {
      return null;
    }
    // The input is expected to carry a query item with a query here. Its view supplies the entity
    // for the new row.
    final IView view = tableInput.getQueryBasedItem().getQuery().getView();
    IReference ref = null;
    final INavigationQueryDef itemDef = tableInput.getQueryBasedItem().getItemDef();
    // A reference is taken only from a BOQueryItemDef that has a BO transition. Otherwise ref
    // stays null and is passed as null to createNewBOOptions.
    if ((itemDef != null) && (itemDef instanceof BOQueryItemDef)) {
      final IBOTransition transition = ((BOQueryItemDef)tableInput.getQueryBasedItem().getItemDef())
          .getBOTransition();
      if (transition != null) {
        ref = transition.getReference();
      }
    }
    // The parent item's data row is passed along with the reference to createNewBOOptions.
    final IEntityDataRow referencedRow = (IEntityDataRow)tableInput.getQueryBasedItem()
        .getParentItemDataRow();
    final DataEntryActivityOptions options = DataEntryActivityOptions.createNewBOOptions(mContext,
        view.getEntity(), ref, referencedRow);
    IAction newAction = null;
    // Same single-option-or-dialog choice as the checkout action, driven by the new-row options.
    if (options.hasSingleAvailableOption()) {
      newAction = new Action() {

        /* (non-Javadoc)
         * @see org.eclipse.jface.action.Action#run()
         */
        @Override
        public void run() {
          options.getSingleAvailableOption().run();
        }
      };
    } else {
      newAction = new Action() {

        /* (non-Javadoc)
         * @see org.eclipse.jface.action.Action#run()
         */
        @Override
        public void run() {
          final ActivitySelectionDialog dialog = new ActivitySelectionDialog(getShell(), options
              .getDataEntryInNewActivityOptions(), options.getDataEntryInExistingActivityOptions());
          if (dialog.open() == Dialog.OK) {
            dialog.getSelectedAction().run();
          }
        }
      };
    }
    newAction.setText(Messages.getString("NewDataRowAction_Text", RWT.getLocale())); //$NON-NLS-1$
    newAction.setId(DataIcons.DATA_CREATENEW.iconName());
    newAction.setImageDescriptor(DataIcons.DATA_CREATENEW.getImageDescriptor());
    // Same enabling rule as checkout: data edition must be open and at least one choice must be
    // available.
    newAction.setEnabled(mContext.getDataAccessContext().isDataEditionOpen()
        && options.hasAvailableOptions());
    return newAction;
  }

  /**
   * @param pTableDataInput Object the table data input
   * @param pSelectedDataRows List the selected data rows
   * @return IAction the check-out and edit action instance
   */
  private IAction createCheckoutAndEditAction(final Object pTableDataInput,
      final List<?> pSelectedDataRows) {
    Action checkoutAndEditAction = null;
    // Built by a separate factory method from the same selection as plain checkout, so its choices
    // come from createCheckoutAndEditBOOptions.
    final DataEntryActivityOptions options = DataEntryActivityOptions
        .createCheckoutAndEditBOOptions(mContext, (List<IEntityDataRow>)pSelectedDataRows);
    if (options.hasSingleAvailableOption()) {
      checkoutAndEditAction = new Action() {

        /* (non-Javadoc)
         * @see org.eclipse.jface.action.Action#run()
         */
        @Override
        public void run() {
          options.getSingleAvailableOption().run();
        }
      };
    } else {
      checkoutAndEditAction = new Action() {

        /* (non-Javadoc)
         * @see org.eclipse.jface.action.Action#run()
         */
        @Override
        public void run() {
          final ActivitySelectionDialog dialog = new ActivitySelectionDialog(getShell(), options
              .getDataEntryInNewActivityOptions(), options.getDataEntryInExistingActivityOptions());
          if (dialog.open() == Dialog.OK) {
            dialog.getSelectedAction().run();
          }
        }
      };
    }
    checkoutAndEditAction.setText(Messages.getString("BOTableNavigationActions_CheckoutAndEdit", RWT.getLocale())); //$NON-NLS-1$

    // Prefixed id, distinct from the plain EDIT icon id
    checkoutAndEditAction.setId("temp." + DataIcons.DATA_EDIT.iconName()); //$NON-NLS-1$
    // The icon is reused from DATA_EDIT, while the prefixed id above keeps this action's id apart
    // from the plain edit id.
    checkoutAndEditAction.setImageDescriptor(DataIcons.DATA_EDIT.getImageDescriptor());
    checkoutAndEditAction.setEnabled(mContext.getDataAccessContext().isDataEditionOpen()
        && options.hasAvailableOptions());
    return checkoutAndEditAction;
  }

  /**
   * @return Shell a shell instance
   */
  private Shell getShell() {
    // Walks from the workbench to the active window, its part service, the active part and that
    // part's site shell. If any link is null, for example when no window is active, it returns
    // null and callers pass that null on to actions and dialogs.
    final IWorkbench wb = PlatformUI.getWorkbench();
    if (wb != null) {
      final IWorkbenchWindow ww = wb.getActiveWorkbenchWindow();
      if (ww != null) {
        final IPartService ps = ww.getPartService();
        if (ps != null) {
          final IWorkbenchPart wp = ps.getActivePart();
          if (wp != null) {
            return wp.getSite().getShell();
          }
        }
      }
    }
    return null;
  }
}
