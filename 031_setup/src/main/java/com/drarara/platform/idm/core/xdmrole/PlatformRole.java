package com.drarara.platform.idm.core.xdmrole;

/**
 * A role of the platform: one of the repository's roles, or a built-in one.
 */
public class PlatformRole {

	private final String mName;
	private final String mLabel;

	public PlatformRole(final String pName, final String pLabel) {
		mName = pName;
		mLabel = pLabel;
	}

	public String getName() {
		return mName;
	}

	/**
	 * @return the label, or null when the role has none
	 */
	public String getLabel() {
		return mLabel;
	}

	@Override
	public String toString() {
		// A role is shown by its label, or by its name when it has no label.
		return mLabel == null ? mName : mLabel;
	}
}
