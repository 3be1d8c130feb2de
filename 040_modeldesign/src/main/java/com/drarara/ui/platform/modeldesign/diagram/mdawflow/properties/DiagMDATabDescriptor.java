/*
 * Form tab descriptor for diagram elements: its section descriptors are DiagMDASectionDescriptor
 * instances tied to this tab's id, and its predecessor tab can be overridden.
 */
package com.drarara.ui.platform.modeldesign.diagram.mdawflow.properties;

import com.drarara.commons.mda.metadata.ui.UISectionDef;
import com.drarara.ui.commons.mda.properties.MDASectionDescriptor;
import com.drarara.ui.commons.mda.properties.MDATabDescriptor;

public class DiagMDATabDescriptor extends MDATabDescriptor implements ISortableTabDescriptor {

	private String mAfterTab = null;
	
	/** 
	 * Constructor
	 * 
	 * @param pSectionDef the section definition
	 */
	public DiagMDATabDescriptor(UISectionDef pSectionDef) {
		super(pSectionDef);
	}
	
	protected MDASectionDescriptor createSectionDescriptor() {
		return new DiagMDASectionDescriptor(getId(), mSectionDef);
	}
	@Override
	public String getAfterTab() {
		// Null means no override was set, so the inherited ordering applies.
		if (mAfterTab == null) {
			return super.getAfterTab();
		}
		return mAfterTab;
	}
	public void setAfterTab(String pAfterTab) {
		mAfterTab = pAfterTab;
	}

}
