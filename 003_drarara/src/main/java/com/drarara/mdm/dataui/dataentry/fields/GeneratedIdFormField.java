/*
 * Renders an id attribute that receives a client-generated random UUID for new rows, using a bound
 * text control followed by detail, clear, unedit and edit buttons in a grid container. A listener
 * on the form object holder reacts to each row change: a new row makes the field writable and
 * writes a fresh UUID into the source id property, and an existing row makes it read-only. The
 * edit button enters editing mode, which nulls the model value so an id can be typed. The unedit
 * button or RETURN leaves that mode and writes the last generated UUID back. Buttons are shown or
 * hidden by toggling their GridData exclude flag and visibility, then laying the container out
 * again.
 */
package com.drarara.mdm.dataui.dataentry.fields;

import com.drarara.mdm.dataui.bo.IdAttributeDescriptor;
import com.drarara.mdm.dataui.bo.form.field.ClearableFormField;
import com.drarara.mdm.dataui.bo.form.field.DetailableFormField;
import com.drarara.mdm.dataui.bo.form.field.support.AbstractFormField;
import com.drarara.mdm.dataui.bo.form.field.support.IdDetailDialog;
import com.drarara.mdm.dataui.bo.form.field.support.WidgetUtil;
import com.drarara.mdm.dataui.form.binding.Binding;
import com.drarara.mdm.dataui.form.binding.BindingFactory;
import com.drarara.platform.data.core.datamgr.IDataEntryDataRow;
import com.drarara.ui.commons.util.images.CommonIcons;
import com.drarara.ui.platform.data.i18n.Messages;
import com.drarara.ui.platform.data.images.DataIcons;

import java.util.Map;
import java.util.UUID;

import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

