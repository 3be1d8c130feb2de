package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.platform.md.domain.model.BOTransition;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizardPage;

import java.util.ArrayList;
import java.util.List;

public class BOTransitionNamePage extends AbstractDomainWizardPage {

	private List <UIComponentDef> mComponentDefs = null;
	private UIComponentDef mFocusedComp = null;

	public BOTransitionNamePage() {
		super(BOTransition.class);
	}

	public List<UIComponentDef> getComponents() {
		if (mComponentDefs == null) {
			mComponentDefs = new ArrayList <UIComponentDef>();
			// The reference is listed first and takes focus, ahead of name and label.
			mComponentDefs.add(getFocusedComponent());
			mComponentDefs.add(mUIMetaModel.getComponentDef("BOTransition.Name"));
			mComponentDefs.add(mUIMetaModel.getComponentDef("BOTransition.Label"));
		}
		return mComponentDefs;
	}

	public UIComponentDef getFocusedComponent() {

		if (mFocusedComp == null) {
			mFocusedComp = mUIMetaModel.getComponentDef("BOTransition.BOTransitionReferencesReference");
		}
		return mFocusedComp;
	}

}
