// Stand-in for GEF's SelectionEditPolicy (GEF is not served for RAP): shows whether its host is selected.
package org.eclipse.gef.editpolicies;

import org.eclipse.gef.EditPart;

/**
 * Shows the selection of its host while the host is selected, and hides it otherwise.
 */
public abstract class SelectionEditPolicy extends GraphicalEditPolicy {

	private boolean mShown;

	/** Called by the host when its selection state changes. */
	public void setSelectedState(int pState) {
		if (!isActive()) {
			return;
		}
		if (pState != EditPart.SELECTED_NONE && !mShown) {
			mShown = true;
			showSelection();
		} else if (pState == EditPart.SELECTED_NONE && mShown) {
			mShown = false;
			hideSelection();
		}
	}

	@Override
	public void activate() {
		super.activate();
		setSelectedState(getHost().getSelected());
	}

	@Override
	public void deactivate() {
		setSelectedState(EditPart.SELECTED_NONE);
		super.deactivate();
	}

	protected abstract void showSelection();

	protected abstract void hideSelection();
}
