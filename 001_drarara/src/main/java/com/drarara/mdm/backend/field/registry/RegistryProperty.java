package com.drarara.mdm.backend.field.registry;

import java.util.List;
import java.util.Set;

/**
 * A property of a component of the registry: its name, the category that groups it in the
 * property sheets, the types of values it takes, the values it is limited to (for
 * {@link FormFieldComponentPropertyType#COMPONENT_ENUM}) and its default value.
 */
public final class RegistryProperty {

	private final String mPropertyName;
	private final String mCategory;
	/**
	 * An EnumSet iterates in declaration order, so the "first" type is the one declared first in
	 * FormFieldComponentPropertyType.
	 */
	private final Set<FormFieldComponentPropertyType> mTypes;
	private final List<String> mEnumValues;
	/**
	 * Tells a null default apart from no default, which mDefaultValue alone cannot do.
	 */
	private final boolean mWithDefaultValue;
	private final Object mDefaultValue;

	/**
	 * @param pTypes the value types, the first being the one the property sheet edits
	 * @param pWithDefaultValue whether the property has a default value, which may be null
	 */
	public RegistryProperty(final String pPropertyName, final String pCategory, final Set<FormFieldComponentPropertyType> pTypes,
			final List<String> pEnumValues, final boolean pWithDefaultValue, final Object pDefaultValue) {
		mPropertyName = pPropertyName;
		mCategory = pCategory;
		// The set and the list are stored as given, so changes to the caller's collections show
		// here.
		mTypes = pTypes;
		mEnumValues = pEnumValues;
		mWithDefaultValue = pWithDefaultValue;
		mDefaultValue = pDefaultValue;
	}

	public String getPropertyName() {
		return mPropertyName;
	}

	public String getCategory() {
		return mCategory;
	}

	public Set<FormFieldComponentPropertyType> getTypes() {
		return mTypes;
	}

	public List<String> getEnumValues() {
		return mEnumValues;
	}

	public boolean isWithDefaultValue() {
		return mWithDefaultValue;
	}

	public Object getDefaultValue() {
		return mDefaultValue;
	}
}
