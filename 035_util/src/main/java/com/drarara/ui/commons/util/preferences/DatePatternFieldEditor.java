/*
 * Lets a string preference be edited through a date pattern dialog, opened by the editor's button
 * and seeded with the field's current value.
 */
package com.drarara.ui.commons.util.preferences;

import com.drarara.ui.commons.util.jface.DatePatternDialog;

import org.eclipse.jface.preference.StringButtonFieldEditor;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Composite;

public class DatePatternFieldEditor extends StringButtonFieldEditor {

	public DatePatternFieldEditor(final String pName, final String pLabelText, final Composite pParent) {
		super(pName, pLabelText, pParent);
	}

	@Override
	protected String changePressed() {
		final DatePatternDialog dialog = new DatePatternDialog(getShell(), getStringValue());
		if (dialog.open() == Window.OK) {
			return dialog.getPatternValue();
		}
		// Returning null on cancel leaves the field's text unchanged.
		return null;
	}
}
