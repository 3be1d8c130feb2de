package com.drarara.ui.platform.modeldesign.diagram.mdawflow.properties;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.ui.UINavNodeDef;
import com.drarara.commons.mda.metadata.ui.UITableSectionDef;
import com.drarara.ui.commons.mda.properties.MDATableSection;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;

/**
 * Table section whose root domain subject is taken from the diagram element in the selection.
 */
public class DiagMDATableSection extends MDATableSection {
	
	/**
	 * Constructor
	 * 
	 * @param pSectionDef the section definition
	 * @param pNavNodeDef the navigation node definition to be listed 
	 */
	public DiagMDATableSection(UITableSectionDef pSectionDef,
			UINavNodeDef pNavNodeDef) {
		super(pSectionDef, pNavNodeDef);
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
			// Only the first element counts; the rest of a multiple selection is ignored.
			Object first = selection.getFirstElement();
			// Anything that is not a provider gives null, as does an empty selection.
			if (first instanceof IDomainSubjectPropertiesProvider) {
				// Get the node of the underlying diag model
				IDomainSubject node = ((IDomainSubjectPropertiesProvider) first).getDomainSubjectPropertiesSource();
				return node;
			}
		}
		return null;
	}
}
