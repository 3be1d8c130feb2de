package com.drarara.ui.commons.util.preferences;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.jface.preference.IPreferencePage;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * This class represents a storage preference node (Used to load preferences into IPreferenceStore).
 * 
 *
 */
public class StoragePreferenceNode extends AbstractPreferenceNode {

	/**
	 * id of the storage node.
	 */
	private String id;

	/**
	 * name of the preferences contained in this node.
	 */
	protected Set<String> preferences = new HashSet<String>();
	/**
	 * Every key registered in this node is reset against this store.
	 */
	private IPreferenceStore preferenceStore;

	/**
	 * Construct the storage preference node.
	 * 
	 * @param pId
	 *            the id of the node.
	 * @param pPreferenceStore
	 *            The associated preference store
	 */
	public StoragePreferenceNode(final String pId, final IPreferenceStore pPreferenceStore) {
		id = pId;
		this.preferenceStore = pPreferenceStore;
	}

	@Override
	public String getId() {
		return id;
	}

	/**
	 * Registers a new preference in the node.
	 * 
	 * @param pKey
	 *            the new preference.
	 */
	public void addPreference(final String pKey) {
		preferences.add(pKey);
	}

	public IPreferenceStore getPreferenceStore() {
		return preferenceStore;
	}

	/**
	 * Removes a preference from the node.
	 * 
	 * @param key
	 *            name of the preference to remove.
	 * @return true if the node is empty afterwards.
	 */
	public boolean removePreference(final String key) {
		// Returns whether the node has no preferences left, so callers can drop empty nodes.
		preferences.remove(key);
		return isEmpty();
	}

	/**
	 * Determines if the node is empty or not (Has preferences associated).
	 * 
	 * @return true if the node has no preferences associated.
	 */
	public boolean isEmpty() {
		return preferences.isEmpty();
	}
	
	/**
	 * Reset all preferences to default.
	 */
	public void resetAllToDefault() {
		// Iterates over a copy so that changes to the set during reset do not break the loop.
		Set<String> toRemove = new HashSet<String>(preferences);
		for (String name : toRemove) {
			preferenceStore.setToDefault(name);
		}
	}

	@Override
	protected IPreferencePage doCreatePage() {
		// The page gets the live preferences set, not a copy.
		final StoragePreferencePage preferencePage = new StoragePreferencePage(preferences, this);
		// The workbench is not used by init, so null is passed.
		preferencePage.init(null);
		return preferencePage;
	}

}
