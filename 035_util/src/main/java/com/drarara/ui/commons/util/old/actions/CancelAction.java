/*
 * A refresh action that can switch into a cancel mode. While cancel is active, run cancels the
 * ICancelable instead of refreshing, and the text, tooltip and icon show the stop state.
 */
package com.drarara.ui.commons.util.old.actions;

import com.drarara.ui.commons.util.ICancelable;
import com.drarara.ui.commons.util.i18n.Messages;
import com.drarara.ui.commons.util.images.CommonIcons;

import org.eclipse.rap.rwt.RWT;

public class CancelAction extends RefreshAction {

	private ICancelable mCancelable;
	private boolean mCancelActivated = false;

	public CancelAction(ICancelable pRefreshable) {
		super(pRefreshable);
		mCancelable = pRefreshable;
	}

	public void activateCancel() {
		mCancelActivated = true;
		setText(Messages.getString("CancelAction_Text", RWT.getLocale())); //$NON-NLS-1$
		setToolTipText(Messages.getString("CancelAction_ToolTip", RWT.getLocale())); //$NON-NLS-1$
		setImageDescriptor(CommonIcons.STOP.getImageDescriptor());
	}

	/**
	 * Clears the flag and reuses RefreshAction.activate to restore the refresh text, tooltip and
	 * icon.
	 */
	public void deactivateCancel() {
		mCancelActivated = false;
		super.activate();
	}

	@Override
	public void run() {
		if (mCancelActivated) {
			mCancelable.cancel();
		} else {
			super.run();
		}
	}

}
