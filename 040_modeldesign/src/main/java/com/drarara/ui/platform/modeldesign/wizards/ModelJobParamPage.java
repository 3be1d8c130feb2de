/*
 * Defines the UI component definitions for the ModelJobParam creation page: Name, which is also
 * the focus target, then Value. Both are looked up lazily in the inherited uiMetaModel and cached.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.platform.md.domain.model.ModelJobParam;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizardPage;

import java.util.ArrayList;
import java.util.List;

/**
 * Page corresponding to {@link ModelJobParam} creation wizard 
 */
public class ModelJobParamPage extends AbstractDomainWizardPage {

	private List<UIComponentDef> mComponentDefs = null; 
	private UIComponentDef mFocusedComp = null; 

	public ModelJobParamPage(){
    	super("ModelJobParamNamePage", ModelJobParam.class);
    }

	public List<UIComponentDef> getComponents() {

		if (mComponentDefs == null) {
			mComponentDefs = new ArrayList<UIComponentDef>();
			// Fetching through getFocusedComponent keeps the list's first entry and the focus
			// target the same instance.
			mComponentDefs.add(getFocusedComponent());
			mComponentDefs.add(uiMetaModel.getComponentDef("ModelJobParam.Value"));
		}
		return mComponentDefs;
	}


	public UIComponentDef getFocusedComponent() {
		if (mFocusedComp == null) {
			mFocusedComp = uiMetaModel.getComponentDef("ModelJobParam.Name");
		}
		return mFocusedComp;
	}
}
