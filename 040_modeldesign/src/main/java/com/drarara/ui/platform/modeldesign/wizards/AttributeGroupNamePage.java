/*
 * Naming page for an attribute group, showing the auto-calc, name and label components and
 * focusing the name field; the component list is built once on first request and cached.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.platform.md.domain.model.AttributeGroup;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizardPage;

import java.util.ArrayList;
import java.util.List;

public class AttributeGroupNamePage extends AbstractDomainWizardPage {
	private List<UIComponentDef> mComponentDefs = null;
	private UIComponentDef mFocusedComp = null;

	public AttributeGroupNamePage() {
		super("AttributeGroupNamePage", AttributeGroup.class);
	}

	/**	{@inheritDoc}	 */
	@Override
	public List<UIComponentDef> getComponents() {
		// Built only on the first call; later calls return the same list, so the focused
		// definition is the same instance as the second entry.
		if( mComponentDefs == null ){
			mComponentDefs = new ArrayList<UIComponentDef>();
			mFocusedComp = uiMetaModel.getComponentDef("AttributeGroup.Name");
			mComponentDefs.add( uiMetaModel.getComponentDef("AttributeGroup.autoCalc") );
			mComponentDefs.add(mFocusedComp );
			mComponentDefs.add(uiMetaModel.getComponentDef("AttributeGroup.Label"));
		}
		return mComponentDefs;
	}
	
	/**	{@inheritDoc}	 */
	@Override
	public UIComponentDef getFocusedComponent() {
		// Covers a call that comes before getComponents, looking up the same name definition.
		if( mFocusedComp == null ){
			mFocusedComp = uiMetaModel.getComponentDef("AttributeGroup.Name");
		}
		return mFocusedComp;
	}
}
