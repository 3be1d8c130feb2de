/*
 * Shows a Form inside a resizable dialog and ties the save buttons to the form model's state.
 * createContents subscribes to the model's property changes, and every change re-enables or
 * disables each save button by isSavableForm. OK commits the model before closing, and Cancel asks
 * for confirmation when the model is dirty. A successful close unsubscribes and disposes the form.
 * The form must be set before the dialog is created, since createContents dereferences it.
 */
package com.drarara.mdm.dataui.dialog;

import com.drarara.mdm.dataui.form.Form;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.Set;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class FormBackedDialog extends ResizableDialog {

    private class FormStateChangeHandler implements PropertyChangeListener {

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            handleFormStateChange(evt);
        }
    }

    private Form form;

    private String title;

    private PropertyChangeListener formStateChangeHandler;

    /**
     * Leaves title and form null so a subclass can set them with setTitle and setForm before the
     * shell is created.
     */
    protected FormBackedDialog(Shell parentShell) {
        super(parentShell);
    }

    public FormBackedDialog(Shell parentShell, String title, Form form) {
        this(parentShell);
        setTitle(title);
        setForm(form);
    }

    protected void setTitle(String title) {
        this.title = title;
    }

    protected String getTitle() {
        return title;
    }

    protected Form getForm() {
        return form;
    }

    protected void setForm(Form form) {
        this.form = form;
    }

    @Override
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        newShell.setText(title);
    }

    @Override
    protected Control createContents(Composite parent) {
        this.formStateChangeHandler = new FormStateChangeHandler();
        // Subscribed before super.createContents builds the button bar, so no state change after
        // the buttons appear is missed.
        form.getFormModel().addPropertyChangeListener(this.formStateChangeHandler);
        return super.createContents(parent);
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite area = (Composite) super.createDialogArea(parent);
        GridDataFactory.fillDefaults().grab(true, true).applyTo(createFormControl(area));
        return area;
    }

    /**
     * <p>Create the Form control(s).</p>
     * <p>Default implementation calls {@link Form#createControl(Composite)} and returns its resulting control.</p>
     *
     * @param parent the parent composite.
     * @return a control.
     */
    protected Control createFormControl(Composite parent) {
        return form.createControl(parent);
    }

    @Override
    protected Button createButton(Composite parent, int id, String label, boolean defaultButton) {
        Button btn = super.createButton(parent, id, label, defaultButton);
        // Gives each save button its initial state; later changes go through
        // handleFormStateChange.
        if (getSaveButtonIds().contains(id)) {
            btn.setEnabled(isSavableForm());
        }
        return btn;
    }

    private void handleFormStateChange(PropertyChangeEvent evt) {
        // Any property event triggers a re-evaluation, whatever property changed.
        for (int id : getSaveButtonIds()) {
            getButton(id).setEnabled(isSavableForm());
        }
    }

    protected boolean isSavableForm() {
        // Savable only when all three hold; e.g. a dirty, committable but disabled model keeps OK
        // greyed out.
        if (form.getFormModel().isDirty() && form.getFormModel().isCommittable() && form.getFormModel().isEnabled()) {
            return true;
        }
        return false;
    }

    protected Set<Integer> getSaveButtonIds() {
        return Collections.singleton(IDialogConstants.OK_ID);
    }

    @Override
    public boolean close() {
        // If super.close returns false the shell is still open, so the listener and the form are
        // kept.
        boolean close = super.close();
        if (close) {
            form.getFormModel().removePropertyChangeListener(this.formStateChangeHandler);
            form.dispose();
        }
        return close;
    }

    @Override
    protected void okPressed() {
        // The commit happens before super.okPressed closes the dialog, which in turn disposes the
        // form in close.
        form.getFormModel().commit();
        super.okPressed();
    }

    @Override
    protected void cancelPressed() {
        if (form.getFormModel().isDirty()) {
            // Declining the confirmation leaves the dialog open with the edits intact.
            if (MessageDialog.openConfirm(getShell(), getMessage("MassUpdateDialog_ConfirmCancel_Title"),
                    getMessage("MassUpdateDialog_ConfirmCancel_Message"))) {
                super.cancelPressed();
            }
        } else {
            super.cancelPressed();
        }
    }

}
