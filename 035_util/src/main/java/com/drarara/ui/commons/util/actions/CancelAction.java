package com.drarara.ui.commons.util.actions;

import com.drarara.ui.commons.util.ICancelable;
import com.drarara.ui.commons.util.i18n.Messages;
import com.drarara.ui.commons.util.images.CommonIcons;

import org.eclipse.rap.rwt.RWT;

/**
 * A refresh action that can be used to easily cancel another action.
 * The cancel action cancel the cancelable item.
 * To activate the cancel mode of an action, call activateCancel; call deactivateCancel to return to refresh mode.
 * The default is refresh mode.
 */
public class CancelAction extends RefreshAction {
	
	
	/**
	 * The same object as the refreshable passed to the superclass, kept with its cancel-capable
	 * type.
	 */
	private ICancelable mCancelable;
	
	/**
	 * Specifies whether or not the cancel action is activated
	 * true is cancel mode, false is refresh mode
	 */
	private boolean mCancelActivated = false;
	
	/**
	 * Constructor
	 * @param pRefreshable
	 */
	public CancelAction(ICancelable pRefreshable) {
		// The superclass constructor puts the action in refresh mode first.
		super(pRefreshable);
		mCancelable = pRefreshable;
	}
	
	
	/**
	 * Sets the cancel Action in cancel mode.
	 */
	public void activateCancel() {
		mCancelActivated = true;
		// Only the text, tooltip and icon change; run() decides the behaviour from the flag.
		setText(Messages.getString("CancelAction_Text",RWT.getLocale()));
		setToolTipText(Messages.getString("CancelAction_ToolTip",RWT.getLocale()));
		setImageDescriptor(CommonIcons.STOP.getImageDescriptor());
	}
	
	/**
	 * Sets the refresh action in refresh mode.
	 */
	public void deactivateCancel() {
		mCancelActivated = false;
		// Restores the refresh text, tooltip and icon.
		super.activate();
	}
	
	
	@Override
	public void run() {
		// In cancel mode it only cancels and does not refresh.
		if (mCancelActivated) {
			mCancelable.cancel();
		}else {
			super.run();
		}
	}
}
