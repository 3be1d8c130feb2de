package com.drarara.pulse.pivot.meta;

import com.drarara.commons.util.lang.Assert;

import java.util.Objects;
import java.util.Set;

/**
 * A field of a pivot source: its name, unique in the source, and its type. Two fields with the
 * same name and type are equal, so a field may key filters and cells.
 */
public final class PivotField {

	private final String fieldName;

	private final PivotFieldType fieldType;

	public PivotField(String fieldName, PivotFieldType fieldType) {
		// Both parts are required: equals, hashCode and toString use them without null checks.
		this.fieldName = Assert.assertArgumentNotNull(fieldName, "fieldName");
		this.fieldType = Assert.assertArgumentNotNull(fieldType, "fieldType");
	}

	public String getFieldName() {
		return fieldName;
	}

	public PivotFieldType getFieldType() {
		return fieldType;
	}

	/**
	 * @return the aggregators that the type of this field supports
	 */
	public Set<Aggregator> getSupportedAggregators() {
		return fieldType.getSupportedAggregators();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof PivotField)) {
			return false;
		}
		PivotField other = (PivotField) obj;
		// The types are compared with ==, so fields whose types are equal but distinct objects are
		// not equal.
		return fieldName.equals(other.fieldName) && fieldType == other.fieldType;
	}

	@Override
	public int hashCode() {
		return Objects.hash(fieldName, fieldType);
	}

	@Override
	public String toString() {
		return fieldName + " (" + fieldType + ")";
	}

}
