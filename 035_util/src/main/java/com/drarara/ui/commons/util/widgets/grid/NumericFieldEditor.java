/*
 * Turns the text editor's value into a BigDecimal: blank text gives null, and text that does not
 * parse gives back the last value passed to setValue.
 */
package com.drarara.ui.commons.util.widgets.grid;

import com.drarara.commons.util.lang.StringUtils;

import java.math.BigDecimal;

public class NumericFieldEditor extends TextFieldEditor {
	private Object mValue;

	public NumericFieldEditor() {
	}

	@Override
	public Object getValue() {
		Object res = super.getValue();
		if (res != null && StringUtils.hasText(res.toString())) {
			try {
				return new BigDecimal(res.toString());
			} catch (NumberFormatException e) {
				return mValue;
			}
		}
		return null;
	}

	@Override
	public void setValue(Object pValue) {
		mValue = pValue;
		super.setValue(mValue);
	}
}
