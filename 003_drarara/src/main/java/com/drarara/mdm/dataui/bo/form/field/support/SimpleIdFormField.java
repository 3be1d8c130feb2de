/*
 * Form field for id attributes, shown as a bound text inside a one-line composite. isReadOnly
 * always returns true, so the binding is always set read-only. The detail button is always shown,
 * and both editable and read-only requests open the same IdDetailDialog.
 */
package com.drarara.mdm.dataui.bo.form.field.support;

import com.drarara.mdm.dataui.bo.AttributeDescriptor;
import com.drarara.mdm.dataui.bo.IdAttributeDescriptor;
import com.drarara.mdm.dataui.form.binding.Binding;
import com.drarara.mdm.dataui.form.binding.BindingFactory;
import com.drarara.mdm.dataui.form.binding.TextBinding;

import java.util.Map;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class SimpleIdFormField extends BaseCommonFormField {

	private Binding binding;

	public SimpleIdFormField(AttributeDescriptor attributeDescriptor, BindingFactory bindingFactory,
			Map<String, String> displayProperties) {
		super(attributeDescriptor, bindingFactory, displayProperties);
	}

	@Override
	protected Control createMainControl(Composite parent) {
		final Composite content = new Composite(parent, SWT.NONE);
		binding = createBinding(content);
		// The custom variant lets the theme style this control as a form field.
		binding.getControl().setData(RWT.CUSTOM_VARIANT, "formField");
		GridLayoutFactory.fillDefaults().applyTo(content);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(binding.getControl());
		// The container grabs only horizontal space and its height hint is pinned to one line.
		GridDataFactory.fillDefaults().grab(true, false).hint(SWT.DEFAULT, getLineHeight()).applyTo(content);
		return content;
	}

	/**
	 * Protected so a subclass can supply a different binding; createMainControl stores whatever it
	 * returns.
	 */
	protected Binding createBinding(Composite parent) {
		return getBindingFactory().createBoundText(getAttributePropertyName(getAttributeDescriptor()), parent);
	}

	@Override
	protected void openEditableDetailDialog(Control parent) {
		// Editing a surrogate id is forbidden. We therefore use the same dialog
		// for both editable and read-only mode.
		openReadOnlyDetailDialog(parent);

	}

	@Override
	protected void openReadOnlyDetailDialog(Control parent) {
		// The cast assumes the descriptor is an IdAttributeDescriptor; any other descriptor fails
		// here with a ClassCastException.
		IdDetailDialog dialog = new IdDetailDialog(parent, getDialogTitle(), (IdAttributeDescriptor) getAttributeDescriptor(),
				getFormModel(), getLocaleContext().getLocale(), getLogicalModel());
		dialog.open();
	}

	@Override
	protected boolean shouldShowDetailButton() {
		return true;
	}

	@Override
	protected void readOnlyChanged() {
		// Because isReadOnly always returns true, a TextBinding is always switched to read-only
		// here.
		if (binding instanceof TextBinding) {
			((TextBinding) binding).setReadOnly(isReadOnly());
		}
		super.readOnlyChanged();
	}

	// ////////////////////////////
	// SURROGATE IDS ARE ALWAYS READ ONLY
	// ////////////////////////////
	@Override
	public boolean isReadOnly() {
		return true;
	}

}
