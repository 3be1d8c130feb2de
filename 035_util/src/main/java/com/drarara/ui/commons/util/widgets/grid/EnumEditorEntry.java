package com.drarara.ui.commons.util.widgets.grid;

import java.util.Objects;

/**
 * A value an enum field may take, with its label and description. Entries are equal when their
 * values are.
 */
public class EnumEditorEntry {

	private final String mValue;
	private final String mLabel;
	private final String mDescription;

	public EnumEditorEntry(String pValue, String pLabel, String pDescription) {
		mValue = pValue;
		mLabel = pLabel;
		mDescription = pDescription;
	}

	public String getValue() {
		return mValue;
	}

	public String getLabel() {
		return mLabel;
	}

	public String getDescription() {
		return mDescription;
	}

	@Override
	public boolean equals(Object pObj) {
		// Only the value counts: label and description are ignored, and two null values are equal.
		// hashCode follows the same rule.
		return pObj instanceof EnumEditorEntry && Objects.equals(mValue, ((EnumEditorEntry) pObj).mValue);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(mValue);
	}

	@Override
	public String toString() {
		return mValue;
	}
}
