/*
 * Supplies one shared input validator that accepts any text, for input dialogs that need a
 * validator but no checking.
 */
package com.drarara.ui.commons.util.jface;

import org.eclipse.jface.dialogs.IInputValidator;

public class PassthroughInputValidator implements IInputValidator {

	private static final IInputValidator sInstance = new PassthroughInputValidator();
	
	public static final IInputValidator instance() {
		return sInstance;
	}
	
	/**
	 * @see org.eclipse.jface.dialogs.IInputValidator#isValid(java.lang.String)
	 */
	public String isValid(String pNewText) {
		// Null signals valid text.
		return null;
	}

}
