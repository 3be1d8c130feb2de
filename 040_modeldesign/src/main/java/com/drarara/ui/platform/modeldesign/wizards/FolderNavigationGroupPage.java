/*
 * Wizard page for a FolderNavigationGroup. It shows, in this order, the underlying-folder
 * reference, the name (focused), label visibility and divider visibility.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.platform.md.domain.model.FolderNavigationGroup;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizardPage;

import java.util.ArrayList;
import java.util.List;

public class FolderNavigationGroupPage extends AbstractDomainWizardPage {

	private List<UIComponentDef> mComponentDefs = null;
	private UIComponentDef mFocusedComp = null;

	public FolderNavigationGroupPage() {
		super(FolderNavigationGroup.class);
	}

	@Override
	public List<UIComponentDef> getComponents() {
		// Built once and cached. The name entry comes from getFocusedComponent, so the listed and
		// focused definitions are the same object.
		if (mComponentDefs == null) {
			mComponentDefs = new ArrayList<>();

			mComponentDefs.add(uiMetaModel.getComponentDef("FolderNavigationGroup.FolderNavigationGroupReferencesUnderlyingFolder"));
			mComponentDefs.add(getFocusedComponent());
			mComponentDefs.add(uiMetaModel.getComponentDef("NavigationGroup.LabelVisible"));
			mComponentDefs.add(uiMetaModel.getComponentDef("NavigationGroup.DividerVisible"));
		}
		return mComponentDefs;
	}

	@Override
	public UIComponentDef getFocusedComponent() {
		// Looked up lazily once and reused by getComponents.
		if (mFocusedComp == null) {
			mFocusedComp = uiMetaModel.getComponentDef("FolderNavigationGroup.Name");
		}
		return mFocusedComp;
	}

}
