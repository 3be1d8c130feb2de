package com.drarara.mdm.dataui.form.binding;

import com.drarara.commons.util.lang.Assert;
import com.drarara.mdm.dataui.binding.form.FormModel;

import org.eclipse.swt.widgets.Label;

/**
 * LabelBinding.
 *
 *
 */
public class LabelBinding extends CustomBinding {

	private Label label;
	private TextFormatter formatter;

	/**
	 * Constructs a new instance.
	 * @param formModel formModel
	 * @param propertyName propertyName
	 * @param control control
	 */
	public LabelBinding(final FormModel formModel, final String propertyName, final Label control) {
		this(formModel, propertyName, control, null);
	}

	/**
	 * Constructs a new instance.
	 * @param formModel formModel
	 * @param propertyName propertyName
	 * @param control control
	 * @param formatter formatter
	 */
	public LabelBinding(final FormModel formModel, final String propertyName, final Label control, final TextFormatter formatter) {
		super(formModel, propertyName, String.class, control);

		if (formatter != null) {
			// A formatter bound to another control would convert the wrong text, so a mismatch is
			// rejected at construction.
			Assert.assertArgumentCondition(formatter.getControl() == control, "Invalid formatter's control");
		}

		label = control;
		this.formatter = formatter;
	}

	@Override
	protected void setControlValue(final Object newValue) {
		if (formatter != null) {
			label.setText(formatter.valueToText(newValue));
		} else {
			// Without a formatter the value must be a String or null; null is shown as an empty
			// label.
			label.setText(newValue != null ? (String) newValue : "");
		}
	}

	@Override
	protected Object getControlValue() {
		if (formatter != null) {
			// The text is converted back through the formatter so that CustomBinding compares it
			// with the model value in the same type and skips redundant updates.
			return formatter.textToValue(label.getText());
		} else {
			return label.getText();
		}
	}

	@Override
	protected void readOnlyChanged() {
		// Ignore
	}

	@Override
	protected void enabledChanged() {
		label.setEnabled(isEnabled());
	}

}
