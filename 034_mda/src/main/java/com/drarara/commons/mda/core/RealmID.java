package com.drarara.commons.mda.core;

import java.io.Serializable;
import java.util.Objects;

/**
 * Identifies a realm: one independent set of objects of an MDA domain. A domain with a single
 * realm (the repository) uses a null qualifier; a domain with one realm per model edition uses a
 * qualifier that names the edition.
 */
public class RealmID implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String mDomainID;
	/**
	 * Null for the single realm of a domain; equals and hashCode treat two null qualifiers as
	 * equal.
	 */
	private final String mQualifier;

	public RealmID(String pDomainID, String pQualifier) {
		// The domain ID is never null, so equals can call it without a check.
		if (pDomainID == null) {
			throw new IllegalArgumentException("A realm ID needs a domain ID"); //$NON-NLS-1$
		}
		mDomainID = pDomainID;
		mQualifier = pQualifier;
	}

	public String getDomainID() {
		return mDomainID;
	}

	/**
	 * @return the qualifier of the realm inside its domain, null for the single realm of a domain
	 */
	public String getQualifier() {
		return mQualifier;
	}

	@Override
	public boolean equals(Object pObj) {
		if (!(pObj instanceof RealmID)) {
			return false;
		}
		RealmID other = (RealmID) pObj;
		return mDomainID.equals(other.mDomainID) && Objects.equals(mQualifier, other.mQualifier);
	}

	@Override
	public int hashCode() {
		return Objects.hash(mDomainID, mQualifier);
	}

	@Override
	public String toString() {
		// Example: domain d with qualifier q prints d[q]; with no qualifier, just d.
		return mQualifier == null ? mDomainID : mDomainID + "[" + mQualifier + "]"; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
