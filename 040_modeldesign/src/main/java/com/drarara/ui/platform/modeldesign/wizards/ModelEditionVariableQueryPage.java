/*
 * Supplies the query step of the ModelEditionVariable creation wizard with one UI component
 * definition, QueryString, which is also the focus target. The list is built on the first call and
 * then reused.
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
public class ModelEditionVariableQueryPage extends AbstractDomainWizardPage {

	private List<UIComponentDef> mComponentDefs = null; 
	private UIComponentDef mFocusedComp = null; 

	public ModelEditionVariableQueryPage(){
    	super("ModelEditionVariableNamePage", ModelEditionVariable.class);
    }

	public List<UIComponentDef> getComponents() {

		if (mComponentDefs == null) {
			mComponentDefs = new ArrayList<UIComponentDef>();
			// Uses the cached focus instance, so the list and the focus always refer to the same
			// definition.
			mComponentDefs.add(getFocusedComponent());
		}
		return mComponentDefs;
	}


	public UIComponentDef getFocusedComponent() {
		if (mFocusedComp == null) {
			mFocusedComp = uiMetaModel.getComponentDef("ModelEditionVariable.QueryString");
		}
		return mFocusedComp;
	}
}
