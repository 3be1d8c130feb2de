/*
 * Keeps a registry of action contributions created from class names, indexed three ways: by
 * accepted element class (or in a generic set when the action accepts any object), by definition
 * in both directions, and by ID. addAction builds and indexes one instance per definition; the
 * query methods filter those indexes by menu ID and selection and sort by position; removeAction
 * takes the action back out of every index. The maps are plain HashMaps with no synchronization.
 */
package com.drarara.ui.commons.util.actions;

import com.drarara.ui.commons.util.images.IImageProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Default implementation of IActionCache.
 *
 */
public class ActionCache implements IActionCache {

	/**
	 * Map of Actions indexed per accepted classes.
	 * Actions with no accepted classes are kept in mGenericActions.
	 */
	private Map<Class<?>,Set<IActionContribution>> mActionCache = new HashMap<Class<?>,Set<IActionContribution>>();
	
	
	/**
	 * Cache of the Generic Actions that work with any type of object.
	 */
	private Set<IActionContribution> mGenericActions = new HashSet<IActionContribution>();
	
	
	/**
	 * Map of Actions indexed per their definition.
	 */
	private Map<ActionDefinition, IActionContribution> mActionByActionDef = new HashMap<>();;
	
	/**
	 * Map of Action definitions indexed per their action
	 */
	private Map<IActionContribution,ActionDefinition> mActionDefByAction = new HashMap<>();;


	/**
	 * Action definitions indexed per their IDs
	 */
	private  Map<String, ActionDefinition> mActionDefsByID = new HashMap<>();


	/**
	 * Comparator for sorting the Actions by position
	 *
	 */
	private class ActionDefinitionComparator implements Comparator<ActionDefinition> {
		/**
		 * Orders definitions by ascending position.
		 */
		@Override
		public int compare(ActionDefinition o1, ActionDefinition o2) {
			// For example, positions 10 and 3 give 7, so the action at 3 sorts first.
			return o1.getPosition() - o2.getPosition();
		}

	}



	@Override
	public void addAction(String pActionID, String pActionClassName, Set<String> pDynamicMenuIDs, String pIconKey, int pPosition, IActionLabelProvider pLabelProvider, IImageProvider pImageProvider, ClassLoader pClassLoader) {
		// The ID is checked before the class is loaded, so a rejected duplicate leaves every map
		// unchanged.
		if (mActionDefsByID.containsKey(pActionID)) {
			throw new RuntimeException("Duplicate Action Def ID Found:"+pActionID);
		}
		ActionDefinition actionDefinition = new ActionDefinition(pActionID, pActionClassName, pDynamicMenuIDs, pIconKey, pPosition, pLabelProvider, pImageProvider);
		String actionClassName = actionDefinition.getActionClassName();
		try {
			// The class is loaded and initialized through the caller's class loader. newInstance
			// needs an accessible no-argument constructor, and this single instance serves every
			// later selection.
			Class<?> actionClass = Class.forName(actionClassName, true, pClassLoader);
			IActionContribution action =  (IActionContribution)actionClass.newInstance();
			// The definition takes its dynamic flag from the instance, not from the caller.
			actionDefinition.setDynamic(action.isDynamic());
			Class<?>[] classes = action.getAcceptedClasses();
			// A null array makes the action generic. An empty array registers it under no class
			// and not as generic, so it is reachable only by ID.
			if (classes!=null) {
				for (Class<?> pass :classes) {
					if (mActionCache.get(pass)==null) {
						mActionCache.put(pass, new HashSet<>());
					}
					mActionCache.get(pass).add(action);
				}
			}else {
				mGenericActions.add(action);
			}
			// These three indexes are written only after instantiation succeeded, so a failed load
			// leaves no definition behind.
			mActionByActionDef.put(actionDefinition, action);
			mActionDefByAction.put(action, actionDefinition);
			mActionDefsByID.put(actionDefinition.getActionID(),actionDefinition);
		} catch (InstantiationException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		} catch (ClassNotFoundException e) {
			// The wrapped message names the definition ID, so a bad class name can be traced to
			// its definition.
			throw new RuntimeException("Action class "+actionClassName+ " defined in action def "+actionDefinition.getActionID()+" cannot be found.", e);
		} catch (ClassCastException cce) {
			throw new RuntimeException("Action class "+actionClassName+ " defined in action def "+actionDefinition.getActionID()+" must be an AbstractAction class.", cce);
		}
	}


