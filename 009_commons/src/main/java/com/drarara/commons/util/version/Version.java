package com.drarara.commons.util.version;

import java.io.Serializable;

/**
 * A version major.minor.micro, with an optional qualifier after a fourth dot. Versions are ordered
 * by major, minor, micro, then qualifier (none first).
 */
public final class Version implements Comparable<Version>, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The numbered elements of a version.
	 */
	public enum Element {
		MAJOR, MINOR, MICRO
	}

	private final int mMajor;

	private final int mMinor;

	private final int mMicro;

	private final String mQualifier;

	public Version(int pMajor, int pMinor, int pMicro) {
		this(pMajor, pMinor, pMicro, ""); //$NON-NLS-1$
	}

	public Version(int pMajor, int pMinor, int pMicro, String pQualifier) {
		if (pMajor < 0 || pMinor < 0 || pMicro < 0) {
			throw new IllegalArgumentException("Negative version element in " + pMajor + "." + pMinor + "." + pMicro); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		mMajor = pMajor;
		mMinor = pMinor;
		mMicro = pMicro;
		// A null qualifier is stored as empty, so compareTo, hashCode and toString need no null
		// check.
		mQualifier = pQualifier == null ? "" : pQualifier; //$NON-NLS-1$
	}

	/**
	 * @param pVersion such as 2.1, 2.1.0, 02.01.00 or 2.1.0.qualifier; missing elements are 0
	 * @throws IllegalArgumentException if pVersion is not a version
	 */
	public static Version parseVersion(String pVersion) {
		if (pVersion == null || pVersion.trim().isEmpty()) {
			throw new IllegalArgumentException("Empty version"); //$NON-NLS-1$
		}
		// At most four parts, so a qualifier may itself hold dots: 1.2.3.a.b has the qualifier
		// a.b.
		String[] parts = pVersion.trim().split("\\.", 4); //$NON-NLS-1$
		try {
			// parseInt accepts leading zeros, so 02.01.00 is 2.1.0. A negative element such as -1
			// parses, then the constructor rejects it.
			int major = Integer.parseInt(parts[0]);
			int minor = parts.length > 1 ? Integer.parseInt(parts[1]) : 0;
			int micro = parts.length > 2 ? Integer.parseInt(parts[2]) : 0;
			return new Version(major, minor, micro, parts.length > 3 ? parts[3] : ""); //$NON-NLS-1$
		} catch (NumberFormatException e) {
			throw new IllegalArgumentException("Invalid version " + pVersion, e); //$NON-NLS-1$
		}
	}

	/**
	 * @return pVersion with pElement increased by one and the elements after it set to 0, without
	 *         qualifier: 2.1.4 with MINOR gives 2.2.0
	 */
	public static Version increment(Version pVersion, Element pElement) {
		switch (pElement) {
		case MAJOR:
			return new Version(pVersion.mMajor + 1, 0, 0);
		case MINOR:
			return new Version(pVersion.mMajor, pVersion.mMinor + 1, 0);
		default:
			return new Version(pVersion.mMajor, pVersion.mMinor, pVersion.mMicro + 1);
		}
	}

	public int getMajor() {
		return mMajor;
	}

	public int getMinor() {
		return mMinor;
	}

	public int getMicro() {
		return mMicro;
	}

	@Override
	public int compareTo(Version pOther) {
		int result = Integer.compare(mMajor, pOther.mMajor);
		if (result == 0) {
			result = Integer.compare(mMinor, pOther.mMinor);
		}
		if (result == 0) {
			result = Integer.compare(mMicro, pOther.mMicro);
		}
		// Qualifiers compare as strings, the empty one first: 1.0.0 sorts before 1.0.0.a, and
		// 1.0.0.b10 before 1.0.0.b9.
		return result == 0 ? mQualifier.compareTo(pOther.mQualifier) : result;
	}

	@Override
	public boolean equals(Object pObj) {
		// Equal exactly when compareTo gives 0, so the parsed 1.0 and 1.0.0 are equal.
		return pObj instanceof Version && compareTo((Version) pObj) == 0;
	}

	@Override
	public int hashCode() {
		// Built from the same fields as compareTo, so equal versions have equal hashes.
		return ((mMajor * 31 + mMinor) * 31 + mMicro) * 31 + mQualifier.hashCode();
	}

	@Override
	public String toString() {
		return mMajor + "." + mMinor + "." + mMicro + (mQualifier.isEmpty() ? "" : "." + mQualifier); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}
}
