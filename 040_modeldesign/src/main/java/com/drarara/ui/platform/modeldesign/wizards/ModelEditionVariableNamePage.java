/*
 * Lists the UI component definitions for the name step of the ModelEditionVariable creation
 * wizard, each looked up by key in the inherited uiMetaModel. Both the list and the focus
 * definition are fetched lazily and cached after the first call.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.platform.md.domain.model.ModelEditionVariable;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizardPage;

import java.util.ArrayList;
import java.util.List;

/**
 * Page corresponding to {@link ModelEditionVariable} creation wizard 
 */
public class ModelEditionVariableNamePage extends AbstractDomainWizardPage {

	private List<UIComponentDef> mComponentDefs = null; 
	private UIComponentDef mFocusedComp = null; 

	public ModelEditionVariableNamePage(){
    	super("ModelEditionVariableNamePage", ModelEditionVariable.class);
    }

	public List<UIComponentDef> getComponents() {

		if (mComponentDefs == null) {
			mComponentDefs = new ArrayList<UIComponentDef>();
			// Going through getFocusedComponent puts the Name definition first and makes the list
			// hold the same instance that is focused.
			mComponentDefs.add(getFocusedComponent());
			mComponentDefs.add(uiMetaModel.getComponentDef("ModelEditionVariable.Type"));
			mComponentDefs.add(uiMetaModel.getComponentDef("ModelEditionVariable.ProviderName"));
			mComponentDefs.add(uiMetaModel.getComponentDef("ModelEditionVariable.Description"));
		}
		return mComponentDefs;
	}


	public UIComponentDef getFocusedComponent() {
		if (mFocusedComp == null) {
			mFocusedComp = uiMetaModel.getComponentDef("ModelEditionVariable.Name");
		}
		return mFocusedComp;
	}
}
