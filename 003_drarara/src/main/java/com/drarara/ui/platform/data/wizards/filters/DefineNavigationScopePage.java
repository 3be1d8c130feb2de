/*
 * Navigation scope page for the filter wizard that reads and writes the scope of the filter
 * currently held by the wizard's define page.
 */
package com.drarara.ui.platform.data.wizards.filters;

import com.drarara.mdm.runtime.model.dataaccess.INavigationNode;
import com.drarara.ui.platform.data.preferences.userfilters.FilterScope;
import com.drarara.ui.platform.data.wizards.AbstractNavigationScopePage;

public class DefineNavigationScopePage extends AbstractNavigationScopePage {

	private DefineFilterWizard mWizard;

	public DefineNavigationScopePage(DefineFilterWizard pDefineUserFilterWizard) {
		super(pDefineUserFilterWizard.getDataAccessContext(), pDefineUserFilterWizard.getView());
		this.mWizard = pDefineUserFilterWizard;
	}


	@Override
	protected void enabledStateChanged(INavigationNode pNode,
			boolean pEnabled) {
		// A null node stands for the root, whose enabled flag is set through its own method rather
		// than the per-node one.
		if (pNode == null) {
			getScope().setRootEnabled(pEnabled);
		} else {
			getScope().setEnabled(pNode, pEnabled);
		}
	}


	/**
	 * Looked up on each call instead of cached, so it always acts on the wizard's current filter.
	 */
	FilterScope getScope() {
		return mWizard.getFilter().getScope();
	}

	@Override
	protected boolean isChecked(INavigationNode pNode) {
		if (pNode == null) {
			return getScope().isRootEnabled();
		} else {
			return getScope().isEnabled(pNode);
		}
	}



}
