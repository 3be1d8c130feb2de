/*
 * Holds the identity of a business object view together with its display names and descriptions
 * keyed by locale, and answers a locale's text for either through LocaleFallbackUtil.
 */
package com.drarara.mdm.dataui.bo;

import com.drarara.commons.util.i18n.LocaleFallbackUtil;
import com.drarara.commons.util.i18n.LocaleFallbackUtil.LocalizedStringMapSource;
import com.drarara.commons.util.lang.Assert;

import java.io.Serializable;
import java.util.Locale;
import java.util.Map;

/**
 * The identity of a business object view with its display name and description in each defined
 * locale.
 */
public final class BusinessObjectViewDescriptor implements Serializable {

	private static final long serialVersionUID = 1L;

	private final BusinessObjectViewId id;

	private final LocalizedStringMapSource displayNames;

	private final LocalizedStringMapSource descriptions;

	public BusinessObjectViewDescriptor(BusinessObjectViewId id, Map<Locale, String> displayNames, Map<Locale, String> descriptions) {
		this.id = Assert.assertArgumentNotNull(id, "id");
		// Assert returns its argument, so each map is checked for null before being wrapped as a
		// lookup source; a null map fails construction here rather than at the first lookup.
		this.displayNames = new LocalizedStringMapSource(Assert.assertArgumentNotNull(displayNames, "displayNames"));
		this.descriptions = new LocalizedStringMapSource(Assert.assertArgumentNotNull(descriptions, "descriptions"));
	}

	public BusinessObjectViewId getId() {
		return id;
	}

	/**
	 * getDescription does the same lookup, only over the descriptions source.
	 */
	public String getDisplayName(Locale locale) {
		return LocaleFallbackUtil.getLocalizedStringWithFallback(locale, displayNames);
	}

	public String getDescription(Locale locale) {
		return LocaleFallbackUtil.getLocalizedStringWithFallback(locale, descriptions);
	}

}
