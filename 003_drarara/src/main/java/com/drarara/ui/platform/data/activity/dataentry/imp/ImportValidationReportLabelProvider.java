/*
 * Labels each validation message with its text in the current RWT session locale. Any other
 * element gets a null label.
 */
package com.drarara.ui.platform.data.activity.dataentry.imp;

import com.drarara.commons.validation.ValidationMessage;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.rap.rwt.RWT;

/**
 * Label provider for the ImportValidationReportViewer
 */
public class ImportValidationReportLabelProvider extends LabelProvider {
	@Override
	public String getText(Object pElement) {
		if (pElement instanceof ValidationMessage<?>) {
			ValidationMessage<?> message = (ValidationMessage<?>) pElement;
			return message.getMessage(RWT.getLocale());
		} else {
			return null;
		}
	}
}
