/*
 * Supplies the page used when creating a check constraint. It builds, once, the ordered list of UI
 * component definitions the page shows and marks the name field as the one that takes focus. Both
 * come from the inherited uiMetaModel and are cached in fields, so later calls reuse the same
 * objects.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.platform.md.domain.model.CheckConstraint;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizardPage;

import java.util.ArrayList;
import java.util.List;

/**
 * This class belongs to the wizard: New CheckConstraint
 */
public class CheckConstraintNamePage extends AbstractDomainWizardPage{
	private List<UIComponentDef> mComponentDefs = null;
	private UIComponentDef mFocusedComp = null;

	public CheckConstraintNamePage() {
		super("CheckConstraintNamePage", CheckConstraint.class);
	}

	@Override
	public List<UIComponentDef> getComponents() {
		if ( mComponentDefs == null ) {
			mComponentDefs = new ArrayList<>();
			// The name definition is fetched before the list is built, so the focused component
			// and the list's second entry are the same object. getFocusedComponent can then return
			// it without a second lookup.
			mFocusedComp = uiMetaModel.getComponentDef("CheckConstraint.Name");
			mComponentDefs.add(uiMetaModel.getComponentDef("CheckConstraint.autoCalc"));
			mComponentDefs.add(mFocusedComp);
			mComponentDefs.add(uiMetaModel.getComponentDef("CheckConstraint.Label"));
			mComponentDefs.add(uiMetaModel.getComponentDef("CheckConstraint.Description"));
			mComponentDefs.add(uiMetaModel.getComponentDef("CheckConstraint.Condition"));
			mComponentDefs.add(uiMetaModel.getComponentDef("CheckConstraint.ValidationScope"));
		}

		return mComponentDefs;
	}

	@Override
	public UIComponentDef getFocusedComponent() {
		// This only runs when focus is asked for before getComponents. A later getComponents call
		// replaces this field with a fresh lookup of the same key.
		if ( mFocusedComp == null ) {
			mFocusedComp = uiMetaModel.getComponentDef("CheckConstraint.Name");
		}

		return mFocusedComp;
	}

}
