/*
 * Defines the page where a human task's auto-calc flag, name, label and assigned role are entered.
 * The component list and the focused name component are each looked up once from the UI metamodel
 * and then cached.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.platform.md.domain.model.HumanTask;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizardPage;

import java.util.ArrayList;
import java.util.List;

/**
 * Page for entering human task name, label and assigned role.
 */ 
public class HumanTaskNamePage extends AbstractDomainWizardPage {

	/**
	 * Component definitions shown on the page.
	 */
	private List<UIComponentDef> mComponentDefs = null;
	/**
	 * Component receiving the initial focus.
	 */
	private UIComponentDef mFocusedComp = null;

	/**
	 * Standard constructor.
	 */
	public HumanTaskNamePage() {
		super(HumanTask.class);
	}

	@Override
	public List<UIComponentDef> getComponents() {
		// The list is built on the first call and reused after that; its order is the order on the
		// page, with the name second, after auto-calc.
		if (mComponentDefs == null) {
			mComponentDefs = new ArrayList<UIComponentDef>();
			
			mComponentDefs.add(uiMetaModel.getComponentDef("HumanTask.autoCalc"));
			// This reuses the cached name definition, so the focused component is the same
			// instance that appears in the list.
			mComponentDefs.add(getFocusedComponent());
			mComponentDefs.add(uiMetaModel.getComponentDef("HumanTask.Label"));
			mComponentDefs.add(uiMetaModel.getComponentDef("HumanTask.AssignedToRoleName"));
		}
		return mComponentDefs;
	}

	/**
	 * @see com.drarara.ui.commons.mda.wizards.AbstractDomainWizardPage#getFocusedComponent()
	 */
	@Override
	public UIComponentDef getFocusedComponent() {
		// The lookup runs once; a null result would be looked up again on the next call.
		if (mFocusedComp == null) {
			mFocusedComp = uiMetaModel.getComponentDef("HumanTask.Name");
		}
		return mFocusedComp;
	}

}
