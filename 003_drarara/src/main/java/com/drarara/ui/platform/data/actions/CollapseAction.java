package com.drarara.ui.platform.data.actions;

import com.drarara.ui.platform.data.i18n.Messages;
import com.drarara.ui.platform.data.images.DataIcons;

import org.eclipse.jface.action.Action;
import org.eclipse.rap.rwt.RWT;

/**
 * Action to collapse all nodes in the Navigation view.
 * 
 */
public class CollapseAction extends Action {

	/**
	 * Create the action.
	 */
	public CollapseAction() {
		// The label and tooltip are resolved once, with the session locale at construction time; a
		// later locale change does not update them.
		super(Messages.getString("NavigationPage_CollapseAll", RWT.getLocale())); //$NON-NLS-1$
		setImageDescriptor(DataIcons.COLLAPSEALL.getImageDescriptor());
		setToolTipText(Messages.getString("NavigationPage_CollapseAllSections", //$NON-NLS-1$
				RWT.getLocale()));
	}
}
