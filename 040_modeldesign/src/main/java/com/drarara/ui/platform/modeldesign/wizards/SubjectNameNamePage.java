/*
 * Wizard page for a subject name that shows its name and separator components and focuses the name
 * field. Both getters look up the name component when it is first needed.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.platform.md.domain.model.SubjectName;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizardPage;

import java.util.ArrayList;
import java.util.List;

public class SubjectNameNamePage extends AbstractDomainWizardPage {
	private List<UIComponentDef> mComponentDefs = null;
	private UIComponentDef mFocusedComp = null;
	
	public SubjectNameNamePage() {
		super("SubjectNameNamePage", SubjectName.class);
	}

	@Override
	public List<UIComponentDef> getComponents() {
		// The list is built once and the same list is returned on every later call.
		if (mComponentDefs == null) {
			mComponentDefs = new ArrayList<>();
			mFocusedComp = uiMetaModel.getComponentDef("SubjectName.Name");
			mComponentDefs.add(mFocusedComp);
			mComponentDefs.add(this.uiMetaModel.getComponentDef("SubjectName.Separator"));
		}
		return mComponentDefs;
	}

	@Override
	public UIComponentDef getFocusedComponent() {
		// Covers a call made before getComponents, which otherwise sets this field.
		if (mFocusedComp == null) {
			mFocusedComp = uiMetaModel.getComponentDef("SubjectName.Name");
		}
		return mFocusedComp;
	}
	
}
