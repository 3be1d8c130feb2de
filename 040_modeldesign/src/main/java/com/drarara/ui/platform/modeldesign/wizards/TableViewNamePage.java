/*
 * Naming page for a table view, showing name, default flag and description with the name focused;
 * both the component list and the focused definition are built on first request and cached.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.platform.md.domain.model.TableView;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizardPage;

import java.util.ArrayList;
import java.util.List;

public class TableViewNamePage extends AbstractDomainWizardPage {
	private List<UIComponentDef> mComponentDefs = null;
	private UIComponentDef mFocusedComp = null;

	public TableViewNamePage() {
		super("TableViewNamePage", TableView.class);
	}

	/**	{@inheritDoc}	 */
	@Override
	public List<UIComponentDef> getComponents() {
		if( mComponentDefs == null ){
			mComponentDefs = new ArrayList<UIComponentDef>();
			// Going through getFocusedComponent makes the first entry the same instance the page
			// focuses, whichever method is called first.
			mComponentDefs.add( getFocusedComponent() );
			mComponentDefs.add(uiMetaModel.getComponentDef("TableView.Default"));
			mComponentDefs.add(uiMetaModel.getComponentDef("TableView.Description"));
		}
		return mComponentDefs;
	}

	/**	{@inheritDoc}	 */
	@Override
	public UIComponentDef getFocusedComponent() {
		// The name definition is looked up once and reused by getComponents and by every later
		// call.
		if( mFocusedComp == null ){
			mFocusedComp = uiMetaModel.getComponentDef("TableView.Name");
		}
		return mFocusedComp;
	}
}
