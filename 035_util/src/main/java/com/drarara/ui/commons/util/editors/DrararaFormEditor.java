package com.drarara.ui.commons.util.editors;

import org.eclipse.ui.forms.editor.FormEditor;

/**
 * The base of the form editors of the product. Their objects are saved in place: none offers Save
 * As.
 */
public abstract class DrararaFormEditor extends FormEditor {

	private static final long serialVersionUID = 1L;

	@Override
	public boolean isSaveAsAllowed() {
		// False keeps Save As disabled in every subclass that does not override this.
		return false;
	}
}
