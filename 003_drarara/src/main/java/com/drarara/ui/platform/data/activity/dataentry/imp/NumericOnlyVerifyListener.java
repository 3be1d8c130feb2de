package com.drarara.ui.platform.data.activity.dataentry.imp;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

/**
 * Rejects any inserted or typed text that contains a non-digit character, so pastes are checked
 * too.
 */
public class NumericOnlyVerifyListener implements VerifyListener {

	@Override
	public void verifyText(VerifyEvent e) {

		// Let these keys through without checking
		switch (e.keyCode) {
		case SWT.BS: // Backspace
		case SWT.DEL: // Delete
		case SWT.HOME: // Home
		case SWT.END: // End
		case SWT.ARROW_LEFT: // Left arrow
		case SWT.ARROW_RIGHT: // Right arrow
			return;
		}

		// Verify all digits
		for (char c : e.text.toCharArray()) {
			// Character.isDigit also accepts non-ASCII digits, not only 0 to 9.
			if (!Character.isDigit(c)) {
				e.doit = false;
				return;
			}
		}
	}

}
