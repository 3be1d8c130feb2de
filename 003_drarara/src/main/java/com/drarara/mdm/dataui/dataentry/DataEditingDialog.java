/*
 * Dialog that hosts a DataEditingPage, with a save-and-new button in creation mode or a
 * save-and-next button otherwise, plus save-and-close and close. A value listener on the form
 * object holder keeps the shell title in step with the current row. A property listener on the
 * editing model re-evaluates which buttons are enabled. Both listeners are added while the dialog
 * builds its area and buttons, and are removed in close() once closing succeeds. Closing by button
 * or by the window frame only goes ahead when promptForSaveIfDirty allows it.
 */
package com.drarara.mdm.dataui.dataentry;

import com.drarara.commons.util.lang.Assert;
import com.drarara.mdm.dataui.bo.TransitionDescriptor;
import com.drarara.mdm.dataui.dialog.DialogSizeUtils;
import com.drarara.mdm.dataui.dialog.ResizableDialog;
import com.drarara.platform.data.core.datamgr.IDataEntryDataRow;
import com.drarara.ui.platform.data.i18n.Messages;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Locale;

import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class DataEditingDialog extends ResizableDialog {

	/**
	 * Offsets from CLIENT_ID keep these ids apart from the standard dialog ids that buttonPressed
	 * also switches on.
	 */
	private static final int SAVE_AND_NEW = IDialogConstants.CLIENT_ID + 1;

	private static final int SAVE_AND_NEXT = IDialogConstants.CLIENT_ID + 2;

	private final DataEditingPage dataEditingPage;

	private EditingObjectChangeHandler editingObjectChangeHandler;

	private EditingModelPropertyChangeHandler editingModelPropertyChangeHandler;

	/**
	 * Stays null unless the current mode created it; updateButtonsEnabledState checks each button
	 * for null.
	 */
	private Button saveAndNewButton;

	private Button saveAndNextButton;

	private Button saveAndCloseButton;

	/**
	 * Ignores which property changed and re-evaluates all buttons on any event.
	 */
	private class EditingModelPropertyChangeHandler implements PropertyChangeListener {

		@Override
		public void propertyChange(final PropertyChangeEvent event) {
			updateButtonsEnabledState();
		}
	}

	private class EditingObjectChangeHandler implements IValueChangeListener {
		@Override
		public void handleValueChange(final ValueChangeEvent event) {
			// The shell is absent before the dialog is created and after it is closed, so a row
			// change at those times leaves the title alone.
			if (getShell() != null) {
				updateShellTitle(getShell());
			}
		}
	}

	public DataEditingDialog(final Shell parentShell, final DataEditingPage controlManager) {
		super(parentShell, DialogSizeUtils.LARGE_DIALOG_SIZE);
		this.dataEditingPage = Assert.assertArgumentNotNull(controlManager);
	}

	@Override
	protected void configureShell(final Shell newShell) {
		super.configureShell(newShell);
		updateShellTitle(newShell);
	}

	/**
	 * A new row gets the creating title with the target's singular label from the transition
	 * descriptor. An existing row gets the editing title with its display name.
	 */
	private void updateShellTitle(final Shell shell) {
		final IDataEntryDataRow currentRow = (IDataEntryDataRow) dataEditingPage.getDataEditingModel().getFormModel()
				.getFormObject();
		final Locale locale = getLocaleContext().getLocale();
		if (currentRow.isNew()) {
			final TransitionDescriptor transitionDescriptor = dataEditingPage.getDataEditingModel()
					.getTransitionDescriptor();
			shell.setText(Messages.getString("DataEntryDialog_Title_Creating", locale,
					transitionDescriptor.getTargetSingularLabel(locale)));
		} else {
			shell.setText(Messages.getString("DataEntryDialog_Title_Editing", locale,
					currentRow.getDisplayName()));
		}
	}

	@Override
	protected Control createDialogArea(final Composite parent) {
		// Removed again in close(), which uses this field to know whether registration happened.
		this.editingObjectChangeHandler = new EditingObjectChangeHandler();
		dataEditingPage.getDataEditingModel().getFormModel().getFormObjectHolder()
				.addValueChangeListener(editingObjectChangeHandler);
		final Composite composite = (Composite) super.createDialogArea(parent);
		((GridLayout) composite.getLayout()).marginHeight = 0;
		GridDataFactory.fillDefaults().grab(true, true).applyTo(dataEditingPage.createControl(composite));
		return composite;
	}

	@Override
	@SuppressWarnings("null")
	protected void createButtonsForButtonBar(final Composite parent) {
		final DataEditingModel dataEditingModel = dataEditingPage.getDataEditingModel();
		// Only one of the save-and-new and save-and-next buttons exists per dialog.
		if (dataEditingModel.isCreationMode()) {
			saveAndNewButton = createButton(parent, SAVE_AND_NEW,
					Messages.getString("DataEntryDialog_SaveAndNew", RWT.getLocale()), true);

		} else {
			saveAndNextButton = createButton(parent, SAVE_AND_NEXT,
					Messages.getString("DataEntryDialog_SaveAndNext", RWT.getLocale()), true);
		}

		saveAndCloseButton = createButton(parent, OK, Messages.getString("DataEntryDialog_Save", RWT.getLocale()),
				true);
		// Sets the initial state before the listener is attached, so buttons are correct even
		// before any model event.
		updateButtonsEnabledState();

		this.editingModelPropertyChangeHandler = new EditingModelPropertyChangeHandler();
		dataEditingModel.addPropertyChangeListener(editingModelPropertyChangeHandler);

		// Close is never the default button and is not tracked, so its enabled state never
		// changes.
		createButton(parent, IDialogConstants.CLOSE_ID, IDialogConstants.get().CLOSE_LABEL, false);
	}

	@Override
	public boolean close() {
		boolean result = super.close();
		// Listeners are only detached when the base close succeeds. The fields are nulled so that
		// a later close does not remove them twice.
		if (result) {
			// Listener management to avoid leaks
			if (editingObjectChangeHandler != null) {
				dataEditingPage.getDataEditingModel().getFormModel().getFormObjectHolder()
						.removeValueChangeListener(editingObjectChangeHandler);
				editingObjectChangeHandler = null;
			}

			if (editingModelPropertyChangeHandler != null) {
				dataEditingPage.getDataEditingModel().removePropertyChangeListener(editingModelPropertyChangeHandler);
				editingModelPropertyChangeHandler = null;
			}
		}
		return result;
	}

	@Override
	protected void handleShellCloseEvent() {
		// If the prompt returns false, the window stays open.
		if (dataEditingPage.promptForSaveIfDirty()) {
			setReturnCode(CANCEL);
			close();
		}
	}

	private void updateButtonsEnabledState() {
		if (saveAndNewButton != null) {
			saveAndNewButton.setEnabled(dataEditingPage.isSaveAndNewEnabled());
		}
		if (saveAndNextButton != null) {
			saveAndNextButton.setEnabled(dataEditingPage.isSaveAndNextEnabled());
		}
		if (saveAndCloseButton != null) {
			saveAndCloseButton.setEnabled(dataEditingPage.getDataEditingModel().isSaveEnabled());
		}
	}

	@Override
	protected void buttonPressed(final int buttonId) {
		switch (buttonId) {
		case OK:
			// A failed save keeps the dialog open with its current return code.
			if (dataEditingPage.save()) {
				setReturnCode(OK);
				close();
			}
			break;
		case IDialogConstants.CLOSE_ID:
			if (dataEditingPage.promptForSaveIfDirty()) {
				setReturnCode(CANCEL);
				close();
			}
			break;
		case SAVE_AND_NEW:
			// Both save-and-continue actions leave the dialog open; the page swaps the form
			// object, and the title listener follows.
			dataEditingPage.saveAndNew();
			break;
		case SAVE_AND_NEXT:
			dataEditingPage.saveAndNext();
			break;
		default:
		}
	}
}
