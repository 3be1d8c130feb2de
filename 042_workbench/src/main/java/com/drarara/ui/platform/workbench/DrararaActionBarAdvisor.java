/*
 * Sets up the workbench window's action bars: the menu bar and cool bar stay empty, but Save and
 * Save All are still created for each window.
 */
package com.drarara.ui.platform.workbench;

import org.eclipse.jface.action.ICoolBarManager;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;

public class DrararaActionBarAdvisor extends ActionBarAdvisor {

	public DrararaActionBarAdvisor( IActionBarConfigurer configurer ) {
		super( configurer );
	}

	@Override
	protected void fillMenuBar( IMenuManager menuBar ) {
		// the standard menu bar is suppressed
	}

	@Override
	protected void fillCoolBar( ICoolBarManager coolBar ) {
		// the standard tool bar is suppressed
	}

	@Override
	protected void makeActions( IWorkbenchWindow pWindow ) {
		// Registering the actions, rather than adding them to a manager, keeps them tied to the
		// window and its key bindings even with no visible menu.
		register(ActionFactory.SAVE.create(pWindow));
		register(ActionFactory.SAVE_ALL.create(pWindow));
	}
	
	
}
