package com.drarara.mdm.dataui.form.binding;

import org.eclipse.swt.widgets.Control;

/**
 * TextFormatter for a control that displays a text.
 *
 *
 */
public interface TextFormatter {

	/**
	 * Converts a given value to a text.
	 * @param value value
	 * @return text text
	 */
	public String valueToText(Object value);

	/**
	 * Converts a given text to a value.
	 * @param text text
	 * @return value value
	 */
	public Object textToValue(String text);

	/**
	 * Installs this formatter to the given control.
	 * @param control control
	 */
	public void install(Control control);

	/**
	 * Uninstalls this formatter from its control.
	 */
	public void uninstall();

	/**
	 * Returns the control of this formatter.
	 * @return Control
	 */
	public Control getControl();
}
