/*
 * Keeps a registry of menu actions. addAction loads and instantiates each action class, then
 * indexes the instance under every class it accepts, or among the generic actions when
 * getAcceptedClasses returns null. It also links the instance both ways to its ActionDefinition
 * and stores the definition by ID. getEnabledActions and getAvailableActions read these indexes to
 * list the definitions for one dynamic menu, sorted by position. getActionByID and removeAction go
 * through the ID map. Writes are synchronized, while reads rely on the concurrent maps and sets.
 */
package com.drarara.ui.commons.util.old.actions;

import com.google.common.collect.Sets;
import com.drarara.ui.commons.util.images.IImageProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ActionCache implements IActionCache {

	/**
	 * Orders definitions by ascending position: for positions 3 and 10 it returns 3 - 10 = -7, so
	 * the position-3 action comes first.
	 */
	private class ActionDefinitionComparator implements Comparator<ActionDefinition> {

		@Override
		public int compare(ActionDefinition o1, ActionDefinition o2) {
			return o1.getPosition() - o2.getPosition();
		}
	}

	/**
	 * Maps each accepted class to the actions registered for it. Only exact classes match, since
	 * lookups use each selected element's runtime class.
	 */
	private Map<Class<?>, Set<IActionContribution>> actionCache = new ConcurrentHashMap<>();
	/**
	 * Holds actions whose getAcceptedClasses returned null; they are tested for every selection,
	 * including an empty one.
	 */
	private Set<IActionContribution> genericActions = Sets.newConcurrentHashSet();

	/**
	 * Links definitions and instances both ways. ActionDefinition keeps Object identity for
	 * equals, so a lookup needs the same definition object held here.
	 */
	private Map<ActionDefinition, IActionContribution> actionByActionDef = new ConcurrentHashMap<>();
	private Map<IActionContribution, ActionDefinition> actionDefByAction = new ConcurrentHashMap<>();

	private Map<String, ActionDefinition> actionDefsByID = new ConcurrentHashMap<>();

	@Override
	public synchronized void addAction(String pActionID, String pActionClassName,
			Set<String> pDynamicMenuIDs, String pIconKey, int pPosition,
			IActionLabelProvider pLabelProvider, IImageProvider pImageProvider,
			ClassLoader pClassLoader) {

		// A duplicate ID is rejected before the class is loaded, so the existing registration is
		// left untouched.
		if (actionDefsByID.containsKey(pActionID)) {
			throw new RuntimeException("Duplicate Action Def ID Found:" + pActionID);
		}

		ActionDefinition actionDefinition = new ActionDefinition(pActionID, pActionClassName,
				pDynamicMenuIDs, pIconKey, pPosition, pLabelProvider, pImageProvider);

		String actionClassName = actionDefinition.getActionClassName();

		try {
			// Loads and initializes the class through the caller's class loader, then builds it
			// with its no-argument constructor. Any failure is rethrown as a RuntimeException, and
			// since the maps are written only after this succeeds, nothing gets registered.
			Class<?> actionClass = Class.forName(actionClassName, true, pClassLoader);
			IActionContribution action = (IActionContribution) actionClass
					.newInstance();
			actionDefinition.setDynamic(action.isDynamic());

			Class<?>[] classes = action.getAcceptedClasses();
			// A null array makes the action generic. An empty array registers it under no class
			// and not as generic, so neither listing method ever returns it.
			if (classes != null) {
				for (Class<?> clazz : classes) {
					// This check-then-put cannot interleave with another add or remove, as both
					// methods are synchronized.
					if (!actionCache.containsKey(clazz)) {
						actionCache.put(clazz, Sets.newConcurrentHashSet());
					}
					actionCache.get(clazz)
							.add(action);
				}
			} else {
				genericActions.add(action);
			}
			// All three maps are filled together; getActionByID depends on them staying in step.
			actionByActionDef.put(actionDefinition, action);
			actionDefByAction.put(action, actionDefinition);
			actionDefsByID.put(actionDefinition.getActionID(), actionDefinition);
		} catch (InstantiationException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException("Action class " + actionClassName //$NON-NLS-1$
					+ " defined in action def " //$NON-NLS-1$
					+ actionDefinition.getActionID() + " cannot be found.", e); //$NON-NLS-1$
		} catch (ClassCastException cce) {
			throw new RuntimeException("Action class " + actionClassName //$NON-NLS-1$
					+ " defined in action def " //$NON-NLS-1$
					+ actionDefinition.getActionID()
					+ " must be an AbstractAction class.", cce); //$NON-NLS-1$
		}
	}

	@Override
	public List<ActionDefinition> getEnabledActions(String pDynamicMenuID,
			ActionSelection pSelection) {
		List<ActionDefinition> enabledActions = new ArrayList<>();

		// An empty selection skips the class lookup, but the generic actions below are still
		// tested against it.
		if (!pSelection.isEmpty()) {
			// Collect all actions known to process these types of components
			// Get a unique set of classes
			Set<Class<?>> selectionClasses = pSelection.getSelectedClasses();
			// For each class in the set, get the cached actions that can treat that class
			for (Class<?> selectionClass : selectionClasses) {
				Set<IActionContribution> candidateActions = actionCache.get(selectionClass);
				// For each of these actions, check if the action is enabled.
				if (candidateActions != null) {
					for (IActionContribution candidateAction : candidateActions) {
						// An action is listed only if it is enabled for the whole selection and
						// its definition names the requested menu ID.
						if (candidateAction.isActionEnabled(pSelection)) {
							// Validate that action is visible on supplied menu
							ActionDefinition actionDef = actionDefByAction.get(candidateAction);
							if (actionDef.getDynamicMenuIDs()
									.contains(pDynamicMenuID)) {
								enabledActions.add(actionDef);
							}
						}
					}
				}
			}
		}

		// Add all enabled generic actions
		Set<IActionContribution> candidateActions = genericActions;
		for (IActionContribution candidateAction : candidateActions) {
			if (candidateAction.isActionEnabled(pSelection)) {
				ActionDefinition actionDef = actionDefByAction.get(candidateAction);
				if (actionDef.getDynamicMenuIDs()
						.contains(pDynamicMenuID)) {
					enabledActions.add(actionDef);
				}
			}
		}

		// Sort actions
		Collections.sort(enabledActions, new ActionDefinitionComparator());

		return enabledActions;
	}

	/**
	 * Unlike getEnabledActions, this matches only the exact class and the menu ID. It does not
	 * test enablement and leaves out generic actions; a null class gives an empty list.
	 */
	@Override
	public List<ActionDefinition> getAvailableActions(String pDynamicMenuID,
			Class<?> pClass) {

		List<ActionDefinition> availableActions = new ArrayList<>();

		if (pClass != null) {
			// For the supplied class, get the cached actions that can treat that class
			Set<IActionContribution> candidateActions = actionCache.get(pClass);
			// Validate that the action is to be shown on the supplied menu.
			if (candidateActions != null) {
				for (IActionContribution candidateAction : candidateActions) {
					ActionDefinition actionDef = actionDefByAction.get(candidateAction);
					if (actionDef.getDynamicMenuIDs()
							.contains(pDynamicMenuID)) {
						availableActions.add(actionDef);
					}
				}
			}
		}

		// Sort actions
		Collections.sort(availableActions, new ActionDefinitionComparator());

		return availableActions;
	}

	@Override
	public IActionContribution getActionByID(String pActionID) {
		ActionDefinition def = actionDefsByID.get(pActionID);
		if (def == null) {
			throw new RuntimeException("Action " + pActionID + " not found.");
		}
		// A definition with no instance means the maps are out of step, which is reported as an
		// error.
		IActionContribution action = actionByActionDef.get(def);
		if (action == null) {
			throw new RuntimeException("General Error: Actions and ActionDefs are out of sync in the cache...");
		}
		return action;
	}

	@Override
	public ActionDefinition getActionDefinitionByID(String pActionID) {
		ActionDefinition def = actionDefsByID.get(pActionID);
		if (def == null) {
			throw new RuntimeException("Action " + pActionID + " not found.");
		}
		return def;
	}

	@Override
	public String getActionLabel(ActionDefinition pActionDef, Locale pLocale) {
		return pActionDef.getActionLabel(pLocale);
	}

	/**
	 * An unknown ID is ignored. The instance is detached from the classes getAcceptedClasses
	 * reports now, so these must match the ones reported when it was added. Class sets that become
	 * empty stay in actionCache.
	 */
	@Override
	public synchronized void removeAction(String pActionId) {
		ActionDefinition def = actionDefsByID.remove(pActionId);
		if (def != null) {
			IActionContribution action = actionByActionDef.remove(def);
			if (action != null) {
				Class<?>[] classes = action.getAcceptedClasses();
				if (classes != null) {
					for (Class<?> clazz : classes) {
						Set<IActionContribution> classActions = actionCache.get(clazz);
						if (classActions != null) {
							classActions.remove(action);
						}
					}
				} else {
					genericActions.remove(action);
				}
				actionDefByAction.remove(action);
			}
		}
	}
}
