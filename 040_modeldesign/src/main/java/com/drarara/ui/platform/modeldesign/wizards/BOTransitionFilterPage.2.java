package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.platform.md.domain.model.BOTransition;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizardPage;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.wizard.IWizardPage;

/**
 * Page to define the filter
 *
 */
public class BOTransitionFilterPage extends AbstractDomainWizardPage {
	private List<UIComponentDef> mComponentDefs = null;
	private UIComponentDef mFocusedComp = null;

	public BOTransitionFilterPage(final String pPageName) {
		super(pPageName, BOTransition.class);
	}

	public List<UIComponentDef> getComponents() {
		if (this.mComponentDefs == null) {
			this.mComponentDefs = new ArrayList<UIComponentDef>();
			this.mComponentDefs.add(getFocusedComponent());
		}
		return this.mComponentDefs;
	}

	/**
	 * Returning null makes this the last page of its branch.
	 */
	public IWizardPage getNextPage() {
		return null;
	}

	public UIComponentDef getFocusedComponent() {
		if (this.mFocusedComp == null) {
			// The page shows only the filter, which is also the focused component.
			this.mFocusedComp = this.mUIMetaModel.getComponentDef("BOTransition.Filter");
		}
		return this.mFocusedComp;
	}

}
