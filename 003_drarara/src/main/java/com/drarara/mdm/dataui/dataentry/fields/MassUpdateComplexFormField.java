/*
 * Mass-update variant of a complex form field that is always read only. Instead of editing the
 * children, it shows a label stating how many of its child attributes are currently editable.
 * createMainControl builds the label, and each read-only change recounts the children from the
 * form model's field metadata and rewrites the label text.
 */
package com.drarara.mdm.dataui.dataentry.fields;

import com.drarara.mdm.dataui.bo.AttributeDescriptor;
import com.drarara.mdm.dataui.bo.ComplexAttributeDescriptor;
import com.drarara.mdm.dataui.bo.form.field.FormFieldFactory;
import com.drarara.mdm.dataui.bo.form.field.FormFieldLabelFactory;
import com.drarara.mdm.dataui.bo.form.field.support.ComplexFormField;
import com.drarara.mdm.dataui.bo.form.field.support.WidgetUtil;
import com.drarara.mdm.dataui.form.binding.BindingFactory;

import java.util.Map;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 *
 * {@link ComplexFormField} implementation for mass updates. It displays the
 * contextual information about the number of child attributes that are
 * editable.
 * 
 */
public class MassUpdateComplexFormField extends ComplexFormField {

	private Label label;

	public MassUpdateComplexFormField(
			final ComplexAttributeDescriptor attributeDescriptor,
			final BindingFactory bindingFactory,
			final Map<String, String> displayProperties,
			final FormFieldFactory formFieldFactory,
			final FormFieldLabelFactory formLabelFactory) {
		super(attributeDescriptor, bindingFactory, displayProperties,
				formFieldFactory, formLabelFactory);
	}

	/**
	 * Create the main control for the complex field : a label with contextual
	 * information, decorated for validation.
	 *
	 * {@inheritDoc}
	 */
	@Override
	protected Control createMainControl(final Composite parent) {
		final Composite controlComposite = new Composite(parent, SWT.NONE);
		GridLayoutFactory.fillDefaults().spacing(0, 0)
				.applyTo(controlComposite);
		// Only the width grows with the parent; the height is fixed to one line through
		// getLineHeight.
		GridDataFactory.fillDefaults().grab(true, false)
				.hint(SWT.DEFAULT, getLineHeight()).applyTo(controlComposite);

		this.label = new Label(controlComposite, SWT.NONE);
		this.label.setData(RWT.CUSTOM_VARIANT, "formFieldLabel"); //$NON-NLS-1$
		WidgetUtil.layoutData(this.label);

		// The composite, not the label, is handed to the validation decorator and returned as the
		// main control.
		configureValidationDecorator(controlComposite);

		return controlComposite;
	}

	@Override
	protected void readOnlyChanged() {
		super.readOnlyChanged();
		// The label stays null until createMainControl has run, so an earlier call only performs
		// the inherited handling.
		if (this.label != null) {
			int editingCount = 0;
			// A child counts as editable when the metadata of its own property is not read only.
			// For example, with three children of which two are editable, the message receives 2,
			// 3 and the display name.
			for (final AttributeDescriptor child : getAttributeDescriptor()
					.getChildAttributes()) {
				if (!getFormModel()
						.getFieldMetadata(getAttributePropertyName(child))
						.isReadOnly()) {
					editingCount++;
				}
			}

			this.label.setText(getMessage(
					"MassUpdateComplexFormField_Label", //$NON-NLS-1$
					editingCount, getAttributeDescriptor().getChildAttributes()
							.size(),
					getAttributeDescriptor()
							.getDisplayName(getLocaleContext().getLocale())));
		}
	}

	@Override
	protected boolean shouldShowDetailButton() {
		return true;
	}

	@Override
	public boolean isReadOnly() {
		// This complex form is never writable in the mass update.
		return true;
	}

}
