/*
 * Supplies the title image and text for a selection from its first element: when that element
 * provides a domain subject, the shared DomainSubjectLabelProvider labels the subject. In every
 * other case the inherited LabelProvider behaviour applies to the whole input.
 */
package com.drarara.ui.platform.modeldesign.diagram.mdawflow.properties;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.ui.commons.mda.jfaceproviders.label.DomainSubjectLabelProvider;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class DiagramLabelProvider extends LabelProvider {
	
	private IDomainSubject getDomainSubject(IStructuredSelection pSelection) {
		
		// Only the first element of a multi-element selection is examined.
		Object domainObject = pSelection.getFirstElement();
		if (domainObject instanceof IDomainSubjectPropertiesProvider) {
			return ((IDomainSubjectPropertiesProvider) domainObject).getDomainSubjectPropertiesSource();
		}
		return null;
	}
	
	public Image getImage(Object pElement) {
		if (pElement instanceof IStructuredSelection) {
			IDomainSubject subject = getDomainSubject((IStructuredSelection) pElement);
			// A provider whose source is null falls through to the inherited image, as does any
			// input that is not a structured selection.
			if (subject != null) {
				return DomainSubjectLabelProvider.instance().getImage(subject);
			}
		}
		return super.getImage(pElement);
	}
	public String getText(Object pElement) {
		if (pElement instanceof IStructuredSelection) {
			IDomainSubject subject = getDomainSubject((IStructuredSelection) pElement);
			if (subject != null) {
				return DomainSubjectLabelProvider.instance().getText(subject);
			}
		}
		return super.getText(pElement);
	}
}
