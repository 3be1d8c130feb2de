package com.drarara.engine.extensionpoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The fields of one kind (inputs, outputs or parameters) that a plug-in declares, in declaration
 * order.
 */
public class FieldList<F extends Field> {

	private final List<F> mFields = new ArrayList<>();

	/**
	 * This is package-private, so only registration loading adds fields. Duplicate names are kept,
	 * and getField returns the first one.
	 */
	void add(F pField) {
		mFields.add(pField);
	}

	/**
	 * @return the fields, in declaration order; the list cannot be changed
	 */
	public List<F> getFields() {
		// The list is a read-only view, so it also shows fields added later.
		return Collections.unmodifiableList(mFields);
	}

	/**
	 * @throws NoSuchFieldException when the plug-in declares no such field
	 */
	public F getField(String pName) {
		for (F field : mFields) {
			if (field.getName().equals(pName)) {
				return field;
			}
		}
		throw new NoSuchFieldException(pName);
	}

}
