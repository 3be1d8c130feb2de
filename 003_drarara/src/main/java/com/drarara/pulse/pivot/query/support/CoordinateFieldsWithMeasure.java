package com.drarara.pulse.pivot.query.support;

import com.drarara.pulse.pivot.meta.PivotField;
import com.drarara.pulse.pivot.query.QueryMeasure;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Key of one result cell by the values of its row fields, those of its column fields, and its
 * measure. A null side stands for the total over all the values of that side: (null, null) is the
 * grand total of the measure.
 */
public final class CoordinateFieldsWithMeasure {

	private final Map<PivotField, Object> rowValues;

	private final Map<PivotField, Object> columnValues;

	private final QueryMeasure measure;

	public CoordinateFieldsWithMeasure(Map<PivotField, Object> rowValues, Map<PivotField, Object> columnValues, QueryMeasure measure) {
		// Each side is copied so the key's hash cannot change after creation. Null stays null,
		// since it marks a total side and does not equal an empty map.
		this.rowValues = rowValues == null ? null : new HashMap<>(rowValues);
		this.columnValues = columnValues == null ? null : new HashMap<>(columnValues);
		this.measure = measure;
	}

	/**
	 * @return the same cell keyed by the values of its row and column fields merged, the column
	 *         values winning when both sides hold a field
	 */
	public CoordinateAllFieldsWithMeasure createCoordinateAllFields() {
		Map<PivotField, Object> allValues = new HashMap<>();
		if (rowValues != null) {
			allValues.putAll(rowValues);
		}
		if (columnValues != null) {
			// The columns are put after the rows, so a field on both sides takes its column value.
			// For example, rows {A=1} and columns {A=2, B=3} give {A=2, B=3}. (null, null) gives
			// an empty map.
			allValues.putAll(columnValues);
		}
		return new CoordinateAllFieldsWithMeasure(allValues, measure);
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof CoordinateFieldsWithMeasure)) {
			return false;
		}
		CoordinateFieldsWithMeasure other = (CoordinateFieldsWithMeasure) obj;
		return Objects.equals(rowValues, other.rowValues) && Objects.equals(columnValues, other.columnValues)
				&& Objects.equals(measure, other.measure);
	}

	@Override
	public int hashCode() {
		return Objects.hash(rowValues, columnValues, measure);
	}

	@Override
	public String toString() {
		return "rows=" + rowValues + ", columns=" + columnValues + ", measure=" + measure;
	}

}
