package com.drarara.mdm.dataui.form.binding;

import org.eclipse.swt.widgets.Control;

/**
 * Form Control Decorator interface.
 *
 *
 */
public interface FormControlDecorator {

	/**
	 * Decorates the control associated to the field.
	 * @param fieldName fieldName
	 * @param control control
	 */
	public void decorate(String fieldName, Control control);

}
