/*
 * Lists the three UI components shown when creating a complex type: auto-calc switch, name and
 * label. The list is built once from the inherited uiMetaModel, and the name field takes focus.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.platform.md.domain.model.ComplexType;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizardPage;

import java.util.ArrayList;
import java.util.List;

/**
 * This class belongs to the wizard: New Complex Type.
 */
public class ComplexTypeNamePage extends AbstractDomainWizardPage{
	private List<UIComponentDef> mComponentDefs = null;
	private UIComponentDef mFocusedComp = null;

	public ComplexTypeNamePage() {
		super("DefintionAttributeNamePage", ComplexType.class);
	}

	@Override
	public List<UIComponentDef> getComponents() {
		if ( mComponentDefs == null ) {
			mComponentDefs = new ArrayList<>();
			// Fetched before the list is built so getFocusedComponent and the list's second entry
			// share one object. The fallback in getFocusedComponent repeats the lookup only when
			// focus is asked for first.
			mFocusedComp = uiMetaModel.getComponentDef("ComplexType.Name");
			mComponentDefs.add(uiMetaModel.getComponentDef("ComplexType.autoCalc"));
			mComponentDefs.add(mFocusedComp);
			mComponentDefs.add(uiMetaModel.getComponentDef("ComplexType.Label"));
		}

		return mComponentDefs;
	}

	@Override
	public UIComponentDef getFocusedComponent() {
		if ( mFocusedComp == null ) {
			mFocusedComp = uiMetaModel.getComponentDef("ComplexType.Name");
		}

		return mFocusedComp;
	}

}
