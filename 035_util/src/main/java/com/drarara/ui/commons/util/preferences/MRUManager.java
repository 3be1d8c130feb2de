package com.drarara.ui.commons.util.preferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.eclipse.jface.preference.IPreferenceStore;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class to manage most recently used values in preferences.
 * 
 * @param <T>
 */
public abstract class MRUManager<T> {
	/**
	 * Keeps up to MRU_MAX_ENTRIES string ids in one preference key, with the most recent first.
	 */
	private static Logger sLogger = LoggerFactory.getLogger(MRUManager.class);
	private static final int MRU_MAX_ENTRIES = 5;

	private int mMRUMaxEntries = MRU_MAX_ENTRIES;
	private IPreferenceStore mPrefStore;
	private String mPrefKey;

	public MRUManager(IPreferenceStore pPrefStore, String pPrefKey) {
		mPrefStore = pPrefStore;
		mPrefKey = pPrefKey;
	}

	/**
	 * Converts a string id in a corresponding object. Should remove something if objects cannot be found again. The lists of ids and objects must be kept
	 * aligned!
	 * 
	 * @param pStringID
	 *            The elements in the MRU
	 * @return
	 */
	protected abstract T stringToObject(String pStringID);

	/**
	 * Converts an object to a string id.
	 * 
	 * @param pObject
	 *            The MRU object
	 * @return
	 */
	protected abstract String objectToString(T pObject);

	/**
	 * Adds an object to the MRU.
	 * 
	 * @param pObject
	 */
	public void addToMRU(T pObject) {
		if (pObject == null) {
			return;
		}

		// Null means nothing is stored yet.
		List<String> latests = getMRUStrings();
		if (latests == null) {
			latests = new ArrayList<String>();
		}

		String newMRUStringID = objectToString(pObject);
		// Any existing occurrence is moved to the front. For example, [a,b,c,d,e] plus c gives
		// [c,a,b,d,e].
		latests.remove(newMRUStringID);
		latests.add(0, newMRUStringID);

		sLogger.debug("{} ({}) added to MRU {}", pObject.toString(), newMRUStringID, mPrefKey);

		// Trim size
		if (latests.size() > mMRUMaxEntries) {
			// subList returns a view, but storeMRUStrings copies it before storing.
			latests = latests.subList(0, mMRUMaxEntries);
			sLogger.debug("MRU {} trimmed to {} values", mPrefKey, mMRUMaxEntries);
		}
		storeMRUStrings(latests);
	}

	/**
	 * Returns the MRU element.
	 * 
	 * @return
	 */
	public List<? extends T> getMRUs() {
		List<String> mruIDs = getMRUStrings();
		if ((mruIDs == null) || mruIDs.isEmpty()) {
			return Collections.emptyList();
		}

		// Entries whose object cannot be resolved are dropped, ids that now map differently are
		// rewritten, and duplicates keep their first, most recent position.
		List<String> cleanedUpIDs = new ArrayList<String>();
		Map<String, T> idToObject = new HashMap<String, T>();
		ListIterator<String> iterator = mruIDs.listIterator();
		while (iterator.hasNext()) {
			String originalStringID = iterator.next();
			T result = stringToObject(originalStringID);
			if (result == null) {
				sLogger.debug("ID {} from MRU {} does not exist anymore", originalStringID, mPrefKey);
				continue;
			}
			String newID = objectToString(result);
			if (!originalStringID.equals(newID)) {
				sLogger.debug("ID changed from {} to {} in MRU {}", originalStringID, newID, mPrefKey);
			}
			if (!cleanedUpIDs.contains(newID)) {
				cleanedUpIDs.add(newID);
				idToObject.put(newID, result);
			} else {
				sLogger.debug("Duplicate ID {} in MRU {}", newID, mPrefKey);
			}
		}

		// The store is written back only when cleanup changed the list, so reading usually does
		// not write.
		if (!mruIDs.equals(cleanedUpIDs)) {
			sLogger.debug("Store cleaned up MRU {} with {} clean records", mPrefKey, cleanedUpIDs.size());
			storeMRUStrings(cleanedUpIDs);
		}

		// The result keeps the order of cleanedUpIDs.
		List<T> objects = new ArrayList<T>(cleanedUpIDs.size());
		for (String id : cleanedUpIDs) {
			objects.add(idToObject.get(id));
		}

		return objects;
	}

	private void storeMRUStrings(List<String> pMRUs) {
		// Duplicates are removed again here, keeping the first occurrence.
		List<String> result = new ArrayList<String>();
		for (String mru : pMRUs) {
			if (!result.contains(mru)) {
				result.add(mru);
			}
		}
		PreferenceStorageUtil.storeList(mPrefStore, mPrefKey, result);
	}

	protected List<String> getMRUStrings() {
		return PreferenceStorageUtil.loadList(mPrefStore, mPrefKey);
	}
}
