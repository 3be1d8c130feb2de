/*
 * Picks the display text for a diagram element from its name and label: one of them alone, or both
 * joined by " - " in the order the constant names. For example, label "Customer" and name "CUST"
 * give "Customer - CUST" under LABEL_NAME.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import java.text.MessageFormat;

public enum RTDiagElemNameFormatType
{
    LABEL, LABEL_NAME, NAME, NAME_LABEL;

    private static final String DISPLAY_TEMPLATE = "{0} - {1}";

    public String format(
            String pName,
            String pLabel
    )
    {
        switch ( this )
        {
        case LABEL:
            return pLabel;
        case LABEL_NAME:
            return MessageFormat.format(DISPLAY_TEMPLATE, pLabel, pName);
        case NAME:
            return pName;
        case NAME_LABEL:
            return MessageFormat.format(DISPLAY_TEMPLATE, pName, pLabel);
        default:
            return this.toString();
        }
    }
}
