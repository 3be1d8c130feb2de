/*
 * Lists the two fields for the collection step of a BO view transition: the reference to a form
 * collection, which gets focus and is shown first, then the transition name. Both fields are
 * looked up lazily and then reused.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.platform.md.domain.model.BOViewTransition;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizardPage;

import java.util.ArrayList;
import java.util.List;

/**
 * Page to select the collection of the BO view transition
 */
public class BOViewTransitionCollectionPage extends AbstractDomainWizardPage<BOViewTransition> {

	private List<UIComponentDef> componentDefs = null;

	private UIComponentDef focusedComp = null;

	public BOViewTransitionCollectionPage() {
		super(BOViewTransition.class);
		// Turns on the superclass's validate-only-displayed mode for this page.
		setValidateOnlyDisplayed(true);
	}

	@Override
	public List<UIComponentDef> getComponents() {
		if (componentDefs == null) {
			// initialize the components
			componentDefs = new ArrayList<>();
			// Goes through getFocusedComponent so that the list and the focus share one lookup.
			componentDefs.add(getFocusedComponent());
			componentDefs.add(this.uiMetaModel.getComponentDef("BOViewTransition.Name"));
		}
		return componentDefs;
	}

	@Override
	public UIComponentDef getFocusedComponent() {
		if (focusedComp == null) {
			focusedComp = this.uiMetaModel.getComponentDef("BOViewTransition.BOViewTransitionReferencesFormCollection");
		}
		return focusedComp;
	}

}
