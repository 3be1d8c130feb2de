/*
 * Describes one named form section: its display names and descriptions for each locale, and the
 * attribute descriptors it contains. Text for a locale is resolved by
 * getLocalizedStringWithFallback over the LocalizedStringMapSource wrappers. Instances serve as
 * keys of the flow and grid layout maps. The class does not override equals or hashCode, so those
 * maps match sections by identity, and lookups must use the same instances that built the layouts.
 */
package com.drarara.mdm.dataui.bo;

import static com.drarara.commons.util.i18n.LocaleFallbackUtil.getLocalizedStringWithFallback;
import static com.drarara.commons.util.lang.Assert.assertArgumentNotNull;

import com.drarara.commons.util.collections.ListUtil;
import com.drarara.commons.util.i18n.LocaleFallbackUtil.LocalizedStringMapSource;

import java.io.Serializable;
import java.util.Collection;
import java.util.Locale;
import java.util.Map;

public class FormSectionDescriptor implements Serializable {

	private String name;

	private final LocalizedStringMapSource displayNames;

	private final LocalizedStringMapSource descriptions;

	private Collection<AttributeDescriptor> attributeDescriptors;

	/**
	 * All four arguments are checked for null before any field is set.
	 */
	public FormSectionDescriptor(final String name, final Map<Locale, String> displayNames, final Map<Locale, String> descriptions, final Collection<AttributeDescriptor> attributeDescriptors) {
		assertArgumentNotNull(name, "name");
		assertArgumentNotNull(displayNames, "displayNames");
		assertArgumentNotNull(descriptions, "descriptions");
		assertArgumentNotNull(attributeDescriptors, "attributeDescriptors");
		this.name = name;
		this.displayNames = new LocalizedStringMapSource(displayNames);
		this.descriptions = new LocalizedStringMapSource(descriptions);
		this.attributeDescriptors = ListUtil.immutableCopy(attributeDescriptors);
	}

	public String getName() {
		return name;
	}

	public String getDisplayName(final Locale locale) {
		return getLocalizedStringWithFallback(locale, this.displayNames);
	}

	public String getDescription(final Locale locale) {
		return getLocalizedStringWithFallback(locale, this.descriptions);
	}

	public Collection<AttributeDescriptor> getAttributeDescriptors() {
		return attributeDescriptors;
	}

	@Override
	public String toString() {
		// Prints only the name, for example FormSectionDescriptor [address].
		return new StringBuilder("FormSectionDescriptor [").append(name).append("]").toString();
	}

}
