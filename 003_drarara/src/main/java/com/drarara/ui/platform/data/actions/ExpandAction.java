package com.drarara.ui.platform.data.actions;

import com.drarara.ui.platform.data.i18n.Messages;
import com.drarara.ui.platform.data.images.DataIcons;

import org.eclipse.jface.action.Action;
import org.eclipse.rap.rwt.RWT;

/**
 * Action to expand all nodes in the Navigation view.
 * 
 */
public class ExpandAction extends Action {

	/**
	 * Create the action.
	 */
	public ExpandAction() {
		// Texts are looked up with the locale current at construction and are not refreshed
		// afterwards.
		super(Messages.getString("NavigationPage_ExpandAll", RWT.getLocale())); //$NON-NLS-1$
		setImageDescriptor(DataIcons.EXPANDALL.getImageDescriptor());
		setToolTipText(Messages.getString("NavigationPage_ExpandAllSections", //$NON-NLS-1$
				RWT.getLocale()));
	}
}
