package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.platform.md.domain.model.BOEntity;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizardPage;

import java.util.ArrayList;
import java.util.List;

public class BOEntityNamePage extends AbstractDomainWizardPage {

	private List<UIComponentDef> mComponentDefs = null;
	private UIComponentDef mFocusedComp = null;
	
	public BOEntityNamePage() {
		super(BOEntity.class);
	}

	public List<UIComponentDef> getComponents() {
		if(mComponentDefs == null) {
			mComponentDefs = new ArrayList<UIComponentDef>();
			// The referenced entity is listed first and is the focused component, ahead of the
			// name.
			mComponentDefs.add(getFocusedComponent());
			mComponentDefs.add(mUIMetaModel.getComponentDef("BOEntity.Name"));
		}
		return mComponentDefs;
	}

	public UIComponentDef getFocusedComponent() {
		
		if(mFocusedComp == null) {
			mFocusedComp = mUIMetaModel.getComponentDef("BOEntity.BOEntityReferencesEntity");
		}
		return mFocusedComp;
	}

}
