package com.drarara.ui.commons.util.actions;

import com.drarara.ui.commons.util.IRefreshable;
import com.drarara.ui.commons.util.i18n.Messages;
import com.drarara.ui.commons.util.images.CommonIcons;

import org.eclipse.jface.action.Action;
import org.eclipse.rap.rwt.RWT;

/**
 * An action that is used to refresh a refreshable item.
 */
public class RefreshAction extends Action {
	
	/**
	 * The refreshable item
	 */
	private IRefreshable mRefreshable;
	
	/**
	 * Constructor
	 * @param pRefreshable
	 */
	public RefreshAction(IRefreshable pRefreshable) {
		// Starts in refresh mode. Subclasses overriding activate() would run before their own
		// fields are set.
		mRefreshable = pRefreshable;
		activate();
	}
	
	
	/**
	 * Sets the Action in refresh mode.
	 */
	protected void activate() {
		setText(Messages.getString("RefreshAction_Text",RWT.getLocale()));
		setToolTipText(Messages.getString("RefreshAction_ToolTip",RWT.getLocale()));
		setImageDescriptor(CommonIcons.REFRESH.getImageDescriptor());
	}
	
	
	@Override
	public void run() {
		mRefreshable.refresh();
	}

}
