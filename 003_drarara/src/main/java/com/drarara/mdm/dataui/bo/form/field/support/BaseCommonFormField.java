package com.drarara.mdm.dataui.bo.form.field.support;

import com.drarara.commons.util.lang.Assert;
import com.drarara.mdm.dataui.bo.AttributeDescriptor;
import com.drarara.mdm.dataui.bo.form.field.ClearableFormField;
import com.drarara.mdm.dataui.bo.form.field.DetailableFormField;
import com.drarara.mdm.dataui.form.binding.BindingFactory;
import com.drarara.ui.commons.util.images.CommonIcons;
import com.drarara.ui.platform.data.i18n.Messages;
import com.drarara.ui.platform.data.images.DataIcons;

import java.util.Map;

import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * <p>
 * Abstract base class for common form fields.
 * </p>
 * <p>
 * Common form fields actually hold a single main control, created by subclasses. The main control is displayed using
 * all remaining space.
 * </p>
 * <p>
 * Common form fields can have a clear button to the right of the main control and clicking on this button will clear
 * the field.
 * </p>
 * <p>
 * Common form fields can also have a detail button, to the right of the main control and after the clear button, which
 * results in displaying a popup dialog. Some field types will not always display the Detail button, depending on
 * {@link #shouldShowDetailButton()}. Clicking on the button will actually call an abstract method so that actual
 * dialogs will be displayed by subclasses according to edit or read-only mode.
 * </p>
 *
 */
public abstract class BaseCommonFormField extends AbstractFormField implements ClearableFormField, DetailableFormField {

    /**
     * Set only when the detail button is created; dispose() uses a non-null value to know a
     * listener must be removed from the model.
     */
    private IValueChangeListener attributeValueChangeHandler;

    /** Container widget containing the main control and the clear and detail buttons. */
    private Composite fieldContainer;

    /** Main control of this field. */
    private Control mainControl;

    /** Clear button widget. */
    private Button clearButton;

    /** Detail button widget. */
    private Button detailButton;

    /** Button selection handler, used to "showDetails". */
    private class DetailButtonSelectionHandler extends SelectionAdapter {
        @Override
        public void widgetSelected(SelectionEvent e) {
            showDetails();
        }
    }

    /** Button selection handler, used to "clearField". */
    private class ClearButtonSelectionHandler extends SelectionAdapter {
        @Override
        public void widgetSelected(SelectionEvent e) {
            clearField();
        }
    }

    /** Value change handler used to update the detail button. */
    private class AttributeValueChangeHandler implements IValueChangeListener {
        /**
         * Constructor.
         * <p>
         * Update the detail button visibility initially.
         */
        public AttributeValueChangeHandler() {
            // Runs when the handler is built, which happens after the detail button exists, so the
            // button starts with the right visibility before any value change.
            updateDetailButton();
        }

        @Override
        public void handleValueChange(ValueChangeEvent event) {
            updateDetailButton();
        }
    }

    /**
     * Default constructor.
     *
     * @param attributeDescriptor
     *            the {@link AttributeDescriptor} of the attribute bound to this form field
     * @param bindingFactory
     *            this form field {@link BindingFactory}.
     * @param displayProperties
     *            the display properties to apply.
     */
    public BaseCommonFormField(final AttributeDescriptor attributeDescriptor,
            final BindingFactory bindingFactory,
            final Map<String, String> displayProperties) {
        super(attributeDescriptor, bindingFactory, displayProperties);
    }

    @Override
    protected void readOnlyChanged() {

        boolean layout = false;
        // Both conditions must hold: canShowDetailButton() decides whether the button was built at
        // all, shouldShowDetailButton() whether it is wanted now.
        final boolean showDetailButton = shouldShowDetailButton() && canShowDetailButton();

        if (detailButton != null) {
            final GridData detailButtonGridData = (GridData) detailButton.getLayoutData();
            // Excluding the grid data as well as hiding it frees the column space; setVisible
            // alone would leave an empty gap.
            detailButtonGridData.exclude = !showDetailButton;
            detailButton.setVisible(showDetailButton);

            // Picker icon in read-only mode, data picker icon otherwise.
            detailButton.setImage(isReadOnly() ? CommonIcons.PICKER.getImage() : DataIcons.DATA_PICKER.getImage());
            layout = true;
        }
        // The clear button is never shown in read-only mode, even when the field allows one.
        final boolean showClearButton = !isReadOnly() && canShowClearButton();
        if (clearButton != null) {
            final GridData clearButtonGridData = (GridData) clearButton.getLayoutData();
            clearButtonGridData.exclude = !showClearButton;
            clearButton.setVisible(showClearButton);
            layout = true;
        }

        // Relayout only when a button changed, since neither button may exist and then nothing
        // moved.
        if (layout) {
            fieldContainer.layout();
        }
    }

    @Override
    protected void enabledChanged() {

    }

    @Override
    protected void dirtyChanged() {

    }

    /**
     * Compute grid layout number columns according to whether the clear and detail buttons can be displayed or not.
     *
     * @return computed grid layout number columns.
     */
    private int getGridLayoutNumColumns() {
        // One column for the main control plus one per button, for example 3 when both buttons can
        // be shown. This must match the buttons created in createFormFieldContent, or the buttons
        // wrap to a new row.
        int numColumns = 1;
        if (canShowClearButton()) {
            numColumns++;
        }
        if (canShowDetailButton()) {
            numColumns++;
        }
        return numColumns;
    }

    @Override
    protected final Control createFormFieldContent(final Composite parent) {
        this.fieldContainer = new Composite(parent, SWT.NONE);
        // Zero spacing keeps the buttons flush against the main control.
        GridLayoutFactory.fillDefaults().numColumns(getGridLayoutNumColumns()).spacing(0, 0).applyTo(fieldContainer);

        this.mainControl = createMainControl(fieldContainer);
        // Subclasses may make detail visibility depend on size, so each resize re-evaluates the
        // detail button through handleMainControlResized().
        mainControl.addControlListener(new ControlAdapter() {
            @Override
            public void controlResized(final ControlEvent e) {
                handleMainControlResized();
            }
        });

        if (canShowClearButton()) {
            clearButton = createClearButton(fieldContainer);
            WidgetUtil.layoutData(clearButton, getLineHeight());
        }

        if (canShowDetailButton()) {
            detailButton = createDetailButton(fieldContainer);
            WidgetUtil.layoutData(detailButton, getLineHeight());

            // Must come after the detail button exists, because the handler constructor updates
            // that button at once.
            attributeValueChangeHandler = new AttributeValueChangeHandler();
            getFormModel().getObservableValue(getAttributePropertyName(getAttributeDescriptor()))
                    .addValueChangeListener(attributeValueChangeHandler);
        }
        return fieldContainer;
    }

    /**
     * Create the main control of this field to fill in the remaining space.
     *
     * @param parent
     *            the container {@code Composite} to put main control in.
     * @return this field's main control.
     */
    protected abstract Control createMainControl(Composite parent);

    /**
     * Open the field editable detail dialog.
     */
    protected abstract void openEditableDetailDialog(Control anchor);

    /**
     * Open the field read-only detail dialog.
     */
    protected abstract void openReadOnlyDetailDialog(Control anchor);

    /**
     * Tell whether the detail button should currently be visible.
     *
     * @return {@code true} if the detail button should be visible, otherwise {@code false}.
     */
    protected abstract boolean shouldShowDetailButton();

    /**
     * Perform the actual "clear field" : by default it clears all the field properties which are not read-only.
     */
    protected void doClearField() {
        // Read-only properties are skipped so clearing never writes to them; every other property
        // is set to null.
        for (final String property : getPropertyNames()) {
            if (!getFormModel().getFieldMetadata(property).isReadOnly()) {
                getFormModel().getObservableValue(property).setValue(null);
            }
        }
    }

    /**
     * Create button for the detail icon.
     *
     * @param parent
     *            the container {@code Composite} to put the control in.
     * @return created button control.
     */
    private Button createDetailButton(final Composite parent) {
        final Button detailButton = new Button(parent, SWT.PUSH);

        detailButton.setData(RWT.CUSTOM_VARIANT, "formFieldButton");
        detailButton.setToolTipText(Messages.getString("FormFieldDetailButton_Tooltip", getLocaleContext().getLocale()));
        detailButton.addSelectionListener(new DetailButtonSelectionHandler());
        return detailButton;
    }

    /**
     * Create button for the clear icon.
     *
     * @param parent
     *            the container {@code Composite} to put the control in.
     * @return created button control.
     */
    private Button createClearButton(final Composite parent) {
        final Button clearButton = new Button(parent, SWT.PUSH);
        clearButton.setData(RWT.CUSTOM_VARIANT, "formFieldButton");
        clearButton.setImage(DataIcons.DATA_CLEAR.getImage());
        clearButton.setToolTipText(Messages.getString("FormFieldClearButton_Tooltip", getLocaleContext().getLocale()));
        clearButton.addSelectionListener(new ClearButtonSelectionHandler());
        return clearButton;
    }

    /**
     * update detail button visibility depending on {@link #shouldShowDetailButton()}.
     */
    private void updateDetailButton() {
        // Unlike readOnlyChanged(), this ignores canShowDetailButton(); the null check on
        // detailButton covers the case where no button was built.
        final boolean showDetailButton = shouldShowDetailButton();

        if (detailButton != null) {
            final GridData detailButtonGridData = (GridData) detailButton.getLayoutData();
            detailButtonGridData.exclude = !showDetailButton;
            detailButton.setVisible(showDetailButton);

            fieldContainer.layout();
        }
    }

    /**
     * "Perform when main control is resized".
     */
    protected void handleMainControlResized() {
        // By a named sub-method to allow extensions.
        updateDetailButton();
    }

    @Override
    public final boolean canClearField() {
        // Clearing needs the clear button to be allowed, the field enabled and not read-only; the
        // same rule guards clearField().
        if (canShowClearButton() && isEnabled() && !isReadOnly()) {
            return true;
        }
        return false;
    }

    @Override
    public final boolean canShowDetails() {
        if (canShowDetailButton() && shouldShowDetailButton() && isEnabled()) {
            return true;
        }
        return false;
    }

    /**
     * Returns false without opening anything when details are not available; otherwise the dialog
     * matches the current read-only state, anchored on the detail button.
     */
    @Override
    public final boolean showDetails() {
        if (!canShowDetails()) {
            return false;
        }
        if (isReadOnly()) {
            openReadOnlyDetailDialog(detailButton);
        } else {
            openEditableDetailDialog(detailButton);
        }
        return true;
    }

    @Override
    public final boolean clearField() {
        if (!canClearField()) {
            return false;
        }
        doClearField();
        return true;
    }

    @Override
    public void dispose() {
        if (attributeValueChangeHandler != null) {
            // The listener is removed from the observable value named by the select expression,
            // which must be the same property it was added to in createFormFieldContent.
            getFormModel()
                    .getObservableValue(getAttributeDescriptor().getExpressionDescriptor().getSelectExpressionAsString())
                    .removeValueChangeListener(attributeValueChangeHandler);
        }
        super.dispose();
    }

    /**
     * Is clear button shown ? I.e. current mode is not compact.
     *
     * @return {@code true}, if button is shown, {@code false} otherwise.
     */
    protected boolean canShowClearButton() {
        return !isCompactModeEnabled();
    }

    /**
     * Is detail button shown ? This default implementation always answers true.
     *
     * @return {@code true}, if button is shown, {@code false} otherwise.
     */
    protected boolean canShowDetailButton() {
        return true;
    }

    /**
     * Access the clear button.
     *
     * @return the clear button.
     */
    protected Button getClearButton() {
        // Fails fast when the field has no clear button, for example in compact mode, instead of
        // returning null.
        Assert.assertState(canShowClearButton(),
                "FormField [" + this + "] does not have Clear button");
        return clearButton;
    }

    /**
     * Access the detail button.
     *
     * @return the detail button.
     */
    protected Button getDetailButton() {
        Assert.assertState(canShowDetailButton(),
                "FormField [" + this + "] does not have Detail button");
        return detailButton;
    }

    @Override
    protected void doRequestFocus() {
        // Focus goes to the detail button only when one can exist; otherwise the request is
        // ignored.
        if (canShowDetailButton()) {
            getDetailButton().setFocus();
        }
    }
}
