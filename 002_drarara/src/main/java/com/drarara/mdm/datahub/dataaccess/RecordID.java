package com.drarara.mdm.datahub.dataaccess;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The identity of a record of the data hub: the values of its ID attributes by attribute name,
 * such as the primary key of a golden record, or the SourceID and PublisherID of a source record.
 * Two IDs with the same values are equal.
 */
public final class RecordID {

	private final Map<String, Object> values;

	private RecordID(Map<String, ?> values) {
		// An empty ID would identify no record, so at least one attribute value is required.
		if (values.isEmpty()) {
			throw new IllegalArgumentException("A record ID needs at least one attribute value");
		}
		this.values = Collections.unmodifiableMap(new LinkedHashMap<String, Object>(values));
	}

	/**
	 * The ID of a record identified by one attribute.
	 */
	public static RecordID create(String attributeName, Object value) {
		// The value may be null; it still counts as the one attribute value.
		return new RecordID(Collections.singletonMap(attributeName, value));
	}

	/**
	 * The ID of a record identified by several attributes.
	 */
	public static RecordID create(Map<String, ?> values) {
		return new RecordID(values);
	}

	/**
	 * @return the ID attribute values by attribute name
	 */
	public Map<String, Object> asMap() {
		return values;
	}

	@Override
	public boolean equals(Object obj) {
		// Map equality ignores entry order, so IDs built from the same values in any order are
		// equal and have the same hash code.
		return obj instanceof RecordID && values.equals(((RecordID) obj).values);
	}

	@Override
	public int hashCode() {
		return values.hashCode();
	}

	@Override
	public String toString() {
		return "RecordID" + values;
	}

}
