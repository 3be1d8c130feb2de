package com.drarara.commons.mda.metadata;

/**
 * The label and description of one enum constant, in one locale.
 */
public class EnumValDef {

	private final Enum<?> mValue;
	private final String mLabel;
	private final String mDescription;

	public EnumValDef(Enum<?> pValue, String pLabel, String pDescription) {
		mValue = pValue;
		mLabel = pLabel;
		mDescription = pDescription;
	}

	public Enum<?> getValue() {
		return mValue;
	}

	public String getLabel() {
		return mLabel;
	}

	public String getDescription() {
		return mDescription;
	}

	@Override
	public String toString() {
		// The label, so that a list of these values shows in the words of the locale.
		return mLabel;
	}
}
