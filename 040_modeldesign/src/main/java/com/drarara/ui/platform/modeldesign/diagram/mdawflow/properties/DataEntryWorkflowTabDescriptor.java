/*
 * Tab descriptor that plugs DataEntryWorkflowSectionDescriptor in as its section descriptor and
 * passes its own id to it.
 */
package com.drarara.ui.platform.modeldesign.diagram.mdawflow.properties;

import com.drarara.commons.mda.metadata.ui.UINavNodeDef;
import com.drarara.commons.mda.metadata.ui.UITableSectionDef;
import com.drarara.ui.commons.mda.properties.MDATableSectionDescriptor;
import com.drarara.ui.platform.modeldesign.properties.ProviderMDATableTabDescriptor;

public class DataEntryWorkflowTabDescriptor extends ProviderMDATableTabDescriptor {

	public DataEntryWorkflowTabDescriptor(UITableSectionDef pSectionDef, UINavNodeDef pNavNodeDef) {
		super(pSectionDef, pNavNodeDef, false);
	}

	@Override
	protected MDATableSectionDescriptor createSectionDescriptor() {
		// Passes this tab's id so the section it creates is tied to this tab.
		return new DataEntryWorkflowSectionDescriptor(getId(), mSectionDef, mNavNodeDef);
	}

}
