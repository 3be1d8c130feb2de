/*
 * Lists the components of the one page of the dups manager wizard. These are the autoCalc flag,
 * the name, the label, and the references to a model job, a collection view, a display card and a
 * form tab. Each definition is fetched by key from the inherited UI metamodel and cached on the
 * first call.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.platform.md.domain.model.DupsManager;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizardPage;

import java.util.ArrayList;
import java.util.List;

/**
 * Wizard page for the first page of a dups manager
 * 
 */
public class DupsManagerPage extends AbstractDomainWizardPage<DupsManager> {

  private List<UIComponentDef> mComponentDefs = null;
  private UIComponentDef mFocusedComp = null;
  
	public DupsManagerPage() {
		super("DupsManagerPage" , DupsManager.class);
		
	}

	@Override
	public List<UIComponentDef> getComponents() {
	    if(mComponentDefs == null){
	      mComponentDefs = new ArrayList<UIComponentDef>();
	      mComponentDefs.add(uiMetaModel.getComponentDef("DupsManager.autoCalc"));
        // The name goes second, after autoCalc. It is the same cached object that
        // getFocusedComponent returns.
        mComponentDefs.add(getFocusedComponent());
        mComponentDefs.add(uiMetaModel.getComponentDef("DupsManager.Label"));
        mComponentDefs.add(uiMetaModel.getComponentDef("DupsManager.DupsManagerReferencesModelJob"));
        mComponentDefs.add(uiMetaModel.getComponentDef("DupsManager.DupsManagerReferencesCollectionView"));
        mComponentDefs.add(uiMetaModel.getComponentDef("DupsManager.DupsManagerReferencesDisplayCard"));
        mComponentDefs.add(uiMetaModel.getComponentDef("DupsManager.DupsManagerReferencesFormTab"));

	    }
	    return mComponentDefs;		
	  }

  @Override
  public UIComponentDef getFocusedComponent() {
    // A null lookup result is not remembered, because null also marks the unset state, so the
    // lookup would be repeated on every call.
    if(mFocusedComp == null){
      mFocusedComp = uiMetaModel.getComponentDef("DupsManager.Name");
    }
    return mFocusedComp;
  }
}
