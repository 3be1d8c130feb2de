/*
 * Points a Browser at the URL held by a String property, reading the browser's current URL back as
 * the widget value.
 */
package com.drarara.mdm.dataui.form.binding;

import com.drarara.mdm.dataui.binding.form.FormModel;

import org.eclipse.swt.browser.Browser;

/**
 * UrlBrowserBinding.
 *
 *
 */
public class UrlBrowserBinding extends AbstractBrowserBinding {

	/**
	 * Constructs a new instance.
	 * @param formModel formModel
	 * @param propertyName propertyName
	 * @param control control
	 */
	public UrlBrowserBinding(FormModel formModel, String propertyName, Browser control) {
		super(formModel, propertyName, String.class, control);
	}

	@Override
	protected Object getControlValue() {
		// Reports the browser's current URL, which can differ from the property after the user
		// navigates.
		return getBrowser().getUrl();
	}

	@Override
	protected void setControlValue(final Object newValue) {
		// A null property value sets an empty URL.
		if (newValue == null) {
			getBrowser().setUrl("");
		} else {
			getBrowser().setUrl((String) newValue);
		}
	}

}
