/*
 * Supplies the ordered UI component definitions that a wizard page shows for an EntityRetention.
 * The focused entity reference comes first, then the description. Four type/duration/unit triples
 * follow, for source data, source errors, history and deletions. Both the list and the focused
 * component are looked up on first use and cached, so later calls return the same instances.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.platform.md.domain.model.EntityRetention;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizardPage;

import java.util.ArrayList;
import java.util.List;

public class EntityRetentionPage extends AbstractDomainWizardPage {
	
    /**
     * Stays null until the first getComponents call; after that the same list is returned, so any
     * change a caller makes to it persists.
     */
    private List<UIComponentDef> mComponentDefs = null;
    private UIComponentDef mFocusedComp = null;

	public EntityRetentionPage() {
		super(EntityRetention.class);
	}

	public List<UIComponentDef> getComponents() {
		if(mComponentDefs == null) {
			mComponentDefs = new ArrayList<>();
			// The first entry is the same instance that getFocusedComponent returns, which keeps
			// the entity reference at the top of the page.
			mComponentDefs.add(getFocusedComponent());
			mComponentDefs.add(uiMetaModel.getComponentDef("EntityRetention.Description"));
            mComponentDefs.add(uiMetaModel.getComponentDef("EntityRetention.SourceDataType"));
            mComponentDefs.add(uiMetaModel.getComponentDef("EntityRetention.SourceDataDuration"));
            mComponentDefs.add(uiMetaModel.getComponentDef("EntityRetention.SourceDataUnit"));
            mComponentDefs.add(uiMetaModel.getComponentDef("EntityRetention.SourceErrorsType"));
            mComponentDefs.add(uiMetaModel.getComponentDef("EntityRetention.SourceErrorsDuration"));
            mComponentDefs.add(uiMetaModel.getComponentDef("EntityRetention.SourceErrorsUnit"));
            
            // Each retention kind contributes three definitions in the same order of type,
            // duration and unit, giving thirteen entries after the focused one.
            mComponentDefs.add(uiMetaModel.getComponentDef("EntityRetention.HistoryType"));
            mComponentDefs.add(uiMetaModel.getComponentDef("EntityRetention.HistoryDuration"));
            mComponentDefs.add(uiMetaModel.getComponentDef("EntityRetention.HistoryUnit"));
            
            mComponentDefs.add(uiMetaModel.getComponentDef("EntityRetention.DeletionsType"));
            mComponentDefs.add(uiMetaModel.getComponentDef("EntityRetention.DeletionsDuration"));
            mComponentDefs.add(uiMetaModel.getComponentDef("EntityRetention.DeletionsUnit"));


			
		}
		return mComponentDefs;
	}
	
	public UIComponentDef getFocusedComponent() {
		if(mFocusedComp == null) {
			// Looked up once and reused by both getComponents and any direct caller.
			mFocusedComp = uiMetaModel.getComponentDef("EntityRetention.EntityRetentionReferencesEntity");
		}
		return mFocusedComp;
	}

}
