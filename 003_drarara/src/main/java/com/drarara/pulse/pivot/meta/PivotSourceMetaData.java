/*
 * Holds the list of pivot fields a source exposes and finds fields by name. Lookups scan the list
 * in order and compare names with equals. An unknown name throws IllegalArgumentException, so
 * getPivotFields either returns one field per requested name, in request order, or fails on the
 * first bad one.
 */
package com.drarara.pulse.pivot.meta;

import com.drarara.commons.util.collections.ListUtil;
import com.drarara.commons.util.lang.Assert;
import com.drarara.commons.util.predicate.Predicate;

import java.util.ArrayList;
import java.util.List;

public final class PivotSourceMetaData {
	private final List<PivotField> pivotFields;

	public PivotSourceMetaData(List<PivotField> pivotFields) {
		this.pivotFields = ListUtil.immutableCopy(Assert.assertArgumentNotNull(pivotFields));
	}

	public List<PivotField> getFields() {
		return pivotFields;
	}

	public PivotField getPivotField(final String pivotFieldName) {
		PivotField field = ListUtil.findFirst(pivotFields, new Predicate<PivotField>() {
			@Override
			public boolean apply(PivotField pivotField) {
				return pivotField.getFieldName().equals(pivotFieldName);
			}
		});

		if (field == null) {
			throw new IllegalArgumentException("Unknown Field " + pivotFieldName);
		}
		return field;
	}

	/**
	 * An empty argument list gives an empty result. A repeated name yields the same field twice.
	 */
	public List<PivotField> getPivotFields(String... pivotFieldNames) {
		List<PivotField> fields = new ArrayList<>(pivotFieldNames.length);
		for (String name : pivotFieldNames) {
			fields.add(getPivotField(name));
		}
		return fields;
	}

}
