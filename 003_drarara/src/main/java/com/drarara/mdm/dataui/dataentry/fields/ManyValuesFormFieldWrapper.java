/*
 * Wraps another form field and, while it is read only, shows a single "many values" label in its
 * place. Every other FormField call is forwarded to the wrapped field. The constructor registers
 * one listener on the read-only metadata of each property the wrapped field binds. Both that
 * listener and setReadOnly end in readOnlyChanged, which swaps which of the two children is shown
 * and laid out. readOnlyChanged needs the controls from doCreateControl, and dispose removes the
 * listeners again.
 */
package com.drarara.mdm.dataui.dataentry.fields;

import com.drarara.commons.util.lang.Assert;
import com.drarara.mdm.dataui.binding.form.FormModel;
import com.drarara.mdm.dataui.bo.AttributeDescriptor;
import com.drarara.mdm.dataui.bo.form.field.FormField;
import com.drarara.mdm.dataui.bo.form.field.FormFieldFocusListener;
import com.drarara.mdm.dataui.bo.form.field.support.WidgetUtil;
import com.drarara.mdm.dataui.control.AbstractDataUIControlManager;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Set;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * FormField wrapper that shows a "many values" label instead of the wrapped
 * field while the field is read only.
 *
 */
public class ManyValuesFormFieldWrapper extends AbstractDataUIControlManager
		implements FormField {

	/**
	 * The wrapped field's control is created inside this wrapper's container, and the wrapper
	 * disposes the field together with itself.
	 */
	private final FormField formField;

	private class FieldMetadataChangeHandler implements PropertyChangeListener {

		public void propertyChange(final PropertyChangeEvent evt) {
			// Events that arrive before doCreateControl are ignored, because the label and
			// container do not exist yet; doCreateControl applies the current state itself.
			if ("readOnly".equals(evt.getPropertyName()) && isControlCreated()) {
				readOnlyChanged();
			}
		}

	}

	private final PropertyChangeListener fieldMetadataChangeHandler = new FieldMetadataChangeHandler();

	private Label manyValueLabel;

	private Composite container;

	public ManyValuesFormFieldWrapper(final FormField formField) {
		// The field must be assigned before the listeners are installed, because getFormModel
		// delegates to it; swapping these two lines would throw a NullPointerException.
		this.formField = Assert.assertArgumentNotNull(formField, "formField"); //$NON-NLS-1$
		installFieldMetadataChangeHandler();
	}

	private void installFieldMetadataChangeHandler() {
		for (final String property : this.formField.getPropertyNames()) {
			getFormModel().getFieldMetadata(property).addPropertyChangeListener(
					"readOnly", this.fieldMetadataChangeHandler); //$NON-NLS-1$
		}

	}

	private void uninstallFieldMetadataChangeHandler() {
		for (final String property : this.formField.getPropertyNames()) {
			getFormModel().getFieldMetadata(property)
					.removePropertyChangeListener("readOnly", this.fieldMetadataChangeHandler); //$NON-NLS-1$
		}
	}

	/**
	 * If the attribute is read only, display a label with message that tell that
	 * there is many values for the field. If the attribute is not read only,
	 * display the wrapped field.
	 *
	 * {@inheritDoc}
	 */
	@Override
	protected Control doCreateControl(final Composite parent) {
		container = new Composite(parent, SWT.NONE);
		GridLayoutFactory.fillDefaults().applyTo(container);

		manyValueLabel = new Label(container, SWT.NONE);
		manyValueLabel.setText(getMessage("ManyValuesFormFieldWrapper_Label")); //$NON-NLS-1$
		WidgetUtil.layoutData(manyValueLabel);

		// The wrapped control follows the label in the same single-column grid. It must exist
		// before readOnlyChanged runs, since that method reads its layout data.
		GridDataFactory.fillDefaults().grab(true, true)
				.applyTo(this.formField.createControl(container));
		readOnlyChanged();

		return container;
	}

	@Override
	public void dispose() {
		// Listeners are removed first, using the same property names as at installation, so
		// metadata changes stop reaching this wrapper before its widgets are disposed.
		uninstallFieldMetadataChangeHandler();
		this.formField.dispose();
		super.dispose();
	}

	@Override
	public void addFormFieldFocusListener(
			final FormFieldFocusListener listener) {
		this.formField.addFormFieldFocusListener(listener);
	}

	@Override
	public void removeFormFieldFocusListener(
			final FormFieldFocusListener listener) {
		this.formField.removeFormFieldFocusListener(listener);
	}

	@Override
	public AttributeDescriptor getAttributeDescriptor() {
		return this.formField.getAttributeDescriptor();
	}

	@Override
	public FormModel getFormModel() {
		return this.formField.getFormModel();
	}

	@Override
	public boolean isValueEmpty() {
		return this.formField.isValueEmpty();
	}

	@Override
	public boolean isReadOnly() {
		return this.formField.isReadOnly();
	}

	@Override
	public void setReadOnly(final boolean readOnly) {
		this.formField.setReadOnly(readOnly);
		if (isControlCreated()) {
			readOnlyChanged();
		}
	}

	@Override
	public void requestFocus() {
		if (isControlCreated()) {
			// When the field is read only the wrapped field is hidden, so focus goes to the
			// visible label instead.
			if (isReadOnly()) {
				manyValueLabel.setFocus();
			} else {
				this.formField.requestFocus();
			}
		}
	}

	private void readOnlyChanged() {
		// Hiding a control alone would still reserve grid space, so each GridData.exclude is set
		// to the opposite of that control's visibility and the container is laid out again. Both
		// controls must carry GridData, or the casts throw ClassCastException.
		manyValueLabel.setVisible(isReadOnly());
		((GridData) manyValueLabel.getLayoutData()).exclude = !isReadOnly();

		this.formField.getControl().setVisible(!isReadOnly());
		((GridData) this.formField.getControl().getLayoutData()).exclude = isReadOnly();
		container.layout();
	}

	@Override
	public Set<String> getPropertyNames() {
		return this.formField.getPropertyNames();
	}

}
