package com.drarara.ui.platform.data.preferences.userfilters;

import com.drarara.mdm.runtime.model.dataaccess.INavigationNode;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;

/**
 * Where a user-defined filter applies: on the view itself (the root) and on the navigations
 * towards it that are enabled. A new scope applies on the root only.
 */
public class FilterScope {

	/**
	 * Identifies a navigation node by the name of the view it starts from and its own name.
	 */
	public static final class NavigationNodeId {

		private final String mFromViewName;

		private final String mNavName;

		public NavigationNodeId(String pFromViewName, String pNavName) {
			mFromViewName = pFromViewName;
			mNavName = pNavName;
		}

		public String getFromViewName() {
			return mFromViewName;
		}

		public String getNavName() {
			return mNavName;
		}

		@Override
		public boolean equals(Object pObj) {
			// Equality and hash use both names, and Objects.equals lets null names match. Lookups
			// work with an id built anew on each call.
			return pObj instanceof NavigationNodeId && Objects.equals(mFromViewName, ((NavigationNodeId) pObj).mFromViewName)
					&& Objects.equals(mNavName, ((NavigationNodeId) pObj).mNavName);
		}

		@Override
		public int hashCode() {
			return Objects.hash(mFromViewName, mNavName);
		}
	}

	/**
	 * A new scope applies on the root.
	 */
	private boolean mRootEnabled = true;

	/**
	 * Keeps the order of enabling. Enabling an already enabled node leaves its place unchanged.
	 */
	private final Set<NavigationNodeId> mEnabledNavNodeIDs = new LinkedHashSet<>();

	public boolean isRootEnabled() {
		return mRootEnabled;
	}

	public void setRootEnabled(boolean pRootEnabled) {
		mRootEnabled = pRootEnabled;
	}

	public boolean isEnabled(INavigationNode pNode) {
		// Builds a new id per call, so it relies on value equality of NavigationNodeId.
		return mEnabledNavNodeIDs.contains(idOf(pNode));
	}

	public void setEnabled(INavigationNode pNode, boolean pEnabled) {
		setEnabled(idOf(pNode), pEnabled);
	}

	public void setEnabled(NavigationNodeId pNodeId, boolean pEnabled) {
		if (pEnabled) {
			mEnabledNavNodeIDs.add(pNodeId);
		} else {
			mEnabledNavNodeIDs.remove(pNodeId);
		}
	}

	/**
	 * @return the enabled navigation nodes, in the order they were enabled
	 */
	public Set<NavigationNodeId> getEnabledNavNodeIDs() {
		// A read-only view that reflects later enabling and disabling.
		return Collections.unmodifiableSet(mEnabledNavNodeIDs);
	}

	private static NavigationNodeId idOf(INavigationNode pNode) {
		// A node is identified by its view name and its own name, so two node objects with the
		// same names count as the same navigation.
		return new NavigationNodeId(pNode.getView().getViewName(), pNode.getName());
	}

}
