package com.drarara.mdm.dataui.dataentry;

import com.drarara.commons.util.lang.Assert;
import com.drarara.mdm.dataui.application.ApplicationServicesLocator;
import com.drarara.mdm.dataui.application.support.DataUiApplicationServicesSupport;
import com.drarara.mdm.dataui.binding.form.ReadOnlyFormModel;
import com.drarara.mdm.dataui.bo.AttributeDescriptor;
import com.drarara.mdm.dataui.bo.FormViewDescriptor;
import com.drarara.mdm.dataui.bo.TableViewDescriptor;
import com.drarara.mdm.dataui.bo.binding.EntityDataRowPropertyAccessStrategy;
import com.drarara.mdm.dataui.bo.browsing.fields.BrowsingFormFieldFactory;
import com.drarara.mdm.dataui.bo.form.HierarchyDataFlowForm;
import com.drarara.mdm.dataui.bo.form.HierarchyDataForm;
import com.drarara.mdm.dataui.bo.form.field.support.DefaultFormFieldLabelFactory;
import com.drarara.mdm.dataui.bo.table.DataTable;
import com.drarara.mdm.dataui.bo.table.DataTableAttributeModel;
import com.drarara.mdm.dataui.bo.table.DefaultDataTableAttributeModel;
import com.drarara.mdm.dataui.dialog.DialogSizeUtils;
import com.drarara.mdm.dataui.dialog.ResizableDialog;
import com.drarara.mdm.runtime.model.security.IDataAccessModelSecurityProvider;
import com.drarara.platform.data.core.datamgr.IEntityDataRow;
import com.drarara.ui.platform.data.i18n.Messages;

import java.util.List;

import org.eclipse.core.databinding.observable.list.IListChangeListener;
import org.eclipse.core.databinding.observable.list.ListChangeEvent;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * <p><code>DupsManagementDialog</code> is a dialog (modal to the data browsing window)
 * that displays a list of data entries found as duplicates of another data entry.
 * <p>The user can inspect those duplicates and decide to create the new data entry
 * anyway or to check-out and edit one of the duplicate.
 * <p>The edit button is enabled depending on the user selection in the data duplicates table.
 *
 */
public class DupsManagementDialog extends TitleAreaDialog {

  /** The dialog button id for the "check-out & edit" button. */
  private static final int CHECKOUT_EDIT_ID = IDialogConstants.CLIENT_ID + 1;
  /** The dialog button id for the "view" button. */
  private static final int VIEW_ID = IDialogConstants.CLIENT_ID + 2;
  /** The dialog button id for the "create anyway" button. */
  private static final int CREATE_ANYWAY_ID = IDialogConstants.OK_ID;
  /** The dialog button id for the "back" button. */
  private static final int BACK_ID = IDialogConstants.BACK_ID;

  /** The dialog return code for the "create anyway" action. */
  public static final int CREATE_ANYWAY = IDialogConstants.OK_ID;
  /** The dialog return code for the "back" action. */
  public static final int BACK = IDialogConstants.CANCEL_ID;
  /** The dialog return code for the "check-out & edit" action. */
  public static final int CHECKOUT_EDIT = 2;

  private final TableViewDescriptor tableViewDescriptor;
  private final FormViewDescriptor formViewDescriptor;
  private final IDataAccessModelSecurityProvider securityProvider;
  private final List<IEntityDataRow> dupsData;
  private Button checkoutEditButton;
  private Button viewButton;
  private DataTable dupsTable;

  /**
   * <p>The change handler for the checked data collection.</p>
   */
  private class CheckedDataChangeHandler implements IListChangeListener {

    @Override
    public void handleListChange(final ListChangeEvent event) {
      handleCheckedDataChange(event);
    }

  }

  /**
   * <p>The change handler for the checked data collection.</p>
   */
  private final IListChangeListener checkedDataChangeHandler = new CheckedDataChangeHandler();

  private final DataUiApplicationServicesSupport applicationServicesSupport;

