package com.drarara.mdm.dataui.bo.form.field.support;

import com.drarara.mdm.dataui.bo.form.field.FormField;
import com.drarara.ui.commons.util.actions.ToggleAction;

import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * <p>
 * Default {@code FormFieldLabel} implementation with an optional checkbox.
 * </p>
 * <p>
 * This label implementation can be used for forms with a "select" feature.
 * </p>
 *
 */
public class CheckableFormFieldLabel extends DefaultFormFieldLabel {

    /** {@code ToggleAction} state change handler, forwarding current state to checkbox state. */
    private class ActionStateChangeHandler implements IPropertyChangeListener {
        @Override
        public void propertyChange(final PropertyChangeEvent event) {
            // State changes can come before the checkbox exists; updateCheckbox() would fail on a
            // null checkbox.
            if (isControlCreated()) {
                updateCheckbox();
            }
        }
    }

    // Checkbox actions state change handler.
    private final IPropertyChangeListener actionStateChangeHandler = new ActionStateChangeHandler();

    private Button checkbox;

    /** Action managing checkbox selection. */
    private ToggleAction selectionHandler;

    /**
     * Default constructor.
     *
     * @param formField
     *            Form field for which the label is displayed.
     */
    public CheckableFormFieldLabel(final FormField formField) {
        super(formField);
    }

    @Override
    protected Control createDecorationArea(final Composite parent) {
        checkbox = new Button(parent, SWT.CHECK);
        checkbox.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(final SelectionEvent e) {
                onCheckboxSelection();
            }
        });
        // Applies the current handler state, since a handler may have been set before the control
        // was created.
        updateCheckbox();
        return checkbox;
    }

    /**
     * Access the checkbox.
     *
     * @return the checkbox widget.
     */
    protected Button getCheckbox() {
        return checkbox;
    }

    /**
     * Perform when checkbox is selected.
     */
    protected void onCheckboxSelection() {
        // Without an enabled handler the click is not passed on to the action.
        if (selectionHandler != null && selectionHandler.isEnabled()) {
            selectionHandler.setChecked(checkbox.getSelection());
        }
    }

    /**
     * Update checkbox state after a {@code selectionHandler} change.
     */
    private void updateCheckbox() {
        // With no handler the checkbox is hidden, and its enabled and selected state is left
        // unchanged.
        checkbox.setVisible(selectionHandler != null);
        if (selectionHandler != null) {
            checkbox.setEnabled(selectionHandler.isEnabled());
            checkbox.setSelection(selectionHandler.isChecked());
        }
    }

    /**
     * Set the action that handles label checkbox selection. Set it to {@code null} to hide the checkbox.
     *
     * @param action
     *            a {@code ToggleAction} or {@code null} to hide the checkbox.
     */
    public void setCheckboxSelectionHandler(final ToggleAction action) {
        // The listener is moved from the old action to the new one so only the current action
        // drives the checkbox.
        if (selectionHandler != null) {
            selectionHandler.removePropertyChangeListener(actionStateChangeHandler);
        }
        selectionHandler = action;
        if (selectionHandler != null) {
            selectionHandler.addPropertyChangeListener(actionStateChangeHandler);
        }
        if (isControlCreated()) {
            updateCheckbox();
        }
    }

    /**
     * access current label's checkbox selection action.
     *
     * @return the checkbox action.
     */
    public ToggleAction getCheckboxSelectionHandler() {
        return selectionHandler;
    }
}
