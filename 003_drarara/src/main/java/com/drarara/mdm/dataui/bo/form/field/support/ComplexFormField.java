/*
 * Form field that shows a complex attribute as one bound label and opens a ComplexDetailDialog to
 * edit or view its child attributes. createMainControl builds a one-column composite with a
 * line-height hint and binds a label to the attribute's property name. When the form model
 * validates, it also attaches one validation decorator per property name to that composite. The
 * field and label factories are passed unchanged to each dialog, which builds its own child
 * fields. The label binding is kept so that dispose can release it before the base class does.
 */
package com.drarara.mdm.dataui.bo.form.field.support;

import com.drarara.mdm.dataui.binding.form.ValidatingFormModel;
import com.drarara.mdm.dataui.bo.ComplexAttributeDescriptor;
import com.drarara.mdm.dataui.bo.form.field.FormFieldFactory;
import com.drarara.mdm.dataui.bo.form.field.FormFieldLabelFactory;
import com.drarara.mdm.dataui.form.binding.Binding;
import com.drarara.mdm.dataui.form.binding.BindingFactory;
import com.drarara.mdm.dataui.form.binding.ValidationDecorator;

import java.util.Map;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * Form field for complex attributes.
 *
 */
public class ComplexFormField extends BaseCommonFormField {

	/**
	 * Set only in createMainControl; it stays null if the control is never built, which is why
	 * dispose checks it.
	 */
	private Binding binding;
	private final FormFieldFactory formFieldFactory;

	private final FormFieldLabelFactory formLabelFactory;

	public ComplexFormField(ComplexAttributeDescriptor attributeDescriptor, BindingFactory bindingFactory,
			Map<String, String> displayProperties, FormFieldFactory formFieldFactory,
			FormFieldLabelFactory formLabelFactory) {
		super(attributeDescriptor, bindingFactory, displayProperties);
		this.formFieldFactory = formFieldFactory;
		this.formLabelFactory = formLabelFactory;
	}

	@Override
	protected Control createMainControl(Composite parent) {
		final Composite controlComposite = new Composite(parent, SWT.NONE);
		GridLayoutFactory.fillDefaults().spacing(0, 0).applyTo(controlComposite);
		// The getLineHeight hint keeps this field one line tall whatever the label text holds.
		GridDataFactory.fillDefaults().grab(true, false).hint(SWT.DEFAULT, getLineHeight()).applyTo(controlComposite);

		binding = getBindingFactory().createBoundLabel(getAttributePropertyName(getAttributeDescriptor()),
				controlComposite);
		// The cast relies on createBoundLabel returning a binding whose control is a Label.
		WidgetUtil.layoutData((Label) binding.getControl());
		configureValidationDecorator(controlComposite);

		return controlComposite;
	}

	protected void configureValidationDecorator(Control control) {
		// Decorators are added only for a ValidatingFormModel; other models get none. Every
		// decorator targets the same composite.
		if (getFormModel() instanceof ValidatingFormModel) {
			// Register a validation decorator for each property
			for (String property : getPropertyNames()) {
				new ValidationDecorator((ValidatingFormModel) getFormModel()).decorate(property, control);
			}
		}
	}

	@Override
	protected void openEditableDetailDialog(Control parentShell) {
		doOpenDialog(parentShell, true);
	}

	@Override
	protected void openReadOnlyDetailDialog(Control parentShell) {
		doOpenDialog(parentShell, false);
	}

	/**
	 * A new dialog is built on each open, and its child fields bind through the same binding
	 * factory as this field.
	 */
	private void doOpenDialog(Control parent, boolean editing) {
		final ComplexDetailDialog dialog = new ComplexDetailDialog(parent, this.getDialogTitle(),
				getAttributeDescriptor(), formFieldFactory, formLabelFactory, getBindingFactory(), editing);

		dialog.open();
	}

	@Override
	protected boolean shouldShowDetailButton() {
		// In read-only mode, compact mode or an empty value hides the button; in editable mode the
		// button is always shown.
		if (isReadOnly()) {
			if (isCompactModeEnabled() || isValueEmpty()) {
				return false;
			}
		}
		// Editable or value not empty in read only mode
		return true;
	}

	@Override
	public void dispose() {
		if (binding!= null) {
			binding.dispose();
		}
		super.dispose();
	}

	@Override
	public ComplexAttributeDescriptor getAttributeDescriptor() {
		// The narrowing cast holds because the constructor accepts only a
		// ComplexAttributeDescriptor.
		return (ComplexAttributeDescriptor) super.getAttributeDescriptor();
	}

	protected FormFieldFactory getFormFieldFactory() {
		return formFieldFactory;
	}

	protected FormFieldLabelFactory getFormLabelFactory() {
		return formLabelFactory;
	}
}