  /**
   * Creates a new instance.
   * @param parentShell the parent shell for the dialog.
   * @param dupsData the list of duplicate data to display in the dialog.
   * @param tableViewDescriptor the table view descriptor used to display the duplicate data table.
   * @param formViewDescriptor the form view descriptor used to display one duplicate data entry.
   * @param securityProvider the security provider used to display the dialog.
   */
  public DupsManagementDialog(final Shell parentShell, final List<IEntityDataRow> dupsData, final TableViewDescriptor tableViewDescriptor,
      final FormViewDescriptor formViewDescriptor, final IDataAccessModelSecurityProvider securityProvider) {
    super(parentShell);
    this.applicationServicesSupport = new DataUiApplicationServicesSupport(ApplicationServicesLocator.services());
    this.dupsData = Assert.assertArgumentNotNull(dupsData, "dupsData");
    this.tableViewDescriptor = Assert.assertArgumentNotNull(tableViewDescriptor, "tableViewDescriptor");
    this.formViewDescriptor = Assert.assertArgumentNotNull(formViewDescriptor, "formViewDescriptor");
    this.securityProvider = Assert.assertArgumentNotNull(securityProvider, "securityProvider");
  }

  /**
   * Called when the checked data list changes.
   * <p>This method reacts to the data selection by enabling the check-out & edit and view buttons.
   * @param event the list change event.
   */
  private void handleCheckedDataChange(final ListChangeEvent event) {
    // Both buttons follow the checked data rather than the event contents, so they are enabled
    // exactly while one duplicate is checked; in single-check mode the list holds at most one row.
    this.checkoutEditButton.setEnabled(!this.dupsTable.getCheckedData().isEmpty());
    this.viewButton.setEnabled(!this.dupsTable.getCheckedData().isEmpty());
  }

  @Override
  protected Point getInitialSize() {
    // Returns the shared large size regardless of how many duplicates are shown; the table scrolls
    // inside it.
    return DialogSizeUtils.LARGE_DIALOG_SIZE;
  }

  @Override
  protected void createButtonsForButtonBar(final Composite parent) {
    // Create anyway uses the OK id, so createAnywayPressed ends in okPressed and the dialog
    // returns CREATE_ANYWAY.
    createButton(parent, CREATE_ANYWAY_ID, Messages.getString("DupsManagement_CreateAnyway_Button", this.applicationServicesSupport.getLocaleContext().getLocale()), true);
    // This label is resolved with the RWT session locale while the others use the application
    // locale context, so labels may differ in language if the two disagree.
    this.checkoutEditButton = createButton(parent, CHECKOUT_EDIT_ID, Messages.getString("DupsManagement_CheckoutEdit_Button", RWT.getLocale()), true);
    // Disabled until a duplicate is checked; handleCheckedDataChange re-enables it.
    this.checkoutEditButton.setEnabled(false);
    this.viewButton = createButton(parent, VIEW_ID, Messages.getString("DupsManagement_ViewData_Button", this.applicationServicesSupport.getLocaleContext().getLocale()), true);
    this.viewButton.setEnabled(false);
    createButton(parent, BACK_ID, IDialogConstants.get().BACK_LABEL, true);
  }

  @Override
  protected void buttonPressed(final int buttonId) {

    // Ids are the private button ids, not the public return codes; CHECKOUT_EDIT_ID is CLIENT_ID +
    // 1 while the dialog returns CHECKOUT_EDIT, which is 2.
    switch (buttonId) {
    case CREATE_ANYWAY_ID:
      createAnywayPressed();
      break;
    case BACK_ID:
      backPressed();
      break;
    case CHECKOUT_EDIT_ID:
      checkoutAndEditPressed();
      break;
    case VIEW_ID:
      // Viewing opens a nested dialog and leaves this one open, so no return code is set here.
      viewPressed();
    default:
      break;
    }

  }

