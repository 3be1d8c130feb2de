/*
 * A dynamic contribution whose own ID names the contribution point to fill from the shared action
 * cache. It puts a separator before the generated items when the parent menu already has entries.
 */
package com.drarara.ui.platform.workbench.actions;

import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IContributionManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.actions.CompoundContributionItem;

public class GenericActionContrib extends CompoundContributionItem {

	public static final IContributionItem[] EMPTY_CONTRIBUTION = new IContributionItem[0];

	@Override
	protected IContributionItem[] getContributionItems() {
		String contributionID = getId();

		boolean addSepBefore = false;
		IContributionManager contribManager = getParent();
		if (contribManager instanceof MenuManager) {
			Menu menu = ((MenuManager) contribManager).getMenu();
			// Only a menu whose SWT widget already exists and holds at least one item gets a
			// separator; a tool bar parent, or a menu not yet built, gets none.
			if (menu != null && menu.getItemCount() > 0) {
				addSepBefore = true;
			}
		}

		IContributionItem[] items = getContributionItems(contributionID);

		// With no items, not even the separator is returned. With 3 items and a non-empty menu, 4
		// entries are returned, the separator first.
		if (items.length > 0 && addSepBefore) {
			IContributionItem[] newItems = new IContributionItem[items.length + 1];
			newItems[0] = new Separator();
			for (int i = 0; i < items.length; i++) {
				newItems[i + 1] = items[i];
			}
			return newItems;
		} else {
			return items;
		}
	}

	/**
	 * Builds a Contribution Item from the action cache for a local contribution
	 * ID.
	 * 
	 * @param pContributionID
	 *            the ID of the contribution.
	 * @return a contribution item array.
	 */
	public IContributionItem[] getContributionItems(String pContributionID) {
		// This uses the cache of the most recently constructed ActionCacheActivator.
		return ActionsContribution.getContributionItems(pContributionID,
				ActionCacheActivator.getActionCacheInstance());
	}

}
