/*
 * JFace action that calls refresh on the given IRefreshable when run. Its text and tooltip come
 * from localized messages for the RWT locale.
 */
package com.drarara.ui.commons.util.old.actions;

import com.drarara.ui.commons.util.IRefreshable;
import com.drarara.ui.commons.util.i18n.Messages;
import com.drarara.ui.commons.util.images.CommonIcons;

import org.eclipse.jface.action.Action;
import org.eclipse.rap.rwt.RWT;

public class RefreshAction extends Action {

	private IRefreshable mRefreshable;

	public RefreshAction(IRefreshable pRefreshable) {
		mRefreshable = pRefreshable;
		// Sets the initial refresh text, tooltip and icon.
		activate();
	}

	/**
	 * Protected so that CancelAction can restore the refresh look after it leaves cancel mode.
	 */
	protected void activate() {
		setText(Messages.getString("RefreshAction_Text", RWT.getLocale())); //$NON-NLS-1$
		setToolTipText(Messages.getString("RefreshAction_ToolTip", RWT.getLocale())); //$NON-NLS-1$
		setImageDescriptor(CommonIcons.REFRESH.getImageDescriptor());
	}

	@Override
	public void run() {
		mRefreshable.refresh();
	}

}
