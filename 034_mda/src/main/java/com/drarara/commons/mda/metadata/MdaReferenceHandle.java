package com.drarara.commons.mda.metadata;

/**
 * Names a reference of a domain, to look up its labels in a {@link MetaModel}.
 */
public final class MdaReferenceHandle {

	private final String mRefName;

	private MdaReferenceHandle(String pRefName) {
		mRefName = pRefName;
	}

	public static MdaReferenceHandle create(String pRefName) {
		return new MdaReferenceHandle(pRefName);
	}

	public String getRefName() {
		return mRefName;
	}

	@Override
	public boolean equals(Object pObj) {
		// Equal by name alone, matching the domain-wide uniqueness of reference names. A null name
		// makes equals and hashCode throw.
		return pObj instanceof MdaReferenceHandle && mRefName.equals(((MdaReferenceHandle) pObj).mRefName);
	}

	@Override
	public int hashCode() {
		return mRefName.hashCode();
	}

	@Override
	public String toString() {
		return mRefName;
	}
}
