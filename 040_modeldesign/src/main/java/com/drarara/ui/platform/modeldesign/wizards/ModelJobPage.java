/*
 * Defines the UI component definitions for the ModelJob creation page, each looked up by key in
 * the inherited uiMetaModel. The list is built and cached on the first getComponents call. Name
 * comes first and is stored as the focus target, followed by Description, JobType and QueueName.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.platform.md.domain.model.ModelJob;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizardPage;

import java.util.ArrayList;
import java.util.List;

/**
 * Page corresponding to {@link ModelJob} creation wizard 
 */
public class ModelJobPage extends AbstractDomainWizardPage {

	private List<UIComponentDef> mComponentDefs = null; 
	private UIComponentDef mFocusedComp = null; 

	public ModelJobPage(){
    	super("ModelJobPage", ModelJob.class);
    }

	public List<UIComponentDef> getComponents() {

		if (mComponentDefs == null) {
			mComponentDefs = new ArrayList<UIComponentDef>();
			mFocusedComp = uiMetaModel.getComponentDef("ModelJob.Name");
			mComponentDefs.add(mFocusedComp);
			mComponentDefs.add(uiMetaModel.getComponentDef("ModelJob.Description"));
			mComponentDefs.add(uiMetaModel.getComponentDef("ModelJob.JobType"));
			mComponentDefs.add(uiMetaModel.getComponentDef("ModelJob.QueueName"));
		}
		return mComponentDefs;
	}


	public UIComponentDef getFocusedComponent() {
		// Looks up Name itself when asked before getComponents; getComponents later stores its own
		// lookup over it.
		if (mFocusedComp == null) {
			mFocusedComp = uiMetaModel.getComponentDef("ModelJob.Name");
		}
		return mFocusedComp;
	}
}
