/*
 * Supplies a validation report's messages, in the report's list order, as the rows of a JFace
 * table viewer.
 */
package com.drarara.ui.platform.data.activity.dataentry.imp;

import com.drarara.commons.validation.ValidationMessage;
import com.drarara.commons.validation.ValidationReport;

import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;

/**
 * Content provider for the ImportValidationReportViewer
 */
public class ImportValidationReportContentProvider extends ArrayContentProvider {
	
	@Override
	public Object[] getElements( Object pInputElement ) {		
		if ( pInputElement instanceof ValidationReport) {
			ValidationReport reportList = (ValidationReport) pInputElement;
			List<ValidationMessage<?>> messageList = reportList.getMessages();
			
			return messageList.toArray();
		} else {
			// Any other input, including null, gives null here instead of the inherited array
			// handling.
			return null;
		}
	}

}
