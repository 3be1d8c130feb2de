/*
 * Immutable carrier for one parsed person name. It holds the raw input, the reordered full name,
 * the surname and given name split from it, the dictionary spelling that was matched, a parsing
 * quality, the surname position and the gender results. PersonNameEnricher copies each getter into
 * its own output column.
 */
package com.drarara.engine.plugins.convergence.personname;

public class ParsedPersonName {
	@Override
	public String toString() {
		return "ParsedPersonName [rawFullName=" + rawFullName
				+ ", reorededFullName=" + reorededFullName + ", gender="
				+ gender + ", parsedSurname=" + parsedSurname
				+ ", parsedGivenName=" + parsedGivenName
				+ ", namesParsingQuality=" + namesParsingQuality
				+ ", genderConfidence=" + genderConfidence
				+ ", surnamePosition=" + surnamePosition
				+ ", moreFrequentGender=" + moreFrequentGender
				+ ", matchedGivenName=" + matchedGivenName + "]";
	}

	private final String rawFullName;
	/**
	 * This is the name as rebuilt by the parser; getFullName returns it, not the raw input.
	 */
	private final String reorededFullName;
	private final GivenNameGender gender;
	private final String parsedSurname;
	/**
	 * This is the text taken from the input, whereas matchedGivenName holds the repository
	 * spelling it was matched to.
	 */
	private final String parsedGivenName;
	/**
	 * Emitted by the enricher as a decimal string under NAMES_PARSING_CONFIDENCE.
	 */
	private final int namesParsingQuality;
	private final int genderConfidence;
	private final PersonNameParser.SurnamePosition surnamePosition;
	private final GivenNameGender moreFrequentGender;
	private final String matchedGivenName;
	
	/**
	 * The argument order differs from the field order. The third argument fills reorededFullName,
	 * and genderConfidence comes last, after the two genders. Several neighbouring parameters
	 * share a type (String, GivenNameGender), so swapped arguments would still compile.
	 */
	public ParsedPersonName(String rawFullName,PersonNameParser.SurnamePosition surnamePosition,
			String fullName, String surname,String givenName,String matchedGivenName, int namesParsingQuality,
			GivenNameGender gender, GivenNameGender moreFrequentGender,int genderConfidence) {
		this.rawFullName = rawFullName;
		this.surnamePosition = surnamePosition;
		this.reorededFullName = fullName;
		this.parsedSurname = surname;
		this.parsedGivenName = givenName;
		this.matchedGivenName = matchedGivenName;
		this.namesParsingQuality = namesParsingQuality;
		this.gender = gender;
		this.genderConfidence = genderConfidence;
		this.moreFrequentGender = moreFrequentGender;
	}

	public String getGivenName() {
		return parsedGivenName;
	}

	public GivenNameGender getGivenNameGender() {
		return this.gender;
	}

	public GivenNameGender getMoreFrequentGender() {
		return this.moreFrequentGender;
	}

	public String getRawFullName() {
		return rawFullName;
	}
	
	public PersonNameParser.SurnamePosition getSurnamePosition(){
		return this.surnamePosition;
	}

	public String getSurname() {
		return this.parsedSurname;
	}
	
	public int getNamesParsingQuality(){
		return this.namesParsingQuality;
	}
	
	public int getGenderConfidence() {
		return genderConfidence;
	}

	public String getFullName() {
		return this.reorededFullName;
	}
	
	public String getMatchedGivenName() {
		return matchedGivenName;
	}
}
