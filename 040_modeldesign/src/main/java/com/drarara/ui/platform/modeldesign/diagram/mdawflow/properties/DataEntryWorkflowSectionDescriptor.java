/*
 * Section descriptor whose only change from its base is to build a DataEntryWorkflowTableSection
 * from the stored section and navigation-node definitions.
 */
package com.drarara.ui.platform.modeldesign.diagram.mdawflow.properties;

import com.drarara.commons.mda.metadata.ui.UINavNodeDef;
import com.drarara.commons.mda.metadata.ui.UITableSectionDef;
import com.drarara.ui.commons.mda.properties.MDATableSection;
import com.drarara.ui.platform.modeldesign.properties.ProviderMDATableSectionDescriptor;

public class DataEntryWorkflowSectionDescriptor extends ProviderMDATableSectionDescriptor {
	protected DataEntryWorkflowSectionDescriptor(String pTabId, UITableSectionDef pSectionDef, UINavNodeDef pNavNodeDef) {
		super(pTabId, pSectionDef, pNavNodeDef, false);
	}

	@Override
	protected MDATableSection createSection() {
		// The base class calls this factory, so this is where the table section type is chosen.
		return new DataEntryWorkflowTableSection(mSectionDef, mNavNodeDef);
	}

}
