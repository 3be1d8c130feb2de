/*
 * Gives the first page of the subject-name wizard two fields, name and separator. They are built
 * once from the inherited uiMetaModel and cached, and the name field takes focus.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.platform.md.domain.model.ComplexTypeSubjectName;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizardPage;

import java.util.ArrayList;
import java.util.List;

/**
 * This class belongs to the wizard: Subject Name.
 */
public class ComplexTypeSubjectNameNamePage extends AbstractDomainWizardPage{
	private List<UIComponentDef> mComponentDefs = null;
	private UIComponentDef mFocusedComp = null;

	public ComplexTypeSubjectNameNamePage() {
		super("ComplexTypeSubjectNameNamePage", ComplexTypeSubjectName.class);
	}

	@Override
	public List<UIComponentDef> getComponents() {
		if ( mComponentDefs == null ) {
			mComponentDefs = new ArrayList<>();
			// The name definition is stored and then added as the first entry, so the focused
			// component is the list's first item and getFocusedComponent need not look it up
			// again.
			mFocusedComp = uiMetaModel.getComponentDef("ComplexTypeSubjectName.Name");
			mComponentDefs.add(mFocusedComp);
			mComponentDefs.add(uiMetaModel.getComponentDef("ComplexTypeSubjectName.Separator"));
		}

		return mComponentDefs;
	}

	@Override
	public UIComponentDef getFocusedComponent() {
		if ( mFocusedComp == null ) {
			mFocusedComp = uiMetaModel.getComponentDef("ComplexTypeSubjectName.Name");
		}

		return mFocusedComp;
	}

}
