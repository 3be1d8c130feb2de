/*
 * Table tab descriptor for diagram elements that pairs a table section definition with a
 * navigation node; its section descriptor carries this tab's id, and an explicitly set predecessor
 * tab replaces the inherited one.
 */
package com.drarara.ui.platform.modeldesign.diagram.mdawflow.properties;

import com.drarara.commons.mda.metadata.ui.UINavNodeDef;
import com.drarara.commons.mda.metadata.ui.UITableSectionDef;
import com.drarara.ui.commons.mda.properties.MDATableSectionDescriptor;
import com.drarara.ui.commons.mda.properties.MDATableTabDescriptor;

public class DiagMDATableTabDescriptor extends MDATableTabDescriptor implements ISortableTabDescriptor {

	private String mAfterTab = null;

	public DiagMDATableTabDescriptor(UITableSectionDef pSectionDef, UINavNodeDef pNavNodeDef) {
		super(pSectionDef, pNavNodeDef);
	}
	
	protected MDATableSectionDescriptor createSectionDescriptor() {
		return new DiagMDATableSectionDescriptor(getId(), mSectionDef, mNavNodeDef);
	}
	@Override
	public String getAfterTab() {
		// Until setAfterTab is given a non-null id, the inherited value is returned.
		if (mAfterTab == null) {
			return super.getAfterTab();
		}
		return mAfterTab;
	}
	public void setAfterTab(String pAfterTab) {
		mAfterTab = pAfterTab;
	}
}
