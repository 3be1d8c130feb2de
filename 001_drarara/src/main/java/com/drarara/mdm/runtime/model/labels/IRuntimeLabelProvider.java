package com.drarara.mdm.runtime.model.labels;

import java.util.Locale;

/**
 * Provides labels for runtime metadata.
 */
public interface IRuntimeLabelProvider {
	/**
	 * @return the singular label for this element, in the given language.
	 * Only elements which can have singular labels, such as business or system entities,
	 * should be passed as parameters to this method.
	 */
	public String getLabel(Object pObject, Locale pLocale);
	/**
	 * @return the plural label for this element, in the given language.
	 * Only elements which can have plural labels, such as business or system entities,
	 * should be passed as parameters to this method.
	 */
	public String getPluralLabel(Object pObject, Locale pLocale);
	
	/**
	 * @return the description for this element, in the given language, or null if no description.
	 */
	public String getDescription(Object pObject, Locale pLocale);
}
