package com.drarara.mdm.dataui.form.binding;

import com.drarara.mdm.dataui.binding.form.FormModel;

import org.eclipse.jface.databinding.swt.ISWTObservableValue;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

/**
 * Form bindings for Long Text controls.
 * <p>
 * Uses a single Text control instead of a separate readonly control and
 * editable control.
 * </p>
 */
public class LongTextBinding extends TextBinding {

	/**
	 * This one Text control serves both read-only and editable display.
	 */
	public LongTextBinding(FormModel formModel, String propertyName, Text control) {
		super(formModel, propertyName, control);
	}

	@Override
	protected ISWTObservableValue createControlEditableObservableValue(Control control) {
		// No editable observable control since using same control.
		return null;
	}

}
