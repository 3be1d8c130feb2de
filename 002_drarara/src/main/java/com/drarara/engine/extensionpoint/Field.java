package com.drarara.engine.extensionpoint;

/**
 * An input or output field of a plug-in, as the plug-in's registration declares it.
 */
public class Field implements IField {

	private final String mName;

	private final String mLabel;

	private final String mShortDescription;

	private final boolean mMandatory;

	/**
	 * The label and the short description may be null when the registration gives none. Field
	 * lists look fields up by name.
	 */
	public Field(String pName, String pLabel, String pShortDescription, boolean pMandatory) {
		mName = pName;
		mLabel = pLabel;
		mShortDescription = pShortDescription;
		mMandatory = pMandatory;
	}

	@Override
	public String getName() {
		return mName;
	}

	@Override
	public String getLabel() {
		return mLabel;
	}

	@Override
	public String getShortDescription() {
		return mShortDescription;
	}

	/**
	 * @return true when every use of the plug-in must map (or set) this field
	 */
	public boolean isMandatory() {
		return mMandatory;
	}

	@Override
	public String toString() {
		return mName;
	}

}
