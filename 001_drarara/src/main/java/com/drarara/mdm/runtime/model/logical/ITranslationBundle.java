package com.drarara.mdm.runtime.model.logical;

import java.io.Serializable;
import java.util.Locale;
import java.util.Set;

/**
 * A Translation bundle for a specific locale.
 * 
 * 
 */
public interface ITranslationBundle extends Serializable {

	/**
	 * Returns the locale of this bundle
	 * 
	 * @return the locale of this bundle
	 */
	public Locale getLocale();

	/**
	 * Returns the translation keys
	 * 
	 * @return the set of translation keys
	 */
	public Set<String> getKeys();

	/**
	 * Checks whether this bundle contains the translation key passed as an argument.
	 * 
	 * @param key
	 *            the translation key to test
	 * @return true if this bundle contains the translation key
	 */
	public boolean containsKey(String key);

	/**
	 * Retrieve translation value for the given key
	 *
	 * @param key
	 *            the translation key
	 * @return the translation value or <code>null</code> if this translation bundle does not contain the translation
	 *         key.
	 */
	public String getValue(String key);

}
