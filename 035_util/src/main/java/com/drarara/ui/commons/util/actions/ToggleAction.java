package com.drarara.ui.commons.util.actions;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.resource.ImageDescriptor;

/**
 * A ToggleAction is an extension of an {@link AbstractAction} of type {@link IAction#AS_CHECK_BOX}.
 */
public abstract class ToggleAction extends AbstractAction {

	public ToggleAction(final String pID, final String pText, final ImageDescriptor pImage) {
		super(pID, IAction.AS_CHECK_BOX, pText, pImage);
	}

	public ToggleAction(final String pID, final String pText) {
		super(pID, IAction.AS_CHECK_BOX, pText);
	}

	public ToggleAction(final String pID) {
		super(pID, IAction.AS_CHECK_BOX);
	}

	/**
	 * Implementation not available for toggle action. Instead use onChecked() and onUnchecked() pair.
	 */
	@Override
	protected final void doExecute() {

	}

	/**
	 * Callback which is called when this action is unchecked.
	 * <p>
	 * The default implementation does nothing.
	 *
	 */
	protected void onUnchecked() {

	}

	/**
	 * Callback which is called when this action is selected.
	 * <p>
	 * The default implementation does nothing.
	 *
	 */
	protected void onChecked() {

	}

	/**
	 * Calls <code>onChecked()</code> or <code>onUnchecked()</code> depending on whether the action is being checked or
	 * unchecked.
	 *
	 * @see ToggleAction#onChecked()
	 * @see ToggleAction#onUnchecked()
	 *
	 * @param pOnChecked
	 *            the requested checked state
	 * @return the checked state to apply
	 */
	protected boolean onChecked(final boolean pOnChecked) {
		// Exactly one callback runs for each change, chosen by the requested state.
		if (pOnChecked) {
			onChecked();
		} else {
			onUnchecked();
		}
		// Subclasses may override this method to return a different state, which then becomes the
		// applied checked state.
		return pOnChecked;
	}

	/**
	 * Set checked state for the toggle action.
	 * <p>
	 * The state is only changed, and the adequate callback performed, when it differs from the current one.
	 * </p>
	 *
	 * @param pChecked
	 *            the new checked state
	 */
	@Override
	public final void setChecked(final boolean pChecked) {
		final boolean previousState = isChecked();
		// Setting the same state again is a no-op, so callbacks never fire twice for one state and
		// no property change is sent.
		if (previousState != pChecked) {
			// The callback runs before the state is stored, so inside the callbacks isChecked
			// still returns the previous state.
			super.setChecked(onChecked(pChecked));
		}
	}

	/**
	 * Returns the checked state of this checked item.
	 * <p>
	 * Checked state is one of the properties associated with the styles AS_CHECK_BOX and AS_RADIO_BUTTON. The return
	 * value of this method only has meaning for actions with one of these styles.
	 * </p>
	 *
	 * @return <code>true</code> if the action is checked, and <code>false</code> otherwise.
	 */
	@Override
	public final boolean isChecked() {
		// Final so that the checked state read here always matches what setChecked stored.
		return super.isChecked();
	}

}
