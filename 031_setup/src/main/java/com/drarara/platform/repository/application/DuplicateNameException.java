package com.drarara.platform.repository.application;

/**
 * An import would create an object whose name is already taken.
 */
public class DuplicateNameException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * The name is kept apart from the message so that callers can report it or act on it directly.
	 */
	private final String mDuplicateName;

	public DuplicateNameException(final String pDuplicateName) {
		super("The name " + pDuplicateName + " is already used");
		mDuplicateName = pDuplicateName;
	}

	public String getDuplicateName() {
		return mDuplicateName;
	}
}
