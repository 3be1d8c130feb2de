/*
 * A property sheet page that, when initialized, wraps the site's toolbar manager and menu manager
 * in visible sub-managers. It combines the two into one ContributionManagerList. Sections fetch
 * this combined manager through getContributionManager, which lets them contribute to the page's
 * bars through a single manager.
 */
package com.drarara.ui.commons.mda.properties;

import com.drarara.ui.commons.mda.actions.ContributionManagerList;

import org.eclipse.jface.action.IContributionManager;
import org.eclipse.jface.action.SubMenuManager;
import org.eclipse.jface.action.SubToolBarManager;
import org.eclipse.ui.part.IPageSite;
import org.eclipse.ui.views.properties.tabbed.ITabbedPropertySheetPageContributor;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

public class MDATabbedPropertySheetPage extends TabbedPropertySheetPage {

	/**
	 * Null until init has run.
	 */
	private IContributionManager mToolbarManager;

	public MDATabbedPropertySheetPage(ITabbedPropertySheetPageContributor pTabbedPropertySheetPageContributor) {
		super(pTabbedPropertySheetPageContributor);
	}

	@Override
	public void init(IPageSite pPageSite) {
		super.init(pPageSite);
		// Sub-managers are made visible explicitly so that their items can appear in the site's
		// bars.
		SubToolBarManager toolbarManager = new SubToolBarManager(pPageSite.getActionBars().getToolBarManager());
		toolbarManager.setVisible(true);
		SubMenuManager menuManager = new SubMenuManager(pPageSite.getActionBars().getMenuManager());
		menuManager.setVisible(true);
		mToolbarManager = new ContributionManagerList(new IContributionManager[] { toolbarManager, menuManager });
	}

	public IContributionManager getContributionManager() {
		return mToolbarManager;
	}

}
