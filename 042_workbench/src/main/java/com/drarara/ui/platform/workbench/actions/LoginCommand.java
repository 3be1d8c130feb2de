/*
 * Adds one pull-down item for the login command to the contribution root. The item is labelled
 * with the principal name of the current RWT request.
 */
package com.drarara.ui.platform.workbench.actions;

import org.eclipse.rap.rwt.RWT;
import org.eclipse.ui.menus.CommandContributionItem;
import org.eclipse.ui.menus.CommandContributionItemParameter;
import org.eclipse.ui.menus.ExtensionContributionFactory;
import org.eclipse.ui.menus.IContributionRoot;
import org.eclipse.ui.services.IServiceLocator;

public class LoginCommand extends ExtensionContributionFactory {

	
	@Override
	public void createContributionItems( IServiceLocator pServiceLocator, IContributionRoot pAdditions ) {
		CommandContributionItemParameter p = new CommandContributionItemParameter(
				pServiceLocator, "com.drarara.login",
				"com.drarara.commands.loginCommand", CommandContributionItem.STYLE_PULLDOWN);
		// This needs an authenticated request: getUserPrincipal returns null for an anonymous
		// user, and then calling getName fails.
		p.label = RWT.getRequest().getUserPrincipal().getName();
		CommandContributionItem item = new CommandContributionItem(p);
		item.setVisible(true);
		pAdditions.addContributionItem(item, null);
	}

	

}
