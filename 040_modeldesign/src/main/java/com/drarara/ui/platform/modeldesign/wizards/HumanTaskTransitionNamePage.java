/*
 * Defines the page where a human task transition's name, custom-label flag, label and description
 * are entered. Both the component list and the name component that gets focus are resolved lazily
 * from the UI metamodel and cached in fields.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.platform.md.domain.model.HumanTaskTransition;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizardPage;

import java.util.ArrayList;
import java.util.List;

/**
 * Page for entering human task transition name, label and description.
 */ 
public class HumanTaskTransitionNamePage extends AbstractDomainWizardPage {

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
	public HumanTaskTransitionNamePage() {
		super(HumanTaskTransition.class);
	}

	@Override
	public List<UIComponentDef> getComponents() {
		// Built once; the name comes first, and the custom-label flag comes right before the label
		// it governs.
		if (mComponentDefs == null) {
			mComponentDefs = new ArrayList<UIComponentDef>();
			
			// The same cached name definition that getFocusedComponent returns, so focus lands on
			// a component that is shown.
			mComponentDefs.add(getFocusedComponent());
			mComponentDefs.add(uiMetaModel.getComponentDef("HumanTaskTransition.UseCustomLabel"));
			mComponentDefs.add(uiMetaModel.getComponentDef("HumanTaskTransition.Label"));
			mComponentDefs.add(uiMetaModel.getComponentDef("HumanTaskTransition.Description"));
		}
		return mComponentDefs;
	}

	/**
	 * @see com.drarara.ui.commons.mda.wizards.AbstractDomainWizardPage#getFocusedComponent()
	 */
	@Override
	public UIComponentDef getFocusedComponent() {
		if (mFocusedComp == null) {
			// Resolved once; later calls return the cached definition.
			mFocusedComp = uiMetaModel.getComponentDef("HumanTaskTransition.Name");
		}
		return mFocusedComp;
	}

}
