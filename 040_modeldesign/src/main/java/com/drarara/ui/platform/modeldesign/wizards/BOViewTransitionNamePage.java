/*
 * Lists the transition path, which gets focus and comes first, and the name of a BO view
 * transition, building the list lazily. The page is complete only once a path is set, and it reads
 * the transition from the wizard for that, so the page must sit in a BOViewTransitionWizard.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.google.common.base.Strings;
import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.platform.md.domain.model.BOViewTransition;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizardPage;

import java.util.ArrayList;
import java.util.List;

/**
 * Page to select the transition path and the name of the BO view transition
 */
public class BOViewTransitionNamePage extends AbstractDomainWizardPage<BOViewTransition> {

	private List<UIComponentDef> componentDefs = null;

	private UIComponentDef focusedComp = null;

	public BOViewTransitionNamePage() {
		super(BOViewTransition.class);
		setValidateOnlyDisplayed(true);
	}

	@Override
	public List<UIComponentDef> getComponents() {
		if (componentDefs == null) {
			// initialize the components
			componentDefs = new ArrayList<>();
			componentDefs.add(getFocusedComponent());
			componentDefs.add(this.uiMetaModel.getComponentDef("BOViewTransition.Name"));
		}
		return componentDefs;
	}

	@Override
	public UIComponentDef getFocusedComponent() {
		if (focusedComp == null) {
			focusedComp = this.uiMetaModel.getComponentDef("BOViewTransition.TransitionPath");
		}
		return focusedComp;
	}

	@Override
	public boolean isPageComplete() {

		// The cast throws ClassCastException if the page runs under any other wizard.
		BOViewTransition transition = ((BOViewTransitionWizard) this.getWizard()).getObject();

		// Needs both the superclass check and a path: a null or empty path keeps the page
		// incomplete even when every other field passes.
		if (super.isPageComplete() && !Strings.isNullOrEmpty(transition.getTransitionPath())) {
			return true;
		} else {
			return false;
		}

	}

}
