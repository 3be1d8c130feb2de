/*
 * Shows a wizard page for a NavigationItem with a single component, the one that references an app
 * action, and that component is also the focused one. Both getters fill their field lazily on
 * first call. getComponents builds its list through getFocusedComponent, so the list and the focus
 * share one definition.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.platform.md.domain.model.NavigationItem;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizardPage;

import java.util.ArrayList;
import java.util.List;

public class NavigationItemPage extends AbstractDomainWizardPage {

	private List<UIComponentDef> mComponentDefs = null;
	private UIComponentDef mFocusedComp = null;

	public NavigationItemPage() {
		super(NavigationItem.class);
	}

	@Override
	public List<UIComponentDef> getComponents() {
		if (mComponentDefs == null) {
			mComponentDefs = new ArrayList<UIComponentDef>();
			mComponentDefs.add(getFocusedComponent());
		}
		return mComponentDefs;
	}

	@Override
	public UIComponentDef getFocusedComponent() {
		if (mFocusedComp == null) {
			// The inherited uiMetaModel is only consulted here, on the first request.
			mFocusedComp = uiMetaModel.getComponentDef("NavigationItem.NavigationItemReferencesAppAction");
		}
		return mFocusedComp;
	}
}
