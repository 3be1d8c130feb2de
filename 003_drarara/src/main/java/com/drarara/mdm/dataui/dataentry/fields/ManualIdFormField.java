/*
 * Renders an id attribute that is typed in by hand, as a text control bound to the source id
 * property and limited to the data type's length when one is known. A listener registered in the
 * constructor on the form object holder makes the field writable for new rows and read-only for
 * existing ones. readOnlyChanged copies that state onto the text's editable flag. The text exists
 * only after createMainControl, so getTextControl can return null, which readOnlyChanged checks;
 * dispose removes the listener and the binding.
 */
package com.drarara.mdm.dataui.dataentry.fields;

import com.drarara.mdm.dataui.bo.IdAttributeDescriptor;
import com.drarara.mdm.dataui.bo.form.field.support.BaseCommonFormField;
import com.drarara.mdm.dataui.bo.form.field.support.IdDetailDialog;
import com.drarara.mdm.dataui.form.binding.Binding;
import com.drarara.mdm.dataui.form.binding.BindingFactory;
import com.drarara.platform.data.core.datamgr.IDataEntryDataRow;

import java.util.Map;

import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

/**
 * A special form field rendering for id in MANUAL.
 */
public final class ManualIdFormField extends BaseCommonFormField {

	private class FormDataRowChangeHandler implements IValueChangeListener {

		public void handleValueChange(ValueChangeEvent event) {
			ManualIdFormField.this.formDataRowChanged();
		}
	}

	private Binding textBinding;
	/**
	 * Field initializers run before the constructor body, so the handler already exists when it is
	 * registered below.
	 */
	private final IValueChangeListener formDataRowChangeHandler = new FormDataRowChangeHandler();

	/**
	 * Constructor.
	 * 
	 * @param attributeDescriptor
	 * @param bindingFactory
	 * @param displayProperties
	 */
	public ManualIdFormField(IdAttributeDescriptor attributeDescriptor,
			BindingFactory bindingFactory, Map<String, String> displayProperties) {
		super(attributeDescriptor, bindingFactory, displayProperties);

		// The listener is added in the constructor, so it can fire before createMainControl has
		// built the text control.
		this.getFormModel().getFormObjectHolder()
				.addValueChangeListener(formDataRowChangeHandler);
	}

	/**
	 * Returns null until createMainControl has created the binding.
	 */
	private Text getTextControl() {

		if (textBinding != null) {
			return (Text) textBinding.getControl();
		} else {
			return null;
		}
	}

	@Override
	protected Control createMainControl(Composite parent) {

		final Composite content = new Composite(parent, SWT.NONE);
		GridLayoutFactory.fillDefaults().applyTo(content);
		// createBoundText both creates the Text inside the content composite and binds it to the
		// source id property.
		this.textBinding = this.getBindingFactory().createBoundText(
				getSourceIdPropertyName(), content);
		GridDataFactory.fillDefaults().grab(true, true)
				.applyTo(textBinding.getControl());

		// For a data type limit of 20, typing stops at 20 characters; a null limit leaves the text
		// unlimited.
		Integer limit = getDataTypeLimit(getAttributeDescriptor()
				.getSourceIdAttributeDescriptor());
		if (limit != null) {
			getTextControl().setTextLimit(limit);
		}

		GridDataFactory.fillDefaults().grab(true, false)
				.hint(SWT.DEFAULT, getLineHeight()).applyTo(content);


		textBinding.getControl().setData(RWT.CUSTOM_VARIANT, "formField"); //$NON-NLS-1$

		return content;
	}

	@Override
	protected void openEditableDetailDialog(Control parentShell) {
		// nop no editable detail dialog
	}

	@Override
	protected void openReadOnlyDetailDialog(Control parentShell) {

		IdDetailDialog dialog = new IdDetailDialog(parentShell,
				getDialogTitle(), getAttributeDescriptor(), getFormModel(),
				getLocaleContext().getLocale(), getLogicalModel());
		dialog.open();

	}

	/**
	 * Unlike the generated-id field, this ignores the enabled state: read-only outside compact
	 * mode is enough.
	 */
	@Override
	protected boolean shouldShowDetailButton() {
		if (isReadOnly() && !isCompactModeEnabled()) {
			return true;
		}else {
			return false;
		}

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
	public IdAttributeDescriptor getAttributeDescriptor() {
		return (IdAttributeDescriptor) super.getAttributeDescriptor();
	}

	private String getSourceIdPropertyName() {
		return getAttributePropertyName(getAttributeDescriptor()
				.getSourceIdAttributeDescriptor());
	}

	/**
	 * Assumes the form object is a non-null IDataEntryDataRow. This runs only on holder change
	 * events, so the read-only state follows the row only after the first such event.
	 */
	private void formDataRowChanged() {

		IDataEntryDataRow dataRow = (IDataEntryDataRow) this.getFormModel()
				.getFormObject();
		this.setReadOnly(!dataRow.isNew());
	}

	/**
	 * Updates the text's editable flag before the base class reacts to the new read-only state.
	 */
	@Override
	protected void readOnlyChanged() {

		if (getTextControl() != null) {
			getTextControl().setEditable(!isReadOnly());
		}

		super.readOnlyChanged();
	}

	/**
	 * In read-only mode the base behaviour decides focus; otherwise focus goes straight to the
	 * text, which must already exist.
	 */
	@Override
	protected void doRequestFocus() {
		if (isReadOnly()) {
			super.doRequestFocus();
		} else {
			getTextControl().setFocus();
		}
	}
}
