/*
 * Rejects any edit whose inserted text contains a non-digit character, so the text field holds
 * only digits.
 */
package com.drarara.mdm.dataui.dataentry.imp;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

public class NumericOnlyVerifyListener implements VerifyListener {

    @Override
    public void verifyText(VerifyEvent event) {
        // Allow a few keys
        switch (event.keyCode) {
        case SWT.BS: // Backspace
        case SWT.DEL: // Delete
        case SWT.ARROW_LEFT:
        case SWT.ARROW_RIGHT:
        case SWT.HOME:
        case SWT.END:
            return;
        default:
            break;
        }

        // Allow only numeric chars
        for (char c : event.text.toCharArray()) {
            if (!Character.isDigit(c)) {
                event.doit = false;
                return;
            }
        }
    }

}
