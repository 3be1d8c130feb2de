package com.drarara.ui.platform.modeldesign.diagram.mdawflow.properties;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.ui.UINavNodeDef;
import com.drarara.commons.mda.metadata.ui.UITableSectionDef;
import com.drarara.ui.commons.mda.properties.MDATableSection;
import com.drarara.ui.commons.mda.properties.MDATableSectionDescriptor;

/**
 * Table section descriptor that filters on the unwrapped domain subject rather than the diagram
 * element.
 */
public class DiagMDATableSectionDescriptor extends
		MDATableSectionDescriptor {
	/** 
	 * Constructor
	 * 
	 * @param pTabId the parent tab id
	 * @param pSectionDef the section definition
	 * @param pNavNodeDef the navigation node to display in the table
	 */
	protected DiagMDATableSectionDescriptor(String pTabId, UITableSectionDef pSectionDef, UINavNodeDef pNavNodeDef) {
		super(pTabId, pSectionDef, pNavNodeDef);
	}
	
	protected MDATableSection createSection() {
		return new DiagMDATableSection(mSectionDef, mNavNodeDef);
	}
	public boolean select(Object pToTest) {
		// Only providers that return a non-null subject reach the inherited filter; everything
		// else is rejected.
		if (pToTest instanceof IDomainSubjectPropertiesProvider) {
			IDomainSubject ds = ((IDomainSubjectPropertiesProvider) pToTest).getDomainSubjectPropertiesSource();
			if (ds != null) {
				return super.select(ds);
			}
		}
		return false;
	}
}
