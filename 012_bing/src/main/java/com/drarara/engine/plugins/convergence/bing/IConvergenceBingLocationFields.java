/*
 * Names the keys shared by the enricher: the setup parameter names, the four input column names
 * read to build an address, the output column names filled from a geocoding response, and the
 * values written to OUT_PROCESS_CODE.
 */
package com.drarara.engine.plugins.convergence.bing;

/**
 * <p>
 * Collects declarations of fields for use by
 * {@link ConvergenceBingLocationEnricher} Java class.
 * 
 */
public interface IConvergenceBingLocationFields {
	/**
	 * Both are read in setUp and must be non-null and non-empty.
	 */
	String PARAM_BING_URL = "PARAM_BING_URL";
	String PARAM_BING_KEY = "PARAM_BING_KEY";

	/**
	 * Input columns; a null value leaves that part out of the geocoding query.
	 */
	String IN_ADDRESSLINE = "IN_ADDRESSLINE";
	String IN_CITY = "IN_CITY";
	String IN_POSTALCODE = "IN_POSTALCODE";
	String IN_COUNTRY = "IN_COUNTRY";

	/**
	 * Output columns; each starts as "" and is overwritten only when a response is parsed.
	 */
	String OUT_HTTP_STATUS_CODE = "OUT_HTTP_STATUS_CODE";
	String OUT_HTTP_STATUS_DESCRIPTION = "OUT_HTTP_STATUS_DESCRIPTION";
	String OUT_AUTHENTICATION_RESULT_CODE = "OUT_AUTHENTICATION_RESULT_CODE";
	String OUT_LATITUDE = "OUT_LATITUDE";
	String OUT_LONGITUDE = "OUT_LONGITUDE";
	String OUT_MATCH_CODE = "OUT_MATCH_CODE";
	String OUT_ADDRESSLINE = "OUT_ADDRESSLINE";
	String OUT_ADMIN_DISTRICT = "OUT_ADMIN_DISTRICT";
	String OUT_ADMIN_DISTRICT2 = "OUT_ADMIN_DISTRICT2";
	String OUT_COUNTRY_REGION = "OUT_COUNTRY_REGION";
	String OUT_FORMATTED_ADDRESS = "OUT_FORMATTED_ADDRESS";
	String OUT_LOCALITY = "OUT_LOCALITY";
	String OUT_POSTAL_CODE = "OUT_POSTAL_CODE";
	String OUT_POSTAL_TOWN = "OUT_POSTAL_TOWN";
	String OUT_CONFIDENCE = "OUT_CONFIDENCE";
	String OUT_PROCESS_CODE = "OUT_PROCESS_CODE";

	/**
	 * Values for OUT_PROCESS_CODE; PROCESS_CODE_EMPTY_INPUT is written when all four input columns
	 * are null.
	 */
	String PROCESS_CODE_OK = "OK";
	String PROCESS_CODE_MALFORMED_RESPONSE = "MALFORMED_RESPONSE";
	String PROCESS_CODE_MALFORMED_URL = "MALFORMED_URL";
	String PROCESS_CODE_EMPTY_INPUT = "No input found!";
}
