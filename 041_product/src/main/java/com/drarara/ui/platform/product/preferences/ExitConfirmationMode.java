package com.drarara.ui.platform.product.preferences;

import com.drarara.ui.platform.product.i18n.Messages;

import java.util.Locale;

public enum ExitConfirmationMode {

    NEVER(false),
    ALWAYS(true);

    private String mMessageKey = null;
    private String mLabelKey = null;
    private String mDescriptionKey = null;

    /**
     * Keys are built from the constant name, so renaming a constant requires renaming its message,
     * label and description entries.
     */
    private ExitConfirmationMode(boolean pHasMessage) {

        String prefix = "ExitConfirmationMode_"; //$NON-NLS-1$

        // Only modes built with true get a message key; the others leave it null, which means no
        // confirmation.
        if (pHasMessage) {
            mMessageKey = prefix + name() + "_Message"; //$NON-NLS-1$
        }
        mLabelKey = prefix + name() + "_Label"; //$NON-NLS-1$
        mDescriptionKey = prefix + name() + "_Description"; //$NON-NLS-1$
    }

    /**
     * @return the exit confirmation message or null if no exit confirmation is
     *         desired.
     */
    public String getExitConfirmationMessage(Locale pLocale) {

        // A null key means no confirmation is wanted, so null is returned instead of looking
        // anything up.
        if (mMessageKey == null) {
            return null;
        }

        return Messages.getString(mMessageKey, pLocale);
    }

    /**
     * @return the label to display for this confirmation mode.
     */
    public String getLabel(Locale pLocale) {
        return Messages.getString(mLabelKey, pLocale);
    }

    /**
     * @return the description to display for this confirmation mode.
     */
    public String getDescription(Locale pLocale) {
        return Messages.getString(mDescriptionKey, pLocale);
    }
}
