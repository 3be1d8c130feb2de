/*
 * A placeholder form field that renders a cyan label. Whenever the label is resized, its text is
 * set to its current bounds and attribute descriptor.
 */
package com.drarara.mdm.dataui.bo.form.field.support.debug;

import com.drarara.mdm.dataui.bo.AttributeDescriptor;
import com.drarara.mdm.dataui.bo.form.field.support.AbstractFormField;
import com.drarara.mdm.dataui.form.binding.BindingFactory;

import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * Placeholder debug form field
 *
 */
public final class DebugFormField extends AbstractFormField {


	public DebugFormField(AttributeDescriptor attributeDescriptor, BindingFactory bindingFactory,
			Map<String, String> displayProperties) {
		super(attributeDescriptor, bindingFactory, displayProperties);
	}

	/**
	 * Read-only, enabled and dirty changes are ignored, so the label looks the same in every
	 * state.
	 */
	@Override
	protected void readOnlyChanged() {
		
	}

	@Override
	protected void enabledChanged() {
	}

	@Override
	protected void dirtyChanged() {
	}

	@Override
	protected Control createFormFieldContent(Composite parent) {
		final Label label = new Label(parent, SWT.NONE);
		
		label.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_CYAN));

		// Text is only set on resize, so the label stays empty until its first resize gives it
		// bounds.
		label.addControlListener(new ControlAdapter() {
			@Override
			public void controlResized(ControlEvent e) {
				label.setText("Field Placeholder: bounds=" + label.getBounds() + ", AttributeDescriptor:" + getAttributeDescriptor());
			}
		});
		
		return label;
	}

	@Override
	protected void doRequestFocus() {
		getControl().setFocus();
	}

}
