/*
 * Builds the list of editor inputs the console offers for job execution, filtered by the caller's
 * platform authorizations. The constructor reads the RAP session locale for the display labels. It
 * adds entries only when the APP_MANAGEMENT privilege grants authorized access. getComponents
 * returns the list built at construction.
 */
package com.drarara.ui.platform.console.jfaceproviders.items;

import com.drarara.mdm.platform.roles.PlatformPriv;
import com.drarara.mdm.platform.security.PlatformAuthorizations;
import com.drarara.ui.platform.console.editors.ExecutionEditorInput;
import com.drarara.ui.platform.console.editors.ManagedComponentEditorInput;
import com.drarara.ui.platform.console.i18n.Messages;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.eclipse.rap.rwt.RWT;
import org.eclipse.ui.IEditorInput;

public class JobExecComponents {
	
	public static final String PROP_FILTER_ID = "InternalID"; //$NON-NLS-1$
	
	
	/**
	 * Passed as the component name of the engine and poller inputs, next to their view and command
	 * ids.
	 */
	public static final String COMPONENT_ENGINE_NAME = "Engine"; //$NON-NLS-1$
	public static final String COMPONENT_POLLER_NAME = "Poller"; //$NON-NLS-1$
	
	private List<IEditorInput> mComponents;

	/**
	 * With access granted the list holds three inputs in this order: engine, poller, then
	 * execution. Without it the list is empty but never null. Both checks ask for the same
	 * privilege, so they pass or fail together.
	 */
	public JobExecComponents(PlatformAuthorizations authorizations) {
		Locale locale = RWT.getLocale();
		mComponents = new ArrayList<>();
		if (authorizations.getAccessType(PlatformPriv.APP_MANAGEMENT)
				.isAuthorizedAccessType()) {
			mComponents.add(new ManagedComponentEditorInput(
					"com.drarara.ui.platform.console.engineStatus", //$NON-NLS-1$
					"com.drarara.ui.platform.console.openEngine", COMPONENT_ENGINE_NAME, //$NON-NLS-1$
					Messages.getString("DrararaComponents_Engine",locale))); //$NON-NLS-1$
			mComponents.add(new ManagedComponentEditorInput(
					"com.drarara.ui.platform.console.pollerStatus", //$NON-NLS-1$
					"com.drarara.ui.platform.console.openScheduler", COMPONENT_POLLER_NAME, //$NON-NLS-1$
					Messages.getString("DrararaComponents_Poller",locale))); //$NON-NLS-1$
		}
		if (authorizations.getAccessType(PlatformPriv.APP_MANAGEMENT)
				.isAuthorizedAccessType()) {
			mComponents.add(new ExecutionEditorInput());
		}
		
	}
	
	public List<IEditorInput> getComponents() {
		return mComponents;
	}
}