public class GeneratedIdFormField extends AbstractFormField implements
		ClearableFormField, DetailableFormField {

	/**
	 * Registered on the form object holder in createFormFieldContent and removed in dispose.
	 */
	private IValueChangeListener formDataRowChangeHandler;

	private Composite fieldContainer;
	private Button clearButton;
	private Button editButton;
	private Button uneditButton;
	private Button detailButton;
	private Binding textBinding;

	private class FormDataRowChangeHandler implements IValueChangeListener {

		public void handleValueChange(ValueChangeEvent event) {
			GeneratedIdFormField.this.formDataRowChanged();
		}
	}

	private class DetailButtonSelectionHandler extends SelectionAdapter {
		@Override
		public void widgetSelected(SelectionEvent e) {
			GeneratedIdFormField.this.showDetails();
		}
	}

	/**
	 * Saves the text shown before editing starts, so the unedit button can put it back.
	 */
	private class EditButtonSelectionHandler extends SelectionAdapter {
		public void widgetSelected(SelectionEvent e) {
			actualValue = getTextControl().getText();
			GeneratedIdFormField.this.editField();
		}
	}

	private class ClearButtonSelectionHandler extends SelectionAdapter {
		public void widgetSelected(SelectionEvent e) {
			GeneratedIdFormField.this.clearField();
		}
	}

	/**
	 * Puts the saved text back first, then uneditField writes savedGeneratedId into the model.
	 */
	private class UneditButtonSelectionHandler extends SelectionAdapter {
		public void widgetSelected(SelectionEvent e) {
			getTextControl().setText(actualValue);
			GeneratedIdFormField.this.uneditField();
		}
	}

	/**
	 * Text captured when the edit button was pressed; null until that first press.
	 */
	private String actualValue = null;

	/**
	 * UUID most recently written by generateId; null until a new row has been seen.
	 */
	private String savedGeneratedId;

	/**
	 * True between editField and uneditField; read by updateControlsForEditingState and
	 * shouldShowClearButton.
	 */
	private boolean editing = false;

	public GeneratedIdFormField(IdAttributeDescriptor attributeDescriptor,
			BindingFactory bindingFactory, Map<String, String> displayProperties) {
		super(attributeDescriptor, bindingFactory, displayProperties);
	}

	/**
	 * Resets the buttons to the non-editing layout for the current read-only state. The detail
	 * button takes a cell only when read-only, and it is visible only if shouldShowDetailButton
	 * also holds. The edit button appears only when writable. Clear and unedit are excluded and
	 * the text is made non-editable.
	 */
	@Override
	protected void readOnlyChanged() {
		final boolean readOnly = isReadOnly();

		// show detail button only when readonly
		GridData detailButtonGridData = (GridData) detailButton
				.getLayoutData();
		detailButtonGridData.exclude = !readOnly;
		detailButton.setVisible(shouldShowDetailButton());

		// show edit button when !readonly
		detailButtonGridData = (GridData) editButton.getLayoutData();
		detailButtonGridData.exclude = readOnly;
		editButton.setVisible(!readOnly);

		// hide clear button
		GridData clearButtonGridData = (GridData) clearButton.getLayoutData();
		clearButtonGridData.exclude = true;
		clearButton.setVisible(shouldShowClearButton());

		// no editing and no uneditButton
		getTextControl().setEditable(false);
		GridData uneditButtonGridData = (GridData) uneditButton.getLayoutData();
		uneditButtonGridData.exclude = true;
		uneditButton.setVisible(false);

		// redo the layout
		fieldContainer.layout();

	}

	@Override
	protected void dirtyChanged() {
		// nop
	}

	@Override
	public void dispose() {
		getFormModel().getFormObjectHolder().removeValueChangeListener(
				formDataRowChangeHandler);
		if (textBinding != null) {
			textBinding.dispose();
		}
		super.dispose();
	}

	@Override
	protected void enabledChanged() {
		// nop
	}

	/**
	 * The grid has four columns but five children are added, so the exclude flags determine which
	 * buttons take a cell.
	 */
	private int getGridLayoutNumColumns() {

		return 4;
	}

	/**
	 * Order matters: the text and all four buttons must exist before formDataRowChanged and
	 * readOnlyChanged run, because both read the text control and every button's GridData.
	 */
	@Override
	protected final Control createFormFieldContent(Composite parent) {

		// field container
		this.fieldContainer = new Composite(parent, SWT.NONE);
		GridLayoutFactory.fillDefaults().spacing(0, 0)
				.numColumns(getGridLayoutNumColumns()).applyTo(fieldContainer);

		// Created first so the text takes the first grid cell, ahead of the buttons.
		createMainControl(fieldContainer);

		// detailButton
		detailButton = createDetailButton(fieldContainer);
		WidgetUtil.layoutData(detailButton, getLineHeight());

		// clearButton
		clearButton = createClearButton(fieldContainer);
		WidgetUtil.layoutData(clearButton, getLineHeight());

		// uneditButton
		uneditButton = createUneditButton(fieldContainer);
		WidgetUtil.layoutData(uneditButton, getLineHeight());

		// editButton
		editButton = createEditButton(fieldContainer);
		WidgetUtil.layoutData(editButton, getLineHeight());

		formDataRowChangeHandler = new FormDataRowChangeHandler();
		this.getFormModel().getFormObjectHolder()
				.addValueChangeListener(formDataRowChangeHandler);

		// initially set readonly and enabled status
		formDataRowChanged();
		readOnlyChanged();
		enabledChanged();

		return fieldContainer;
	}

	private Control createMainControl(Composite parent) {

		// just a composite around the text
		Composite content = new Composite(parent, SWT.NONE);
		GridLayoutFactory.fillDefaults().applyTo(content);

		Text text = new Text(content, SWT.NONE);

		// In RAP, key events reach the server only for the keys listed in ACTIVE_KEYS, so this
		// registration is what lets the listener below see RETURN.
		text.setData(RWT.ACTIVE_KEYS, new String[] {"RETURN" }); //$NON-NLS-1$
		text.setData(RWT.CUSTOM_VARIANT, "formField"); //$NON-NLS-1$

		// RETURN acts only while the text is editable, which in this class means editing mode.
		text.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				// RETURN while editing leaves the editing mode
				if (e.keyCode == SWT.CR && getTextControl().getEditable())
					GeneratedIdFormField.this.uneditField();
			}
		});

		textBinding = getBindingFactory().createBinding(
				getSourceIdPropertyName(), text);
		GridDataFactory.fillDefaults().grab(true, true)
				.applyTo(textBinding.getControl());
		GridDataFactory.fillDefaults().grab(true, false)
				.hint(SWT.DEFAULT, getLineHeight()).applyTo(content);

		return content;
	}

	/**
	 * Uses the detail button as the dialog's parent control.
	 */
	private void openReadOnlyDetailDialog(Button parentShell) {

		IdDetailDialog dialog = new IdDetailDialog(parentShell,
				getDialogTitle(), getAttributeDescriptor(), getFormModel(),
				getLocaleContext().getLocale(), getLogicalModel());
		dialog.open();

	}

	private String getSourceIdPropertyName() {
		return getAttributePropertyName(getAttributeDescriptor()
				.getSourceIdAttributeDescriptor());
	}

	@Override
	public IdAttributeDescriptor getAttributeDescriptor() {
		return (IdAttributeDescriptor) super.getAttributeDescriptor();
	}

	/**
	 * Valid only after createMainControl has set textBinding; before that it throws a
	 * NullPointerException.
	 */
	private Text getTextControl() {

		return (Text) textBinding.getControl();
	}

	private Button createDetailButton(Composite parent) {
		Button detailButton = new Button(parent, SWT.PUSH);

		detailButton.setImage(CommonIcons.PICKER.getImage());

		detailButton.setData(RWT.CUSTOM_VARIANT, "formFieldButton"); //$NON-NLS-1$
		detailButton.setToolTipText(Messages.getString(
				"FormFieldDetailButton_Tooltip", getLocaleContext().getLocale())); //$NON-NLS-1$
		detailButton.addSelectionListener(new DetailButtonSelectionHandler());

		return detailButton;
	}

	private Button createEditButton(Composite parent) {
		Button button = new Button(parent, SWT.PUSH);

		button.setData(RWT.CUSTOM_VARIANT, "formFieldButton"); //$NON-NLS-1$
		button.setImage(DataIcons.DATA_EDIT.getImage());
		button.setToolTipText(Messages.getString("FormFieldEditButton_Tooltip",
				getLocaleContext().getLocale())); //$NON-NLS-1$
		button.addSelectionListener(new EditButtonSelectionHandler());

		return button;
	}

	private Button createUneditButton(Composite parent) {
		Button button = new Button(parent, SWT.PUSH);

		button.setData(RWT.CUSTOM_VARIANT, "formFieldButton"); //$NON-NLS-1$
		button.setImage(DataIcons.DATA_RESET.getImage());
		button.setToolTipText(Messages.getString(
				"FormFieldUneditButton_Tooltip", getLocaleContext().getLocale())); //$NON-NLS-1$
		button.addSelectionListener(new UneditButtonSelectionHandler());

		return button;

	}

	private Button createClearButton(Composite parent) {
		Button clearButton = new Button(parent, SWT.PUSH);

		clearButton.setData(RWT.CUSTOM_VARIANT, "formFieldButton"); //$NON-NLS-1$
		clearButton.setImage(DataIcons.DATA_CLEAR.getImage());
		clearButton.setToolTipText(Messages.getString(
				"FormFieldClearButton_Tooltip", getLocaleContext().getLocale())); //$NON-NLS-1$
		clearButton.addSelectionListener(new ClearButtonSelectionHandler());

		return clearButton;
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * Opens the detail dialog only if this field is read-only. The result is
	 * always <code>true</code>.
	 */
	@Override
	public final boolean showDetails() {

		if (isReadOnly()) {
			this.openReadOnlyDetailDialog(detailButton);
		}
		return true;
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * The result is <code>true</code> if this field can currently be cleared.
	 */
	@Override
	public final boolean clearField() {

		// canClearField does not require editing mode, so a writable field can be emptied even
		// outside it; savedGeneratedId is left untouched.
		if (this.canClearField()) {
			getTextControl().setText(""); //$NON-NLS-1$
			getTextControl().setFocus();
			return true;
		}

		return false;
	}

	/**
	 * setEditing runs first so the text becomes editable and focused, then the model value is
	 * nulled to start the manual entry from empty.
	 */
	private void editField() {

		this.setEditing(true);

		this.getFormModel().getObservableValue(getSourceIdPropertyName())
				.setValue(null);

	}

	/**
	 * Discards any typed id by writing the last generated UUID back into the model.
	 */
	private void uneditField() {

		this.setEditing(false);
		this.getFormModel().getObservableValue(getSourceIdPropertyName())
				.setValue(savedGeneratedId);

	}

	/**
	 * Makes the controls match the editing flag. When editing, the text is editable and focused,
	 * the edit button is hidden, and unedit is shown. Clear follows shouldShowClearButton, so it
	 * appears only while editing in non-compact mode on an enabled field.
	 */
	private void updateControlsForEditingState() {

		// text is editable only while editing
		getTextControl().setEditable(editing);

		if (editing)
			getTextControl().setFocus();

		// hide edit button when editing
		GridData detailButtonGridData = (GridData) editButton.getLayoutData();
		detailButtonGridData.exclude = editing;
		editButton.setVisible(!editing);

		// show/hide clear button when editing
		GridData clearButtonGridData = (GridData) clearButton.getLayoutData();
		clearButtonGridData.exclude = !shouldShowClearButton();
		clearButton.setVisible(shouldShowClearButton());

		// show unedit button when editing
		GridData uneditButtonGridData = (GridData) uneditButton.getLayoutData();
		uneditButtonGridData.exclude = !editing;
		uneditButton.setVisible(editing);

		// redo the layout
		fieldContainer.layout();
	}

	@Override
	public boolean canShowDetails() {
		// we can always show detail
		return true;
	}

	/**
	 * For example, a read-only, enabled field outside compact mode shows the button; disabling it
	 * or enabling compact mode hides it.
	 */
	private final boolean shouldShowDetailButton() {

		if (isReadOnly() && !isCompactModeEnabled() && isEnabled()) {
			return true;
		} else {
			return false;

		}
	}

	private final boolean shouldShowClearButton() {

		if (!isCompactModeEnabled() && editing && isEnabled()) {
			return true;
		} else {
			return false;

		}

	}

	/**
	 * Depends on compact mode, read-only and enabled state, not on the editing flag.
	 */
	@Override
	public boolean canClearField() {

		// only if editable
		if (!isCompactModeEnabled() && !isReadOnly() && isEnabled()) {
			return true;
		} else {
			return false;

		}
	}

	/**
	 * Each call makes a new random UUID, so every change to a new row replaces the previous id in
	 * both savedGeneratedId and the model.
	 */
	private void generateId() {

		this.savedGeneratedId = UUID.randomUUID().toString();
		this.getFormModel().getObservableValue(getSourceIdPropertyName())
				.setValue(savedGeneratedId);

	}

	/**
	 * Assumes the form object is a non-null IDataEntryDataRow; anything else throws. A new row
	 * becomes writable and gets a fresh id; an existing row becomes read-only and keeps its id.
	 */
	private void formDataRowChanged() {

		IDataEntryDataRow dataRow = (IDataEntryDataRow) this.getFormModel()
				.getFormObject();

		// readonly if editing record
		if (dataRow.isNew()) {
			this.setReadOnly(false);
			generateId();
		} else {
			this.setReadOnly(true);
		}

	}

	/**
	 * Focus goes to the edit button rather than the text, since the text is not editable until
	 * edit is pressed.
	 */
	@Override
	protected void doRequestFocus() {

		editButton.setFocus();

	}

	/**
	 * Every change to the editing flag goes through here, so the controls are relaid out along
	 * with it.
	 */
	protected void setEditing(boolean editing) {
		this.editing = editing;
		updateControlsForEditingState();
	}

}
