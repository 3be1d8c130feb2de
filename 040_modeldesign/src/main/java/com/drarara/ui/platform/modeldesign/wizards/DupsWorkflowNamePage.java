/*
 * Defines the one page of the dups workflow wizard. It holds the autoCalc flag, the name as
 * focused component, the label, the managed entity and on-submit job references, the initiator and
 * admin role names, quick action and properties edition. Only the managed entity reference uses a
 * DupsWorkflow key; the rest use AbstractHumanWorkflow keys. Definitions come from the inherited
 * UI metamodel and are cached on first use.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.platform.md.domain.model.DupsWorkflow;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizardPage;

import java.util.ArrayList;
import java.util.List;

/**
 * This page allows the user to enter the name of the dups workflow.
 * 
 */
public class DupsWorkflowNamePage extends AbstractDomainWizardPage {

  private List<UIComponentDef> mComponentDefs = null;
  private UIComponentDef mFocusedComp = null;
  
	public DupsWorkflowNamePage() {
		// Only the domain class is passed here, with no page name, unlike DupsManagerPage.
		super(DupsWorkflow.class);
	}

	@Override
	public List<UIComponentDef> getComponents() {
	    if(mComponentDefs == null){
	      mComponentDefs = new ArrayList<UIComponentDef>();
	      mComponentDefs.add(uiMetaModel.getComponentDef("AbstractHumanWorkflow.autoCalc"));
        // The name sits second, after autoCalc. It is the same cached object that
        // getFocusedComponent returns.
        mComponentDefs.add(getFocusedComponent());
        mComponentDefs.add(uiMetaModel.getComponentDef("AbstractHumanWorkflow.Label"));
        mComponentDefs.add(uiMetaModel.getComponentDef("DupsWorkflow.DupsWorkflowReferencesManagedEntity"));
        mComponentDefs.add(uiMetaModel.getComponentDef("AbstractHumanWorkflow.AbstractHumanWorkflowReferencesOnSubmitJob"));
        mComponentDefs.add(uiMetaModel.getComponentDef("AbstractHumanWorkflow.InitiatorRoleName"));
        mComponentDefs.add(uiMetaModel.getComponentDef("AbstractHumanWorkflow.AdminRoleName"));
        mComponentDefs.add(uiMetaModel.getComponentDef("AbstractHumanWorkflow.QuickAction"));
        mComponentDefs.add(uiMetaModel.getComponentDef("AbstractHumanWorkflow.AllowPropertiesEdition"));
	    }
	    return mComponentDefs;
	  }

  @Override
  public UIComponentDef getFocusedComponent() {
    if(mFocusedComp == null){
      mFocusedComp = uiMetaModel.getComponentDef("AbstractHumanWorkflow.Name");
    }
    return mFocusedComp;
  }	
}
