package com.drarara.ui.commons.mda.prefs;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;

import java.util.List;

import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Static helpers that build a short-lived MDAMRUManager for each call, so nothing is cached
 * between calls.
 */
public final class MDAPreferencesStorageUtil {

	private MDAPreferencesStorageUtil() {
	}


	/**
	 * Adds a subject to the MRU List
	 * 
	 * @param pPrefStore The preference store where the list is stored
	 * @param pPrefKey The preference key for the MRU list
	 * @param pSubject The subject to add to the MRU List
	 */
	public static void addToMRU(IPreferenceStore pPrefStore, String pPrefKey, IDomainSubject pSubject) {
		// A null subject is ignored silently, with no entry written.
		if (pSubject != null) {
			// Add the subject to the MRU
			new MDAMRUManager(pPrefStore, pPrefKey, pSubject.getRealmID(), pSubject.getClass()).addToMRU(pSubject);
		}
	}

	/**
	 * Retrieves the MRUs from the preference store
	 * 
	 * @param pPrefStore The preference store to search
	 * @param pPrefKey The preference key containing the MRUs
	 * @param pObjectClass The expected type for the subject
	 * @param pRealmID The realm where the subject is stored
	 * @return The MRUs
	 */
	@SuppressWarnings("unchecked")
	public static <T extends IDomainSubject> List<T> getMRUs(IPreferenceStore pPrefStore, String pPrefKey, Class<T> pObjectClass, RealmID pRealmID) {
		// Get the MRU manager to load the most recently used subjects
		MDAMRUManager mruManager = new MDAMRUManager(pPrefStore, pPrefKey, pRealmID, pObjectClass);
		// Entries that no longer resolve are loaded as null by the manager's stringToObject.
		// The manager loads objects of pObjectClass only
		return (List<T>) (List<?>) mruManager.getMRUs();
	}

}
