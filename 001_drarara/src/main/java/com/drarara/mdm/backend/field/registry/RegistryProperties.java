package com.drarara.mdm.backend.field.registry;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The properties of one component of the registry, by name.
 */
public final class RegistryProperties {

	/**
	 * A linked map keeps the order of the given list.
	 */
	private final Map<String, RegistryProperty> mProperties = new LinkedHashMap<>();

	public RegistryProperties(final List<RegistryProperty> pProperties) {
		for (final RegistryProperty property : pProperties) {
			// A later property with the same name replaces the earlier one but keeps the earlier
			// one's position.
			mProperties.put(property.getPropertyName(), property);
		}
	}

	/**
	 * @return the property of that name, or null when the component has none
	 */
	public RegistryProperty getProperty(final String pPropertyName) {
		return mProperties.get(pPropertyName);
	}

	/**
	 * @return the properties of the component, in the order given
	 */
	public Collection<RegistryProperty> getProperties() {
		// A live view of the map, not a copy.
		return mProperties.values();
	}
}
