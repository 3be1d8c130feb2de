/*
 * Gives the validation table its rows, taking the messages of a ValidationReport as an array; any
 * other input gives null.
 */
package com.drarara.mdm.dataui.dataentry.imp;

import com.drarara.commons.validation.ValidationMessage;
import com.drarara.commons.validation.ValidationReport;

import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;

/**
 * Content provider of the import validation.
 *
 */
public class ImportValidationReportContentProvider extends ArrayContentProvider {

    @Override
    public Object[] getElements(final Object pInputElement) {
        if (pInputElement instanceof ValidationReport) {
            final ValidationReport reportList = (ValidationReport) pInputElement;
            final List<ValidationMessage<?>> messageList = reportList.getMessages();
            return messageList.toArray();
        }
        return null;
    }

}
