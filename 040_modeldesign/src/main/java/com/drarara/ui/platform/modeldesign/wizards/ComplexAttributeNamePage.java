/*
 * Describes the page of the complex-attribute wizard as an ordered list of nine UI component
 * definitions looked up in the inherited uiMetaModel. They run from the auto-calc switch and name,
 * through documentation, physical prefix and the referenced complex type, to two validation
 * scopes. The list and the focused name definition are built once and cached in fields.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.platform.md.domain.model.ComplexAttribute;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizardPage;

import java.util.ArrayList;
import java.util.List;

/**
 * This class belongs to the wizard: New Complex Attribute.
 */
public class ComplexAttributeNamePage extends AbstractDomainWizardPage{
	private List<UIComponentDef> mComponentDefs = null;
	private UIComponentDef mFocusedComp = null;

	public ComplexAttributeNamePage() {
		super("ComplexAttributeNamePage", ComplexAttribute.class);
	}

	@Override
	public List<UIComponentDef> getComponents() {
		if ( mComponentDefs == null ) {
			mComponentDefs = new ArrayList<>();
			// Fetched first so the focused component and the list's second entry are the same
			// object.
			mFocusedComp = uiMetaModel.getComponentDef("ComplexAttribute.Name");
			mComponentDefs.add(uiMetaModel.getComponentDef("ComplexAttribute.autoCalc"));
			mComponentDefs.add(mFocusedComp);
			mComponentDefs.add(uiMetaModel.getComponentDef("ComplexAttribute.Label"));
			mComponentDefs.add(uiMetaModel.getComponentDef("ComplexAttribute.Description"));
			// Documentation is looked up under an AbstractAttribute key, while its neighbours use
			// ComplexAttribute keys.
			mComponentDefs.add(uiMetaModel.getComponentDef("AbstractAttribute.Documentation"));
			mComponentDefs.add(uiMetaModel.getComponentDef("ComplexAttribute.PhysicalPrefix"));
			mComponentDefs.add(uiMetaModel.getComponentDef("ComplexAttribute.ComplexAttributeReferencesComplexType"));
			mComponentDefs.add(uiMetaModel.getComponentDef("ComplexAttribute.MandatoryValidationScope"));
			mComponentDefs.add(uiMetaModel.getComponentDef("ComplexAttribute.LOVValidationScope"));
		}

		return mComponentDefs;
	}

	@Override
	public UIComponentDef getFocusedComponent() {
		// Reached only if focus is asked for before the list has been built.
		if ( mFocusedComp == null ) {
			mFocusedComp = uiMetaModel.getComponentDef("ComplexAttribute.Name");
		}

		return mFocusedComp;
	}

}
