/*
 * Shows a String property in an SWT Link, optionally through a formatter that turns the value into
 * the link text, and enables or disables the link with the binding; read-only changes are ignored.
 */
package com.drarara.mdm.dataui.form.binding;

import com.drarara.commons.util.lang.Assert;
import com.drarara.mdm.dataui.binding.form.FormModel;

import org.eclipse.swt.widgets.Link;

/**
 * LinkBinding.
 *
 *
 */
public class LinkBinding extends CustomBinding {

	private Link link;
	private TextFormatter formatter;

	/**
	 * Constructs a new instance.
	 * @param formModel formModel
	 * @param propertyName propertyName
	 * @param control control
	 * @param formatter formatter
	 */
	public LinkBinding(final FormModel formModel, final String propertyName, final Link control, final TextFormatter formatter) {
		super(formModel, propertyName, String.class, control);

		if (formatter != null) {
			Assert.assertArgumentCondition(formatter.getControl() == control, "Invalid formatter's control");
		}

		link = control;
		this.formatter = formatter;
	}

	@Override
	protected void setControlValue(final Object newValue) {
		if (formatter != null) {
			link.setText(formatter.valueToText(newValue));
		} else {
			link.setText(newValue != null ? (String) newValue : "");
		}
		// The new text can change the link's preferred size, so the parent is laid out again to
		// resize it.
		link.getParent().layout();
	}

	@Override
	protected Object getControlValue() {
		// Returns the link text as displayed; unlike LabelBinding, no formatter conversion is
		// applied on the way back.
		return link.getText();
	}

	@Override
	protected void readOnlyChanged() {
		// Ignore
	}

	@Override
	protected void enabledChanged() {
		link.setEnabled(isEnabled());
	}

}
