package com.drarara.ui.commons.util.preferences;

import com.drarara.commons.util.lang.StringUtils;
import com.drarara.ui.commons.util.jaxb.JaxbUtils;

import javax.xml.bind.JAXBException;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.eclipse.jface.preference.IPreferenceNode;
import org.eclipse.jface.preference.IPreferenceStore;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Util class to store preferences in special ways
 */
public final class PreferenceStorageUtil {
	private static Logger sLogger = LoggerFactory.getLogger(PreferenceStorageUtil.class);
	/**
	 * Entries separator for List <pstring>
	 */
	private final static String ENTRY_SEPARATOR = "#£$#"; //$NON-NLS-1$

	private PreferenceStorageUtil() {
	}

	/**
	 * Store a list of strings in the preference store for the given key
	 * 
	 * @param pPrefStore
	 *            The preference store to use
	 * @param pKey
	 *            key of the preference
	 * @param pPref
	 *            List of string to store.
	 */
	public static void storeList(final IPreferenceStore pPrefStore, final String pKey, final List<String> pPref) {
		// Every entry, including the last, is followed by the separator. For example, [a,b] gives
		// "a#£$#b#£$#".
		StringBuilder buffer = new StringBuilder();
		for (String pref : pPref) {
			buffer.append(pref);
			buffer.append(ENTRY_SEPARATOR);
		}
		pPrefStore.setValue(pKey, buffer.toString());
	}

	/**
	 * Load a list of string contained in a preference store
	 * 
	 * @param pPrefStore
	 *            Preference Store to load for
	 * @param pKey
	 *            the key of the preference
	 * @return
	 */
	public static List<String> loadList(final IPreferenceStore pPrefStore, final String pKey) {
		String value = pPrefStore.getString(pKey);
		// An unset or empty value yields null, not an empty list, so callers must check for null.
		if (isEmpty(value)) {
			return null;
		}
		String[] tokens = value.split(Pattern.quote(ENTRY_SEPARATOR));
		List<String> res = new ArrayList<String>();
		for (String token : tokens) {
			if (!isEmpty(token)) {
				res.add(token);
			}
		}
		return res;
	}

	private static boolean isEmpty(final String pValue) {
		if ((pValue == null) || (pValue.length() == 0)) {
			return true;
		}
		return false;
	}

	/**
	 * Stores a String
	 * 
	 * @param pPrefStore
	 *            Store to edit
	 * @param pKey
	 *            string key
	 * @param pString
	 *            string to store
	 */
	public static void storeSimple(final IPreferenceStore pPrefStore, final String pKey, final String pString) {
		pPrefStore.setValue(pKey, pString);
	}

	/**
	 * Loads a string if it is set.
	 * 
	 * @param pPrefStore
	 * @param pKey
	 * @return The string or null
	 */
	public static String loadSimple(final IPreferenceStore pPrefStore, final String pKey) {
		// Checking contains first distinguishes an unset key from one whose value is an empty
		// string.
		if (!pPrefStore.contains(pKey)) {
			return null;
		}
		return pPrefStore.getString(pKey);
	}

	/**
	 * Load a preference directly as a JAXB object.
	 * <p>
	 * This is a convenience, preferences are expected to be stored as a string.<br>
	 * JaxbUtils.fromXml() will be used to unmarshall the string into the object.
	 * </p>
	 * <p>
	 * If the class does not have any JAXB counterpart, use the {@link #loadJAXB(IPreferenceStore, String, Class...)}
	 * method specifying the classes list that will be used by JAXB.
	 * </p>
	 * 
	 * @param pIPreferenceStore
	 *            the IPreferenceStore
	 * @param pKey
	 *            the preference key
	 * @param pClass
	 *            this class will be used by JAXB context to unmarshall the object
	 * @return The object or <code>null</code> if it was not defined.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T loadJAXB(final IPreferenceStore pIPreferenceStore, final String pKey, final Class<T> pClass) {
		// The target class is passed as the JAXB context class, so it must be JAXB-bindable
		// itself.
		return (T) loadJAXB(pIPreferenceStore, pKey, pClass, pClass);
	}

	/**
	 * Load a preference directly as a JAXB object.
	 * <p>
	 * This is a convenience, preferences are expected to be stored as a string.<br>
	 * JaxbUtils.fromXml() will be used to unmarshall the string into the first object.
	 * </p>
	 * 
	 * @param pIPreferenceStore
	 *            the IPreferenceStore
	 * @param pKey
	 *            the preference key
	 * @param pClasses
	 *            The classes that will be used by JAXB context to load the object</br> The first one will always be the expected object class.
	 * @return The object or <code>null</code> if it was not defined.
	 */
	public static Object loadJAXB(final IPreferenceStore pIPreferenceStore, final String pKey, final Class<?>... pClasses) {
		String content = pIPreferenceStore.getString(pKey);
		// Blank or unset content returns null without unmarshalling.
		if (StringUtils.hasText(content)) {
			try {
				return JaxbUtils.fromXml(content, pClasses);
			} catch (JAXBException e) {
				// An unreadable value is reset to its default, so the next load does not fail
				// again.
				pIPreferenceStore.setToDefault(pKey);
				sLogger.warn("Could not unmarshall preferences " + pKey, e);
				return null;
			}
		}
		return null;
	}

	/**
	 * Marshall an object to a string and store it into the preference as a string.
	 * 
	 * @param pPreferenceStore
	 * @param pKey
	 * @param pClass
	 * @param pObject
	 */
	public static <T> void storeJAXB(final IPreferenceStore pPreferenceStore, final String pKey, final Class<T> pClass, final T pObject) {
		storeJAXB(pPreferenceStore, pKey, pObject, pClass);
	}

	/**
	 * Marshall an object to a string and store it into the preference as a string.
	 * 
	 * @param pPreferenceStore
	 * @param pKey
	 * @param pClass
	 * @param pObject
	 */
	public static void storeJAXB(final IPreferenceStore pPreferenceStore, final String pKey, Object pObject, final Class<?>... pClass) {
		if (pObject == null) {
			// Storing null delegates to the store's setValue with a null value.
			pPreferenceStore.setValue(pKey, null);
		} else {
			try {
				pPreferenceStore.setValue(pKey, JaxbUtils.toXml(pObject, pClass));
			} catch (JAXBException e) {
				sLogger.warn("Could not marshall preference " + pKey, e);
				// Unlike loading, a marshalling failure is propagated to the caller, and the
				// stored value is left unchanged.
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * Reset all preferences to default for all provided node.<br>
	 * This recursively searches in the label nodes
	 * 
	 * @param pSubNodes
	 *            The node to reset.
	 */
	public static void resetToDefault(final IPreferenceNode[] pSubNodes) {
		for (IPreferenceNode iPreferenceNode : pSubNodes) {
			// Label nodes hold no preferences, so only their children are visited.
			if (iPreferenceNode instanceof LabelPreferenceNode) {
				resetToDefault(iPreferenceNode.getSubNodes());
			} else if (iPreferenceNode instanceof StoragePreferenceNode) {
				((StoragePreferenceNode) iPreferenceNode).resetAllToDefault();
				// Nodes of any other type are skipped together with their whole subtree.
				resetToDefault(iPreferenceNode.getSubNodes());
			}
		}
	}
}
