/*
 * Shows the content of a File property in a Browser through BrowserUtil, and is read-only in the
 * sense that the browser never reports a new value back.
 */
package com.drarara.mdm.dataui.form.binding;

import com.drarara.mdm.dataui.binding.form.FormModel;
import com.drarara.ui.commons.util.widgets.BrowserUtil;

import java.io.File;

import org.eclipse.swt.browser.Browser;

/**
 * FileContentBrowserBinding.
 *
 *
 */
public class FileContentBrowserBinding extends AbstractBrowserBinding {

	/**
	 * Kept because the browser cannot give back the File it shows; getControlValue returns this
	 * for the equality check.
	 */
	private File content;

	/**
	 * Constructs a new instance.
	 * @param formModel formModel
	 * @param propertyName propertyName
	 * @param control control
	 */
	protected FileContentBrowserBinding(FormModel formModel, String propertyName,
			Browser control) {
		super(formModel, propertyName, File.class, control);
	}

	@Override
	protected void setControlValue(final Object newValue) {
		content = (File) newValue;
		if (content != null) {
			try {
				BrowserUtil.setBrowserContent(getBrowser(), content, true);
			} catch (final Exception ex) {
				// Any failure while loading the file is rethrown unchecked, so it propagates out
				// of the property change handling.
				throw new RuntimeException(ex);
			}
		} else {
			// A null file blanks the browser with an empty page.
			getBrowser().setText("");
		}
	}

	@Override
	protected Object getControlValue() {
		return content;
	}

}
