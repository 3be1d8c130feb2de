/*
 * Contract for one action: enablement for a selection, a dynamic flag, accepted element classes
 * (null means generic in ActionCache) and contribution items.
 */
package com.drarara.ui.commons.util.old.actions;

import java.util.List;

import org.eclipse.jface.action.IContributionItem;

public interface IActionContribution {

	boolean isActionEnabled(ActionSelection pActionSelection);

	boolean isDynamic();

	Class<?>[] getAcceptedClasses();

	void fillContributionItem(List<IContributionItem> pContributionList, ActionSelection pActionSelection);
}
