package com.drarara.mdm.backend.field.registry;

import jakarta.json.Json;
import jakarta.json.JsonObject;
import jakarta.json.JsonReader;
import jakarta.json.JsonString;
import jakarta.json.JsonValue;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The component registry read from the data file componentRegistry.json beside this class: each
 * property of the file names its category, its type, its enum values, its default (when the file
 * gives one, which may be null) and the components that have it.
 */
public class DesignTimeComponentRegistryServiceImpl implements DesignTimeComponentRegistryService {

	private static final String REGISTRY_FILE = "componentRegistry.json"; //$NON-NLS-1$

	private final Map<String, RegistryProperties> mRegistry = new HashMap<>();

	public DesignTimeComponentRegistryServiceImpl() {
		// Each component's list keeps its properties in file order, which is the order
		// getProperties gives back.
		final Map<String, List<RegistryProperty>> properties = new LinkedHashMap<>();
		try (InputStream in = DesignTimeComponentRegistryServiceImpl.class.getResourceAsStream(REGISTRY_FILE);
				JsonReader reader = Json.createReader(in)) {
			for (final JsonValue value : reader.readObject().getJsonArray("properties")) { //$NON-NLS-1$
				final JsonObject property = value.asJsonObject();
				final List<String> enumValues = new ArrayList<>();
				if (property.containsKey("enumValues")) { //$NON-NLS-1$
					// Enum values must be JSON strings, or the cast fails. A property without
					// enumValues gets an empty list.
					property.getJsonArray("enumValues").forEach(enumValue -> enumValues.add(((JsonString) enumValue).getString())); //$NON-NLS-1$
				}
				// The type text must be a constant name of FormFieldComponentPropertyType, or
				// valueOf throws. A "default" key holding JSON null still counts as a default
				// whose value is null, and only an absent key means no default.
				final RegistryProperty registryProperty = new RegistryProperty(property.getString("name"), //$NON-NLS-1$
						property.getString("category"), //$NON-NLS-1$
						EnumSet.of(FormFieldComponentPropertyType.valueOf(property.getString("type"))), enumValues, //$NON-NLS-1$
						property.containsKey("default"), toObject(property.get("default"))); //$NON-NLS-1$ //$NON-NLS-2$
				// The same RegistryProperty instance goes to every component listed, so changing
				// it changes it for all of them.
				for (final JsonValue component : property.getJsonArray("components")) { //$NON-NLS-1$
					properties.computeIfAbsent(((JsonString) component).getString(), k -> new ArrayList<>()).add(registryProperty);
				}
			}
		} catch (final IOException e) {
			// The file is read once, in the constructor, so a read failure makes construction
			// fail.
			throw new UncheckedIOException(e);
		}
		properties.forEach((component, componentProperties) -> mRegistry.put(component, new RegistryProperties(componentProperties)));
	}

	/**
	 * @return the properties of the component, or null when the registry does not know it
	 */
	@Override
	public RegistryProperties getRegistryProperties(final String pComponentName) {
		return mRegistry.get(pComponentName);
	}

	/** @return the default's text (the data file gives each default as text, or null) */
	private static Object toObject(final JsonValue pValue) {
		// Numbers, booleans, JSON null and an absent key all give null.
		return pValue instanceof JsonString ? ((JsonString) pValue).getString() : null;
	}
}
