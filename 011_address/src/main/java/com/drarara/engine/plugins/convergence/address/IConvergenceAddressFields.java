/*
 * Groups string and int constants for an address-verification plugin: a display name, two pool
 * names, configuration key names with a default port, output-format option strings, input field
 * keys, and output field keys each paired with a fixed position, plus per-field maximum lengths.
 * Because this interface holds only constants, every field is implicitly public static final, and
 * any implementing class can use them unqualified.
 */
package com.drarara.engine.plugins.convergence.address;

public interface IConvergenceAddressFields {

	String APP_NAME = "Convergence for MDM";
	String ON_DEMAND_SEM_POOL = "ON_DEMAND";
	String ON_DEMAND_POOL = "WORLD ADDRESSING";

	// Configuration attibutes
	String DEFAULT_PREMISE_PORT = "27920";

	// Conexion Attributes
	String HOST 							= "ON_PREMISE_HOST";
	/**
	 * HOST, PORT, ONDEMAND_URL, POOL_LIST and OUTPUT_FORMAT are key names, not setting values; the
	 * default for the port's value is kept separately in DEFAULT_PREMISE_PORT.
	 */
	String PORT 							= "ON_PREMISE_PORT"; // 27920
	String ONDEMAND_URL 					= "ON_DEMAND_URL";
	String POOL_LIST 					= "POOL_LIST";
	String OUTPUT_FORMAT 				= "OUTPUT_FORMAT";
	/**
	 * The three case options differ only in the CA digit: 1 selects upper case, 2 title case and 0
	 * lower case.
	 */
	String OUTPUT_FORMAT_UPPERCASE 		= "(CA=1)";
	String OUTPUT_FORMAT_TITLECASE 		= "(CA=2)";
	String OUTPUT_FORMAT_LOWERCASE 		= "(CA=0)";
	String OUTPUT_FORMAT_NONE 			= "";

	// Inputs

//	InputAddressLine, City, PostalCode, Country, PoolList
	String IN_ADDRESSLINE 	= "IN_ADDRESSLINE";
	/**
	 * Input keys share the IN_ prefix and, unlike the outputs below, carry no index constant.
	 */
	String IN_CITY 			= "IN_CITY";
	String IN_POSTALCODE 	= "IN_POSTALCODE";
	String IN_COUNTRY 		= "IN_COUNTRY";
	String IN_POOL_LIST 	= "IN_POOL_LIST";

	// Outputs

	String ADDR = "ADDR";
	/**
	 * Each output name is followed by its _IDX position, and positions run without gaps from 0 for
	 * ADDR to 30 for ERRTEXT, giving 31 slots; inserting a new field means renumbering every index
	 * after it.
	 */
	int ADDR_IDX = 0;
	String ORGANISATION = "ORGANISATION";
	int ORGANISATION_IDX = 1;
	String SUBBUILDING = "SUBBUILDING";
	int SUBBUILDING_IDX = 2;
	String BUILDINGNAME = "BUILDINGNAME";
	int BUILDINGNAME_IDX = 3;
	String BUILDINGNUMBER = "BUILDINGNUMBER";
	int BUILDINGNUMBER_IDX = 4;
	String DEPSTREET = "DEPSTREET";
	int DEPSTREET_IDX = 5;
	String STREET = "STREET";
	int STREET_IDX = 6;
	String DEPLOCALITY = "DEPLOCALITY";
	int DEPLOCALITY_IDX = 7;
	String LOCALITY = "LOCALITY";
	int LOCALITY_IDX = 8;
	String POSTTOWN = "POSTTOWN";
	int POSTTOWN_IDX = 9;
	String COUNTY = "COUNTY";
	int COUNTY_IDX = 10;
	String POSTCODE = "POSTCODE";
	int POSTCODE_IDX = 11;
	String AMBIGLIST = "AMBIGLIST";
	int AMBIGLIST_IDX = 12;
	String LISTCOUNT = "LISTCOUNT";
	int LISTCOUNT_IDX = 13;
	String ADDKEY = "ADDKEY";
	int ADDKEY_IDX = 14;
	String COUNTRY = "COUNTRY";
	int COUNTRY_IDX = 15;
	String COUNTRYCODE = "COUNTRYCODE";
	int COUNTRYCODE_IDX = 16;
	String LATITUDE = "LATITUDE";
	int LATITUDE_IDX = 17;
	String LONGITUDE = "LONGITUDE";
	int LONGITUDE_IDX = 18;
	String GEOCODELEVEL = "GEOCODELEVEL";
	int GEOCODELEVEL_IDX = 19;
	String GEOCODESTATUS = "GEOCODESTATUS";
	int GEOCODESTATUS_IDX = 20;
	String RESCODE = "RESCODE";
	int RESCODE_IDX = 21;
	String MSCORE = "MSCORE";
	int MSCORE_IDX = 22;
	String MATCHLVL = "MATCHLVL";
	int MATCHLVL_IDX = 23;
	String INPCLVL = "INPCLVL";
	int INPCLVL_IDX = 24;
	String PCLVL = "PCLVL";
	int PCLVL_IDX = 25;
	String PCCHGLVL = "PCCHGLVL";
	int PCCHGLVL_IDX = 26;
	String OUTPUTSTATUS = "OUTPUTSTATUS";
	int OUTPUTSTATUS_IDX = 27;
	String FIELDSTATUS = "FIELDSTATUS";
	int FIELDSTATUS_IDX = 28;
	String ERRNO = "ERRNO";
	int ERRNO_IDX = 29;
	String ERRTEXT = "ERRTEXT";
	int ERRTEXT_IDX = 30;

	// Truncation lengths of the outputs
	int ADDR_TRUNCATE = 400,
		ORGANISATION_TRUNCATE = 400,
		SUBBUILDING_TRUNCATE = 120,
		BUILDINGNAME_TRUNCATE = 120,
		BUILDINGNUMBER_TRUNCATE = 120,
		DEPSTREET_TRUNCATE = 120,
		STREET_TRUNCATE = 120,
		DEPLOCALITY_TRUNCATE = 120,
		LOCALITY_TRUNCATE = 120,
		POSTTOWN_TRUNCATE = 120,
		COUNTY_TRUNCATE = 120,
		POSTCODE_TRUNCATE = 120,

		AMBIGLIST_TRUNCATE = 400,
		ADDKEY_TRUNCATE = 10,

		COUNTRY_TRUNCATE = 61,
		COUNTRYCODE_TRUNCATE = 6,

		GEOCODELEVEL_TRUNCATE = 2,
		GEOCODESTATUS_TRUNCATE = 2,

		RESCODE_TRUNCATE = 10,
		MATCHLVL_TRUNCATE = 3,
		INPCLVL_TRUNCATE = 3,
		PCLVL_TRUNCATE = 3,
		PCCHGLVL_TRUNCATE = 3,
		OUTPUTSTATUS_TRUNCATE = 3,
		FIELDSTATUS_TRUNCATE = 11,
		ERRNO_TRUNCATE = 8,
		ERRTEXT_TRUNCATE = 120;




}
