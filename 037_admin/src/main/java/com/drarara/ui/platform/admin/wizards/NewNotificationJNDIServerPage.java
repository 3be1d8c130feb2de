/*
 * Shows only the JNDI URL component for a JNDI mail notification server, while the inherited code
 * adds the authentication, TLS and SSL controls.
 */
package com.drarara.ui.platform.admin.wizards;

import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.repository.domain.repository.AbstractNotificationServer;

import java.util.ArrayList;
import java.util.List;

/**
 * Wizard page to define configuration for a JNDI mail server.
 * 
 */
public class NewNotificationJNDIServerPage extends AbstractNotificationPropsServerPage {
	private IWorkUnit mWorkUnit;
	private UIComponentDef mNameComp;

	public NewNotificationJNDIServerPage(IWorkUnit pWorkUnit,AbstractNotificationServer pNotificationServer) {
		super(pNotificationServer);
		mWorkUnit = pWorkUnit;
	}

	
	@Override
	public List<UIComponentDef> getComponents() {
		final List<UIComponentDef> comps = new ArrayList<UIComponentDef>();
		// Sets mNameComp as a side effect, so getFocusedComponent returns null until getComponents
		// has run; each call builds a new list.
		mNameComp = getUIMetaModel().getComponentDef("JNDIMailNotificationServer.JNDIUrl"); //$NON-NLS-1$
		comps.add(mNameComp);
		return comps;
	}

	
	@Override
	public UIComponentDef getFocusedComponent() {
		return mNameComp;
	}

	
	@Override
	protected IWorkUnit getWorkUnit() {
		return mWorkUnit;
	}
}