  @Override
  protected Control createDialogArea(final Composite parent) {
    final Composite dialogAreaContent = (Composite) super.createDialogArea(parent);

    getShell().setText(Messages.getString("DupsManagement_DialogTitle", RWT.getLocale()));
    setTitle(Messages.getString("DupsManagement_PageTitle", RWT.getLocale()));
    setMessage(Messages.getString("DupsManagement_PageMessage", RWT.getLocale()));

    // Only attributes that may be read by the current user become table columns; the rest are left
    // out of the model entirely.
    final DataTableAttributeModel tableAttributeModel = new DefaultDataTableAttributeModel(this.tableViewDescriptor, this.securityProvider);
    for (final AttributeDescriptor attributeDescriptor : this.tableViewDescriptor.getAttributeDescriptors()) {
      if (attributeDescriptor.getExpressionDescriptor().maybeReadAuthorized(this.securityProvider)) {
        tableAttributeModel.addTableAttribute(attributeDescriptor);
      }
    }

    final Composite tablePane = new Composite(dialogAreaContent, SWT.BORDER);
    this.dupsTable = new DataTable(tableAttributeModel);
    // The table takes an array snapshot, so later changes to dupsData are not reflected in the
    // table.
    this.dupsTable.setData(this.dupsData.toArray(new IEntityDataRow[0]));
    this.dupsTable.setCheckColumnVisible(true);
    // Single check mode is what lets getSelectedDuplicate take element 0 as the one selection.
    this.dupsTable.setCheckMode(DataTable.CheckMode.SINGLE_CHECK);
    // Registered after the buttons exist, since the button bar is created after the dialog area
    // only in terms of content, yet handler calls need both buttons non-null; no event fires until
    // the user checks a row.
    this.dupsTable.getCheckedDataList().addListChangeListener(this.checkedDataChangeHandler);
    GridLayoutFactory.fillDefaults().applyTo(tablePane);
    GridDataFactory.fillDefaults().grab(true, true).applyTo(this.dupsTable.createControl(tablePane));

    return dialogAreaContent;
  }

  /**
   * Called when the back button is pressed.
   */
  protected final void backPressed() {
    // Maps to CANCEL, so the caller sees BACK, which equals CANCEL_ID; closing the window the same
    // way also yields BACK.
    cancelPressed();
  }

  /**
   * Called when the "create anyway" button is pressed.
   */
  protected final void createAnywayPressed() {
    okPressed();
  }

  /**
   * Called when the "checkout & edit" button is pressed.
   */
  protected void checkoutAndEditPressed() {
    // The return code must be set before close, because open returns whatever code is current when
    // the dialog closes.
    setReturnCode(CHECKOUT_EDIT);
    close();
  }

  protected void viewPressed() {
  	// Modal child of the same parent shell, showing the checked duplicate read-only; the view
  	// button is enabled only when one is checked, so getSelectedDuplicate is non-null here.
  	Dialog dialog = new ResizableDialog(getParentShell(), DialogSizeUtils.LARGE_DIALOG_SIZE) {
  		
  		@Override
  		protected Control createDialogArea(final Composite parent) {
  			getShell().setText(Messages.getString("DupsManagement_ViewData_DialogTitle", DupsManagementDialog.this.applicationServicesSupport.getLocaleContext().getLocale(), getSelectedDuplicate().getDisplayName()));

        final Composite area = (Composite) super.createDialogArea(parent);
        HierarchyDataForm form = createViewDataForm();
        GridDataFactory.fillDefaults().grab(true, true).applyTo(form.createControl(area));
        return area;
  		}
  		
  		@Override
      protected void createButtonsForButtonBar(final Composite parent) {
        // Only a Close button is shown; the form is read-only so there is nothing to save.
        createButton(parent, IDialogConstants.CLOSE_ID, IDialogConstants.get().CLOSE_LABEL, true);
      }

  		@Override
      protected void buttonPressed(final int buttonId) {
          if (IDialogConstants.CLOSE_ID == buttonId) {
              close();
         } else {
             super.buttonPressed(buttonId);
         }
      }
    };
    
    dialog.open();
	}

	/**
	 * @return The duplicate that has been checked or <code>null</code> if no duplicate has been checked
	 */
	public IEntityDataRow getSelectedDuplicate() {
    // Null when nothing is checked, which is also the state after a CREATE_ANYWAY or BACK without
    // a selection.
    if (dupsTable.getCheckedData().isEmpty()) {
      return null;
    }
    
    return dupsTable.getCheckedData().get(0);
  }
  
  /**
	 * @return the viewDataForm for the selected duplicate entity
	 */
	private HierarchyDataForm createViewDataForm() {
		// The read-only model reads the selected row through the form view's expressions, so only
		// attributes in that view are shown.
		final ReadOnlyFormModel formModel = new ReadOnlyFormModel(new EntityDataRowPropertyAccessStrategy(this.formViewDescriptor.getExpressionDescriptors(), getSelectedDuplicate()));
    formModel.setConverterRegistry(this.applicationServicesSupport.getConverterRegistry());
		return new HierarchyDataFlowForm(formModel, this.formViewDescriptor, new BrowsingFormFieldFactory(), new DefaultFormFieldLabelFactory());
	}
  
}
