/*
 * Turns the actions enabled for a contribution ID and a selection into menu or tool bar items. The
 * selection is converted to an ActionSelection first. Each enabled definition then either appends
 * its own items, if it is dynamic, or becomes a command item for the generic action command,
 * carrying its action ID as a parameter.
 */
package com.drarara.ui.platform.workbench.actions;

import com.drarara.ui.commons.util.old.actions.ActionDefinition;
import com.drarara.ui.commons.util.old.actions.ActionSelection;
import com.drarara.ui.commons.util.old.actions.ActionSelectionAdapter;
import com.drarara.ui.commons.util.old.actions.IActionCache;
import com.drarara.ui.commons.util.old.actions.IActionContribution;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.menus.CommandContributionItem;
import org.eclipse.ui.menus.CommandContributionItemParameter;

public abstract class ActionsContribution {
	public static IContributionItem[] getContributionItems(
			String pContributionID, IActionCache pActionCache) {

		// This overload assumes there is an active workbench window, because it reads the
		// selection from that window's selection service.
		ISelection selection = PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getSelectionService().getSelection();
		return getContributionItems(pContributionID, selection, pActionCache);
	}

	public static IContributionItem[] getContributionItems(
			String pContributionID, ISelection pSelection,
			IActionCache pActionCache) {

		List<IContributionItem> items = new ArrayList<IContributionItem>();

		ActionSelection actionSelection = ActionSelectionAdapter
				.getActionSelectionFromSelection(pSelection);
		// When no ActionSelection can be derived, no actions are queried and an empty array is
		// returned.
		if (actionSelection != null) {
			Collection<ActionDefinition> actionDefs = pActionCache
					.getEnabledActions(pContributionID, actionSelection);
			for (ActionDefinition actionDef : actionDefs) {
				// Dynamic actions append to items themselves through their contribution object,
				// using the same ActionSelection.
				if (actionDef.isDynamic()) {
					IActionContribution contrib = pActionCache
							.getActionByID(actionDef.getActionID());

					contrib.fillContributionItem(items, actionSelection);
				} else {
					// Static actions each add one command item, whose label is resolved for the
					// RWT session locale.
					items.add(getCommandContribItem(actionDef.getActionID(),
							pActionCache.getActionLabel(actionDef,
									RWT.getLocale()), actionDef
									.getActionImageDescriptor()));
				}
			}
		}

		// Items keep the order in which getEnabledActions returned the definitions.
		return items.toArray(new IContributionItem[items.size()]);
	}

	private static CommandContributionItem getCommandContribItem(
			String pActionID, String pLabel, ImageDescriptor pIcon) {
		Map<String, Object> commandParams = new HashMap<String, Object>();

		// This key equals Commands.CMD_ACTION_PARAM, which GenericActionHandler reads to find the
		// action to run.
		commandParams.put(Commands.CMD_ACTION + ".actionID", pActionID);
		// The item ID joins the command ID and the action ID. For example, action "myAction" gives
		// "com.drarara.commands.actionCommand.myAction", so each action's item gets its own ID.
		CommandContributionItemParameter param = new CommandContributionItemParameter(
				PlatformUI.getWorkbench().getActiveWorkbenchWindow(),
				Commands.CMD_ACTION + "." + pActionID, Commands.CMD_ACTION,
				0);
		param.label = pLabel;
		param.icon = pIcon;
		param.parameters = commandParams;

		return new CommandContributionItem(param);

	}

}
