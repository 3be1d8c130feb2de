package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.platform.md.domain.model.AppFolder;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizardPage;

import java.util.ArrayList;
import java.util.List;

public class AppFolderNamePage  extends AbstractDomainWizardPage {

	private List<UIComponentDef> mComponentDefs = null;
	private UIComponentDef mFocusedComp = null;
	
	public AppFolderNamePage() {
		super(AppFolder.class);
	}

	public List<UIComponentDef> getComponents() {
		// Built once and cached; later calls return the same list and its order, which sets the
		// field order on the page.
		if(mComponentDefs == null) {
			mComponentDefs = new ArrayList<UIComponentDef>();
			mComponentDefs.add(mUIMetaModel.getComponentDef("AppFolder.autoCalc"));
			// The focused component is shared with getFocusedComponent, so both refer to one
			// instance.
			mComponentDefs.add(getFocusedComponent());
			mComponentDefs.add(mUIMetaModel.getComponentDef("AppFolder.Label"));
		}
		return mComponentDefs;
	}

	public UIComponentDef getFocusedComponent() {
		
		if(mFocusedComp == null) {
			mFocusedComp = mUIMetaModel.getComponentDef("AppFolder.Name");
		}
		return mFocusedComp;
	}

}
