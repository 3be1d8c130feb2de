/*
 * Renders a validation message as its text in the current RWT locale; other elements get null.
 */
package com.drarara.mdm.dataui.dataentry.imp;

import com.drarara.commons.validation.ValidationMessage;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.rap.rwt.RWT;

/**
 * Label provider for the import validation report.
 *
 */
public class ImportValidationReportLabelProvider extends LabelProvider {
    @SuppressWarnings("unchecked")
    @Override
    public String getText(final Object pElement) {
        if (pElement instanceof ValidationMessage<?>) {
            final ValidationMessage<?> message = (ValidationMessage<?>) pElement;
            return message.getMessage(RWT.getLocale());
        }
        return null;
    }
}
