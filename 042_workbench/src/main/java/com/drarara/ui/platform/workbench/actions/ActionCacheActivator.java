/*
 * Wraps one ActionCache per constructed instance and exposes the latest one statically, so
 * contributions and handlers in this package share one registry of actions. Every IActionCache
 * method forwards unchanged to that inner cache, so calls made on the instance and calls made
 * through getActionCacheInstance see the same data.
 */
package com.drarara.ui.platform.workbench.actions;

import com.drarara.ui.commons.util.images.IImageProvider;
import com.drarara.ui.commons.util.old.actions.ActionCache;
import com.drarara.ui.commons.util.old.actions.ActionDefinition;
import com.drarara.ui.commons.util.old.actions.ActionSelection;
import com.drarara.ui.commons.util.old.actions.IActionCache;
import com.drarara.ui.commons.util.old.actions.IActionContribution;
import com.drarara.ui.commons.util.old.actions.IActionLabelProvider;

import java.util.List;
import java.util.Locale;
import java.util.Set;

public class ActionCacheActivator implements IActionCache {

	/**
	 * Overwritten by each construction, so only the newest activator's cache can be reached
	 * statically.
	 */
	private static ActionCacheActivator sInstance;
	private IActionCache mActionCache;

	public ActionCacheActivator() {
		// A second instance replaces the static reference, and the earlier cache can no longer be
		// reached through getActionCacheInstance.
		sInstance = this;
		mActionCache = new ActionCache();
	}
	
	public static IActionCache getActionCacheInstance(){
		// This throws NullPointerException if it is called before any ActionCacheActivator exists,
		// because sInstance is still null then.
		return sInstance.mActionCache;
	}

	@Override
	public void addAction(String pActionID, String pActionClassName,
			Set<String> pDynamicMenuIDs, String pIconKey, int pPosition,
			IActionLabelProvider pLabelProvider, IImageProvider pImageProvider,
			ClassLoader pClassLoader) {
		// Anything added here is returned by the static accessor at once, because both paths use
		// the same mActionCache.
		mActionCache.addAction(pActionID, pActionClassName, pDynamicMenuIDs, pIconKey, pPosition, pLabelProvider, pImageProvider, pClassLoader);
	}

	@Override
	public IActionContribution getActionByID(String pActionID) {
		return mActionCache.getActionByID(pActionID);
	}

	@Override
	public List<ActionDefinition> getEnabledActions(String pDynamicMenuID,
			ActionSelection pSelection) {
		return mActionCache.getEnabledActions(pDynamicMenuID, pSelection);
	}
	
	@Override
	public List<ActionDefinition> getAvailableActions(String pDynamicMenuID,
			Class<?> pClass) {
		return mActionCache.getAvailableActions(pDynamicMenuID, pClass);
	}
	

	@Override
	public String getActionLabel(ActionDefinition pActionDef, Locale pLocale) {
		return mActionCache.getActionLabel(pActionDef, pLocale);
	}

	@Override
	public void removeAction(String pActionId) {
		// Removal goes through the shared cache, so it also affects items built later by
		// ActionsContribution.
		mActionCache.removeAction(pActionId);
	}
	@Override
	public ActionDefinition getActionDefinitionByID(String pActionID) {
		return mActionCache.getActionDefinitionByID(pActionID);
	}

	

}
