/*
 * Immutable, value-compared pairing of the given-name record a lookup chose with its 0-100 match
 * score.
 */
package com.drarara.engine.plugins.convergence.personname;

public final class GivenNameLookupResult {
	/**
	 * Null when no normalization stage found the name, and in that case the score is 0.
	 */
	private final GivenNameRecord givenNameRecord;
	/**
	 * Computed as the rounded Jaro-Winkler similarity times 100, so 0.873 is stored as 87.
	 */
	private final int matchQuality;
	public GivenNameLookupResult(GivenNameRecord givenNameRecord,
			int matchQuality) {
		this.givenNameRecord = givenNameRecord;
		this.matchQuality = matchQuality;
	}
	public GivenNameRecord getGivenNameRecord() {
		return givenNameRecord;
	}
	public int getMatchQuality() {
		return matchQuality;
	}
	@Override
	public int hashCode() {
		// Both fields take part in hashing and in equals, with a null record hashing as 0, so
		// equal results behave as the same key in hash collections.
		final int prime = 31;
		int result = 1;
		result = prime
				* result
				+ ((givenNameRecord == null) ? 0 : givenNameRecord.hashCode());
		result = prime * result + matchQuality;
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		GivenNameLookupResult other = (GivenNameLookupResult) obj;
		if (givenNameRecord == null) {
			if (other.givenNameRecord != null)
				return false;
		} else if (!givenNameRecord.equals(other.givenNameRecord))
			return false;
		if (matchQuality != other.matchQuality)
			return false;
		return true;
	}
	@Override
	public String toString() {
		return "GivenNameLookupResult [givenNameRecord=" + givenNameRecord
				+ ", matchQuality=" + matchQuality + "]";
	}


}