	@Override
	public List<ActionDefinition> getEnabledActions(String pDynamicMenuID, ActionSelection pSelection) {
		List<ActionDefinition> enabledActions = new ArrayList<>();
		Set<IActionContribution> candidateActions;
		ActionDefinition actionDef;
		// Lookup uses each element's exact runtime class. An action registered for a superclass or
		// interface is not found for an element of a subclass.
		if (!pSelection.isEmpty()) {
			Set<Class<?>> selectionClasses = pSelection.getSelectedClasses();
			for (Class<?> selectionClass :selectionClasses) {
				candidateActions = mActionCache.get(selectionClass);
				if (candidateActions!=null) {
					for (IActionContribution candidateAction : candidateActions) {
						if (candidateAction.isActionEnabled(pSelection)) {
							actionDef = mActionDefByAction.get(candidateAction);
							if (actionDef.getDynamicMenuIDs().contains(pDynamicMenuID)) {
								enabledActions.add(actionDef);
							}
						}
					}
				}
			}
		}
		// Generic actions are asked even for an empty selection, so each one decides for itself
		// whether an empty selection enables it.
		candidateActions = mGenericActions;	
		for (IActionContribution candidateAction : candidateActions) {
			if (candidateAction.isActionEnabled(pSelection)) {
				actionDef = mActionDefByAction.get(candidateAction);
				if (actionDef.getDynamicMenuIDs().contains(pDynamicMenuID)) {
					enabledActions.add(actionDef);
				}
			}
		}
		// Class-specific and generic matches are merged into one list ordered by position.
		Collections.sort(enabledActions, new ActionDefinitionComparator());
		return enabledActions;
	}

	@Override
	public List<ActionDefinition> getAvailableActions(String pDynamicMenuID, Class<?> pClass) {
		List<ActionDefinition> availableActions = new ArrayList<>();
		ActionDefinition actionDef;
		Set<IActionContribution> candidateActions;
		// A null class gives an empty list. Generic actions are never included, and
		// isActionEnabled is not consulted.
		if (pClass!=null) {
			candidateActions = mActionCache.get(pClass);
			if (candidateActions!=null) {
				for (IActionContribution candidateAction : candidateActions) {
					actionDef = mActionDefByAction.get(candidateAction);
					if (actionDef.getDynamicMenuIDs().contains(pDynamicMenuID)) {
						availableActions.add(actionDef);
					}	
				}
			}
		}
		Collections.sort(availableActions, new ActionDefinitionComparator());
		return availableActions;
	}

	@Override
	public IActionContribution getActionByID(String pActionID) {
		// The lookup goes ID to definition to instance. A missing instance means the maps
		// disagree, which is reported separately from an unknown ID.
		ActionDefinition def = mActionDefsByID.get(pActionID);
		if (def == null) {
			throw new RuntimeException("Action "+pActionID+" not found.");
		}
		IActionContribution action = mActionByActionDef.get(def);
		if (action == null) {
			throw new RuntimeException("General Error: Actions and ActionDefs are out of sync in the cache...");
		}
		return action;
	}

	@Override
	public ActionDefinition getActionDefinitionByID(String pActionID) {
		ActionDefinition def = mActionDefsByID.get(pActionID);
		if (def == null) {
			throw new RuntimeException("Action "+pActionID+" not found.");
		}
		return def;
	}
	
	@Override
	public String getActionLabel(ActionDefinition pActionDef, Locale pLocale) {
		return pActionDef.getActionLabel(pLocale);
	}

	@Override
	public void removeAction(String pActionId) {
		// An unknown ID is ignored without error.
		ActionDefinition def = mActionDefsByID.remove(pActionId);
		if (def!=null) {
			IActionContribution action = mActionByActionDef.remove(def);
			if (action!=null) {
				Class<?>[] classes = action.getAcceptedClasses();
				if (classes!=null) {
					for (Class<?> pass :classes) {
						// Only drop this action; other actions may accept the same class
						Set<IActionContribution> classActions = mActionCache.get(pass);
						if (classActions!=null) {
							classActions.remove(action);
							// Empty sets are dropped, so mActionCache only holds classes that
							// still have at least one action.
							if (classActions.isEmpty()) {
								mActionCache.remove(pass);
							}
						}
					}
				}else {
					mGenericActions.remove(action);
				}
				mActionDefByAction.remove(action);
			}
		}
	}
}
