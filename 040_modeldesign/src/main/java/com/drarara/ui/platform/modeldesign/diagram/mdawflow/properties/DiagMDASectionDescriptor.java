/*
 * Section descriptor for diagram selections: it creates DiagMDASection instances from the stored
 * section definition, and it accepts an element only when that element supplies a non-null domain
 * subject, which is then checked by the inherited select.
 */
package com.drarara.ui.platform.modeldesign.diagram.mdawflow.properties;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.ui.UISectionDef;
import com.drarara.ui.commons.mda.properties.MDASection;
import com.drarara.ui.commons.mda.properties.MDASectionDescriptor;

public class DiagMDASectionDescriptor extends MDASectionDescriptor {
	
	/** 
	 * Constructor
	 * 
	 * @param pTabId the parent tab id
	 * @param pSectionDef the section definition
	 */
	protected DiagMDASectionDescriptor(String pTabId, UISectionDef pSectionDef) {
		super(pTabId, pSectionDef);
	}
	
	protected MDASection createSection() {
		return new DiagMDASection(mSectionDef);
	}
	
	public boolean select(Object pToTest) {
		if (pToTest instanceof IDomainSubjectPropertiesProvider) {
			IDomainSubject ds = ((IDomainSubjectPropertiesProvider) pToTest).getDomainSubjectPropertiesSource();
			// A provider whose source is null is rejected here rather than passed to the inherited
			// check.
			if (ds != null) {
				return super.select(ds);
			}
		}
		return false;
	}
}
