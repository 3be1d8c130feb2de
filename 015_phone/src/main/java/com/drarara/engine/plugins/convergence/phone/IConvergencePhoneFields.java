package com.drarara.engine.plugins.convergence.phone;

import java.util.Locale;

/**
 * Interface fields are implicitly public, static and final, so entries without those modifiers are
 * still constants.
 */
public interface IConvergencePhoneFields {
	public static final Locale DEFAULT_GEOCODE_LOCALE = Locale.US;

	// parameters
	static final String VALIDATION_LENIENCY = "VALIDATION_LENIENCY";
	static final String MATCH_LENIENCY = "MATCH_LENIENCY";
	static final String MAX_TRIES = "MAX_TRIES";
	static final String EXTRACT_FORMAT = "EXTRACT_FORMAT";
	static final String LIST_SEPARATOR = "LIST_SEPARATOR";

	// Inputs
	static final String INPUT_PHONE = "IN_PHONE";
	/**
	 * The validator uses this value both as the parsing region and as the region checked for
	 * VALID_FOR_REGION. When it is unmapped, "ZZ" is used.
	 */
	static final String INPUT_COUNTRY_CODE = "IN_COUNTRY_CODE";
	static final String INPUT_PHONE_FORMAT = "IN_PHONE_FORMAT";
	static final String INPUT_REGION_CALLING_FROM = "IN_REGION_CALLING_FROM";
	static final String IN_TEXT = "IN_TEXT";
	static final String IN_ACCEPTED_REGION = "IN_ACCEPTED_REGION";

	// Outputs
	static final String ENRICHED_PHONE = "ENRICHED_PHONE";
	static final String GEOCODE_DATA = "GEOCODE_DATA";
	static final String STATUS_CODE = "STATUS_CODE";
	static final String STATUS_TEXT = "STATUS_TEXT";

	static final String COUNTRY_PHONE_PREFIX = "COUNTRY_PHONE_PREFIX";
	static final String NATIONAL = "NATIONAL";
	static final String EXTENSION = "EXTENSION";
	static final String COUNTRY_CODE_SOURCE = "COUNTRY_CODE_SOURCE";
	static final String LEADING_ZERO = "LEADING_ZERO";

	/**
	 * These strings spell the ConvergencePhoneValidator.Level names that a VALIDATION_LENIENCY
	 * value must match in any case, so renaming a Level constant changes which parameter values
	 * are accepted.
	 */
	static final String POSSIBLE = "POSSIBLE";
	static final String POSSIBLE_REASON = "POSSIBLE_REASON";

	static final String VALID = "VALID";
	static final String VALID_FOR_REGION = "VALID_FOR_REGION";
	static final String LINE_TYPE = "LINE_TYPE";

	static final String REGION_CODE = "REGION_CODE";
	static final String FOREIGN_FORMAT = "FOREIGN_FORMAT";
	static final String TIME_ZONES = "TIME_ZONES";
	static final String FIRST_TIME_ZONE = "FIRST_TIME_ZONE";
	static final String CARRIER_NAME = "CARRIER_NAME";
	
	//Matcher out
	static final String PHONE1 = "PHONE1";
	static final String PHONE2 = "PHONE2";
	static final String PHONE3 = "PHONE3";
	static final String PHONE4 = "PHONE4";
	static final String PHONE5 = "PHONE5";
	static final String PHONE_LIST = "PHONE_LIST";
	

	// Constants
	/**
	 * Code that means "Everything went fine"
	 */
	static final Integer OK_CODE = 0;

	/**
	 * Code that means "Input phone number was not set. "
	 */
	final Integer INPUT_WAS_NULL_CODE = 1;
	/**
	 * Code returned when the parsing of the input phone number was not possible.
	 * (Ex: input phone number was a city name)
	 */
	final Integer KO_PARSING = 2;

	/** Error message sent if the input phone number was not set */
	final String INPUT_WAS_NULL_TEXT = "Input phone number was not set.";
	/** Message sent if everything was fine */
	final String OK_TEXT = "Optimal execution. No error detected.";
	/** Message sent by the Enricher in case of a parsing error */
	final String PARSING_ERROR_TEXT = "Parsing Error. ";
	/** Message sent by the Enricher in case of a Validation error */
	final String VALIDATION_ERROR_TEXT = "The phone number has not been clearly identified. ";

}
