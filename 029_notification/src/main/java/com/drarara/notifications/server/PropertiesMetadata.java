package com.drarara.notifications.server;

import com.drarara.notifications.message.Roles;
import com.drarara.platform.secrets.Secret;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

/**
 * The properties that a notification server plug-in declares for its servers or for its messages,
 * and the conversion of their values from and to the text stored in the repository. Values are
 * typed by their property's class: String, Long, Boolean, Properties (stored as key=value lines),
 * Secret (stored in the secret's string form) and Roles (stored as comma-separated role names,
 * kept as text).
 */
public class PropertiesMetadata {

	private final Map<String, PropertyDef> mProperties = new LinkedHashMap<>();

	private final Locale mLocale;

	public PropertiesMetadata(final List<PropertyDef> pProperties, final Locale pLocale) {
		for (final PropertyDef def : pProperties) {
			// When two definitions share a name, the later one replaces the earlier but keeps its
			// position.
			mProperties.put(def.name(), def);
		}
		mLocale = pLocale;
	}

	/**
	 * @return the locale the labels are meant for; the registered labels are English
	 */
	public Locale getLocale() {
		return mLocale;
	}

	/**
	 * @return the property names in declaration order
	 */
	public Collection<String> getPropertyNames() {
		// A snapshot, so it does not change if the map does.
		return Collections.unmodifiableCollection(new ArrayList<>(mProperties.keySet()));
	}

	public boolean hasProperty(final String pName) {
		return mProperties.containsKey(pName);
	}

	public int getIndex(final String pName) {
		return def(pName).index();
	}

	public String getLabel(final String pName) {
		final String label = def(pName).label();
		// A property with no label shows its name.
		return label == null ? pName : label;
	}

	/**
	 * @return the description, null when none was declared
	 */
	public String getDescription(final String pName) {
		return def(pName).description();
	}

	public Class<?> getPropertyClass(final String pName) {
		return def(pName).type();
	}

	public boolean isMandatory(final String pName) {
		return def(pName).mandatory();
	}

	public boolean isSubstitution(final String pName) {
		return def(pName).substitution();
	}

	/**
	 * @return the values to choose from, null when the value is free
	 */
	public List<String> getLovValues(final String pName) {
		return def(pName).lovValues();
	}

	/**
	 * Reads a stored value. A null or empty text gives null.
	 *
	 * @throws IllegalArgumentException when the text is not a value of the property's class
	 */
	public Object fromString(final String pName, final String pValue) {
		// Checked before the type lookup, so an empty value of an undeclared property gives null
		// rather than an error.
		if (pValue == null || pValue.isEmpty()) {
			return null;
		}
		final Class<?> type = getPropertyClass(pName);
		if (Long.class.equals(type)) {
			// Numbers and booleans are trimmed first, so " 42 " gives 42. Boolean.valueOf never
			// fails: any text but "true" in any case gives false.
			return Long.valueOf(pValue.trim());
		} else if (Integer.class.equals(type)) {
			return Integer.valueOf(pValue.trim());
		} else if (Boolean.class.equals(type)) {
			return Boolean.valueOf(pValue.trim());
		} else if (Properties.class.equals(type)) {
			return toProperties(pValue);
		} else if (Secret.class.equals(type)) {
			return Secret.fromString(pValue);
		}
		// String and Roles values stay text.
		return pValue;
	}

	/**
	 * Writes a value in its stored form; null gives null.
	 */
	public String toString(final String pName, final Object pValue) {
		if (pValue == null) {
			return null;
		}
		if (pValue instanceof Secret) {
			// A Secret is written in its string form, which fromString reads back.
			return ((Secret) pValue).asString();
		}
		if (pValue instanceof Properties) {
			final StringBuilder builder = new StringBuilder();
			// Keys are sorted, so the same properties always give the same text: a=1 and b=2 come
			// out in that order whatever order they were added in. stringPropertyNames skips
			// entries whose key or value is not a String.
			for (final Map.Entry<String, String> entry : new TreeMap<>(toStringMap((Properties) pValue)).entrySet()) {
				if (builder.length() > 0) {
					builder.append('\n');
				}
				// Escaped so that toProperties reads back the same key and value.
				builder.append(escape(entry.getKey(), true)).append('=').append(escape(entry.getValue(), false));
			}
			return builder.toString();
		}
		if (pValue instanceof Roles) {
			// Roles values are never written.
			throw new IllegalArgumentException("A role provider is not a stored value of " + pName);
		}
		// Long, Integer, Boolean and String values use their own toString, which fromString reads
		// back.
		return pValue.toString();
	}

	/**
	 * Every per-property getter throws IllegalArgumentException for an undeclared name.
	 */
	private PropertyDef def(final String pName) {
		final PropertyDef def = mProperties.get(pName);
		if (def == null) {
			throw new IllegalArgumentException("Unknown property " + pName);
		}
		return def;
	}

	/**
	 * Reads key=value lines in the format of {@link Properties#load(java.io.Reader)}.
	 */
	static Properties toProperties(final String pText) {
		final Properties properties = new Properties();
		try {
			properties.load(new StringReader(pText));
		} catch (final IOException | IllegalArgumentException e) {
			// Properties.load throws IllegalArgumentException for a malformed Unicode escape. Both
			// kinds of failure come out as one IllegalArgumentException.
			throw new IllegalArgumentException("Invalid properties: " + e.getMessage(), e);
		}
		return properties;
	}

	private static Map<String, String> toStringMap(final Properties pProperties) {
		final Map<String, String> result = new LinkedHashMap<>();
		for (final String name : pProperties.stringPropertyNames()) {
			result.put(name, pProperties.getProperty(name));
		}
		return result;
	}

	/**
	 * The output must read back unchanged through Properties.load.
	 */
	private static String escape(final String pText, final boolean pKey) {
		final StringBuilder builder = new StringBuilder();
		for (int i = 0; i < pText.length(); i++) {
			final char c = pText.charAt(i);
			switch (c) {
			case '\\':
				builder.append("\\\\");
				break;
			// Line breaks and tabs are written as escapes, so each entry stays on one line.
			case '\n':
				builder.append("\\n");
				break;
			case '\r':
				builder.append("\\r");
				break;
			case '\t':
				builder.append("\\t");
				break;
			// '=' and ':' would end a key, and '#' or '!' at the start of a line would begin a
			// comment. Escaped anywhere, they still read back as themselves.
			case '=':
			case ':':
			case '#':
			case '!':
				builder.append('\\').append(c);
				break;
			case ' ':
				// A space would end a key, so it is escaped anywhere in a key. In a value, load
				// drops leading spaces, so only a space at the start needs escaping.
				builder.append(pKey || i == 0 ? "\\ " : " ");
				break;
			default:
				builder.append(c);
			}
		}
		return builder.toString();
	}
}
