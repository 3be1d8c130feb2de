/*
 * Holds one given name with its male, female and total counts and two gender labels, and derives a
 * gender-confidence percentage from the counts. Equality and hashing cover all six fields.
 * toString writes them tab-separated in the same column order as the name resources: name, counts,
 * gender, then most frequent gender.
 */
package com.drarara.engine.plugins.convergence.personname;

public class GivenNameRecord {
	/**
	 * Used only by toString to separate the fields.
	 */
	private static final String SEP = "\t";
	
	private final String givenName;
	private final long maleFrequency;
	private final long femaleFrequency;
	private final long totalFrequency;
	
	private final GivenNameGender gender;
	private final GivenNameGender mostFrequentGender;
	
	
	public GivenNameRecord(String givenName,GivenNameGender gender,GivenNameGender mostFrequentGender,long maleFrequency, long femaleFrequency, long totalFrequency) {
		this.givenName = givenName;
		this.gender = gender;
		this.mostFrequentGender = mostFrequentGender;
		this.maleFrequency = maleFrequency;
		this.femaleFrequency = femaleFrequency;
		this.totalFrequency = totalFrequency;
	}

	public String getGivenName() {
		return givenName;
	}

	public long maleFrequency(){
		return maleFrequency;
	}
	
	public long femaleFrequency(){
		return femaleFrequency;
	}
	
	public GivenNameGender mostFrequentGender() {
		return this.mostFrequentGender;
	}
	
	public GivenNameGender gender() {
		return this.gender;
	}
	
	public int genderConfidence() {
		// A negative count is treated as 0 in the divisor. The divisor is a float, so the
		// divisions below are float divisions.
		float diviseur = (maleFrequency>0?maleFrequency:0)+(femaleFrequency>0?femaleFrequency:0);
		// With no usable counts, the answer is the neutral value 50.
		if(diviseur==0) {
			return 50;
		}
		else {
			if(mostFrequentGender().equals(GivenNameGender.MALE)) {
				// The long product is divided as a float and then truncated. For example, male 2
				// and female 1 give 200/3.0 = 66.67, which becomes 66, and male 30 and female 10
				// give 75.
				return (int)(100*maleFrequency/(diviseur));
			}
			else if(mostFrequentGender().equals(GivenNameGender.FEMALE)) {
				return (int)(100*femaleFrequency/(diviseur));
			}
			else {
				// A most frequent gender of UNISEX or UNKNOWN yields 0, even when the counts are
				// large.
				return 0;
			}
		}
	}

	public long totalFrequency(){
		return totalFrequency; 
	}
	
	@Override
	public String toString() {
		StringBuilder reponse = new StringBuilder();
		reponse
			.append(givenName).append(SEP)
			.append(maleFrequency).append(SEP)
			.append(femaleFrequency).append(SEP);
		reponse
			.append(totalFrequency()).append(SEP)
			.append(gender.toString()).append(SEP)
			.append(mostFrequentGender().toString());
		
		return reponse.toString();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (int) (femaleFrequency ^ (femaleFrequency >>> 32));
		result = prime * result + ((gender == null) ? 0 : gender.hashCode());
		result = prime * result + ((givenName == null) ? 0 : givenName.hashCode());
		result = prime * result + (int) (maleFrequency ^ (maleFrequency >>> 32));
		result = prime * result
				+ ((mostFrequentGender == null) ? 0 : mostFrequentGender.hashCode());
		result = prime * result + (int) (totalFrequency ^ (totalFrequency >>> 32));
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
		GivenNameRecord other = (GivenNameRecord) obj;
		if (femaleFrequency != other.femaleFrequency)
			return false;
		if (gender != other.gender)
			return false;
		if (givenName == null) {
			if (other.givenName != null)
				return false;
		} else if (!givenName.equals(other.givenName))
			return false;
		if (maleFrequency != other.maleFrequency)
			return false;
		if (mostFrequentGender != other.mostFrequentGender)
			return false;
		if (totalFrequency != other.totalFrequency)
			return false;
		return true;
	}

}
