/*
 * Tells the ModelDiagram creation page which UI component definitions to show and which one to
 * focus, each looked up by key in the inherited uiMetaModel. getComponents builds and caches its
 * list on the first call and also stores the Name definition as the focus target.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.platform.md.domain.model.ModelDiagram;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizardPage;

import java.util.ArrayList;
import java.util.List;

/**
 * Page corresponding to {@link ModelDiagram} creation wizard 
 */
public class ModelDiagramNamePage extends AbstractDomainWizardPage {

	private List<UIComponentDef> mComponentDefs = null; 
	private UIComponentDef mFocusedComp = null; 


	public ModelDiagramNamePage(){
		super("ModelDiagramNamePage", ModelDiagram.class);
	}

	public List<UIComponentDef> getComponents() {

		// Only the first call fills the list, so the order autoCalc, Name, Label, Description
		// stays fixed for every later call.
		if (mComponentDefs == null) {
			mComponentDefs = new ArrayList<UIComponentDef>();
			mFocusedComp = uiMetaModel.getComponentDef("ModelDiagram.Name");
			mComponentDefs.add(uiMetaModel.getComponentDef("ModelDiagram.autoCalc"));
			mComponentDefs.add(mFocusedComp);
			mComponentDefs.add(uiMetaModel.getComponentDef("ModelDiagram.Label"));
			mComponentDefs.add(uiMetaModel.getComponentDef("ModelDiagram.Description"));
		}
		return mComponentDefs;
	}


	public UIComponentDef getFocusedComponent() {
		// Covers a call made before getComponents has run; getComponents later reassigns this
		// field with its own lookup.
		if (mFocusedComp == null) {
			mFocusedComp = uiMetaModel.getComponentDef("ModelDiagram.Name");
		}
		return mFocusedComp;
	}

}
