/*
 * Naming page for a form view, showing name, default flag, description and default layout with the
 * name focused; both the component list and the focused definition are built on first request and
 * cached.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.platform.md.domain.model.FormView;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizardPage;

import java.util.ArrayList;
import java.util.List;

public class FormViewNamePage extends AbstractDomainWizardPage {
	private List<UIComponentDef> mComponentDefs = null;
	private UIComponentDef mFocusedComp = null;

	public FormViewNamePage() {
		super("FormViewNamePage", FormView.class);
	}

	/**	{@inheritDoc}	 */
	@Override
	public List<UIComponentDef> getComponents() {
		if( mComponentDefs == null ){
			mComponentDefs = new ArrayList<UIComponentDef>();
			// Going through getFocusedComponent keeps the list's first entry the same instance as
			// the focused component, whichever method runs first.
			mComponentDefs.add( getFocusedComponent() );
			mComponentDefs.add(uiMetaModel.getComponentDef("FormView.Default"));
			mComponentDefs.add(uiMetaModel.getComponentDef("FormView.Description"));
			mComponentDefs.add(uiMetaModel.getComponentDef("FormView.DefaultLayout"));
		}
		return mComponentDefs;
	}

	/**	{@inheritDoc}	 */
	@Override
	public UIComponentDef getFocusedComponent() {
		// The name definition is looked up once and reused by getComponents and by every later
		// call.
		if( mFocusedComp == null ){
			mFocusedComp = uiMetaModel.getComponentDef("FormView.Name");
		}
		return mFocusedComp;
	}
}
