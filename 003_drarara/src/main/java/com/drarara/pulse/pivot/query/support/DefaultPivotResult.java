/*
 * Holds pivot query results as a map from coordinate keys to measure values, together with the row
 * header, column header and measures it was built from. At construction each key is converted with
 * createCoordinateAllFields into a second map. getMeasureValue builds that kind of key from the
 * merged value maps of a row node and a column node, so every lookup goes through the second map.
 */
package com.drarara.pulse.pivot.query.support;

import static com.drarara.commons.util.lang.Assert.assertArgumentNotNull;

import com.drarara.commons.util.lang.Assert;
import com.drarara.pulse.pivot.meta.PivotField;
import com.drarara.pulse.pivot.query.PivotHeader;
import com.drarara.pulse.pivot.query.PivotHeaderNode;
import com.drarara.pulse.pivot.query.PivotResult;
import com.drarara.pulse.pivot.query.QueryMeasure;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DefaultPivotResult implements PivotResult {
	private final Map<CoordinateFieldsWithMeasure, Object> dataMatrix;
	private final Map<CoordinateAllFieldsWithMeasure, Object> dataMatrixAllFields;
	private final PivotHeader rowHeader;
	private final PivotHeader columnHeader;
	private final List<QueryMeasure> measures;

	/**
	 * Private, so instances are created only through fromStructuredData.
	 */
	private DefaultPivotResult(PivotHeader rowHeader, PivotHeader columnHeader, List<QueryMeasure> measures,
			Map<CoordinateFieldsWithMeasure, Object> dataMatrix) {
		super();
		this.rowHeader = assertArgumentNotNull(rowHeader);
		this.columnHeader = assertArgumentNotNull(columnHeader);
		this.measures = assertArgumentNotNull(measures);
		this.dataMatrix = assertArgumentNotNull(dataMatrix);

		// Built once here so that each lookup is a single hash get; if two original keys convert
		// to equal keys, the entry met later overwrites the earlier one.
		Map<CoordinateAllFieldsWithMeasure, Object> dataMatrixAllFields = new HashMap<CoordinateAllFieldsWithMeasure, Object>();
		for(Map.Entry<CoordinateFieldsWithMeasure, Object> entry :dataMatrix.entrySet()){
			dataMatrixAllFields.put(entry.getKey().createCoordinateAllFields(), entry.getValue());
		}
		this.dataMatrixAllFields = dataMatrixAllFields;
	}

	public static DefaultPivotResult fromStructuredData(PivotHeader rowHeader, PivotHeader columnHeader, List<QueryMeasure> measures, Map<CoordinateFieldsWithMeasure, Object> dataMatrix) {

		return new DefaultPivotResult(rowHeader, columnHeader, measures, dataMatrix);
	}

	@Override
	public PivotHeader getRowHeader() {
		return this.rowHeader;
	}


	@Override
	public PivotHeader getColumnHeader() {
		return this.columnHeader;
	}

	@Override
	public List<QueryMeasure> getMeasures() {
		return this.measures;
	}

	@Override
	public Object getMeasureValue(PivotHeaderNode rowNode, PivotHeaderNode columnNode, QueryMeasure measure) {
		// Either node may be null, but not both.
		Assert.assertState(rowNode!=null || columnNode !=null, "At least rowNode or columnNode should not be null");
		Assert.assertArgumentNotNull(measure, "Measure must not be null");
		Map<PivotField, Object> headerNodeValues = new HashMap<PivotField, Object>();
		if(rowNode!=null){
			headerNodeValues.putAll(rowNode.getValueMap());
		}
		// Column values are merged after row values, so a pivot field present on both axes takes
		// the column node's value.
		if(columnNode!=null){
			headerNodeValues.putAll(columnNode.getValueMap());
		}
		// Returns null when no stored key equals the one built from these merged values and the
		// measure.
		return dataMatrixAllFields.get(new CoordinateAllFieldsWithMeasure(headerNodeValues, measure));
	}

	@Override
	public String toString() {
		// Lists only the original map, one key : value pair per line.
		String res = "Default Pivot Result dataMatrix :";
		for(Map.Entry<CoordinateFieldsWithMeasure, Object> entry :dataMatrix.entrySet()){
			res += "\n" + entry.getKey().toString() + " : " + entry.getValue().toString();
		}
		return res;
	}

	@Override
	public int getNbMeasures() {
		return measures.size();
	}
}
