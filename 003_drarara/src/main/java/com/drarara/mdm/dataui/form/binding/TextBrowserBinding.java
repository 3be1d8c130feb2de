/*
 * Shows a String property as literal page content in a Browser; null becomes an empty page.
 */
package com.drarara.mdm.dataui.form.binding;

import com.drarara.mdm.dataui.binding.form.FormModel;

import org.eclipse.swt.browser.Browser;

/**
 * TextBrowserBinding.
 *
 *
 */
public class TextBrowserBinding extends AbstractBrowserBinding {

	/**
	 * Browser content cannot be read back, so the last text set is cached for getControlValue.
	 */
	private String text;

	/**
	 * Constructs a new instance.
	 * @param formModel formModel
	 * @param propertyName propertyName
	 * @param control control
	 */
	public TextBrowserBinding(FormModel formModel, String propertyName, Browser control) {
		super(formModel, propertyName, String.class, control);
	}

	@Override
	protected void setControlValue(Object newValue) {
		String newText = newValue != null ? (String) newValue : "";
		getBrowser().setText(newText);
		this.text = newText;
	}

	@Override
	protected Object getControlValue() {
		return text;
	}

}
