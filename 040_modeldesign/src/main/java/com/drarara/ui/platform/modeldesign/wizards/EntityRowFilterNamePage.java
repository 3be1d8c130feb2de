/*
 * Naming page for an entity row filter, showing name, label and description with the name focused;
 * the component list is built once on first request and cached.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.platform.md.domain.model.EntityRowFilter;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizardPage;

import java.util.ArrayList;
import java.util.List;

public class EntityRowFilterNamePage extends AbstractDomainWizardPage {
	private List<UIComponentDef> mComponentDefs = null;
	private UIComponentDef mFocusedComp = null;
	
	public EntityRowFilterNamePage() {
		super("EntityRowFilterNamePage", EntityRowFilter.class);
	}

	/**	{@inheritDoc}	 */
	@Override
	public List<UIComponentDef> getComponents() {
		if( mComponentDefs == null ){
			mComponentDefs = new ArrayList<UIComponentDef>();
			// The focused definition is looked up here and also placed first in the list, so both
			// refer to the same instance.
			mFocusedComp = uiMetaModel.getComponentDef("EntityRowFilter.Name");
			mComponentDefs.add( mFocusedComp );
			mComponentDefs.add( uiMetaModel.getComponentDef("EntityRowFilter.Label"));
			mComponentDefs.add(uiMetaModel.getComponentDef("EntityRowFilter.Description"));
		}
		return mComponentDefs;
	}

	/**	{@inheritDoc}	 */
	@Override
	public UIComponentDef getFocusedComponent() {
		// Covers a call that comes before getComponents, looking up the same name definition.
		if( mFocusedComp == null ){
			mFocusedComp = uiMetaModel.getComponentDef("EntityRowFilter.Name");
		}
		return mFocusedComp;
	}
}
