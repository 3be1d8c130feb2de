package com.drarara.ui.platform.modeldesign.diagram.mdawflow.properties;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.ui.UISectionDef;
import com.drarara.ui.commons.mda.properties.MDASection;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;

/**
 * Section whose domain subject comes from the diagram element in the selection, not from the
 * selected object itself.
 */
public class DiagMDASection extends MDASection {
	
	public DiagMDASection(UISectionDef pSectionDef) {
		super(pSectionDef);
	}

	/**
	 * The root domain subject associated with this section.
	 * 
	 * Taken from the selection
	 */
	protected IDomainSubject extractDomainSubject(ISelection pSelection) {
		if (!pSelection.isEmpty()) {
			
			// On a, normalement, une selection unique
			StructuredSelection selection = (StructuredSelection) pSelection;
			// Only the first element is read; any further selected elements are ignored.
			Object first = selection.getFirstElement();
			// Any other element type yields null, the same as an empty selection.
			if (first instanceof IDomainSubjectPropertiesProvider) {
				// Get the node of the underlying diag model
				IDomainSubject node = ((IDomainSubjectPropertiesProvider) first).getDomainSubjectPropertiesSource();
				return node;
			}
		}
		return null;
	}
}
