package com.drarara.ui.platform.data.actions;

import com.drarara.ui.platform.data.i18n.Messages;
import com.drarara.ui.platform.data.images.DataIcons;
import com.drarara.ui.platform.data.preferences.DataPreferenceHelper;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.rap.rwt.RWT;

/**
 * Action to toggle display of the hierarchy trees in a data entry page.
 */
public abstract class ToggleHiearchyTreeDisplayAction extends Action {

	public ToggleHiearchyTreeDisplayAction() {
		super(Messages.getString(
				"ToggleHiearchyTreeDisplayAction_Label", RWT.getLocale()), //$NON-NLS-1$
				IAction.AS_CHECK_BOX);
		// Checked means shown, so the stored "hidden" preference is inverted on load and again on
		// store.
		setChecked(!DataPreferenceHelper.loadHierarchyTreeHidden());
		setImageDescriptor(DataIcons.TOGGLE_SHOW_HIERARCHY.getImageDescriptor());
	}

	@Override
	public final void run() {
		// The checkbox state has already flipped when run is called; it is applied first, then
		// persisted.
		reapplyState();
		DataPreferenceHelper.storeHierarchyTreeHidden(!isChecked());
	}

	/**
	 * Implement to show the hierarchy tree.
	 */
	protected abstract void showHierarchyTree();

	/**
	 * Implement to hide the hierarchy tree.
	 */
	protected abstract void hideHierarchyTree();

	/**
	 * Reapply the current state (show/hide).
	 */
	public void reapplyState() {
		// Subclasses decide what showing or hiding means; this only dispatches on the current
		// checked state.
		if (isChecked()) {
			showHierarchyTree();
		} else {
			hideHierarchyTree();
		}
	}
}
