/*
 * Enriches each input row with address data by querying named pools on an on-premise server, or an
 * on-demand service, through McConnection. setUp reads the connection, pool and case-format
 * parameters once and may install a process-wide proxy Authenticator. transform then passes each
 * row to transformOneRow, which builds a fresh output row, turns the non-empty input fields into
 * where/data pairs, checks the pool list and tries pools in order until one returns a non-zero
 * match score. queryOnDemandService and queryMatchCodeServer each open a connection and hand it to
 * queryAddress, which copies the 31 result columns into the output row by position. The select
 * array in transformOneRow and the indexes in queryAddress must therefore stay in the same order.
 */
package com.drarara.engine.plugins.convergence.address;

import obbebex.client.McConnection;

import com.drarara.engine.extensionpoint.DataRow;
import com.drarara.engine.extensionpoint.IDataRow;
import com.drarara.engine.extensionpoint.IRowTransformer;
import com.drarara.engine.extensionpoint.IRowTransformerSetupInfo;

import java.io.IOException;
import java.net.Authenticator;
import java.net.PasswordAuthentication;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConvergenceAddressEnricher implements IRowTransformer {

	private String mHost = "";
	/**
	 * Stored with its leading colon so getHostAddress can append it straight to the host; this
	 * default applies when ON_PREMISE_PORT is absent.
	 */
	private String mPort = ":27920";
	private String mOnDemandUrl = "";
	/**
	 * Pool used for every on-demand query; setUp never changes it.
	 */
	private String mOnDemandPool = "WORLD ADDRESSING";
	// host and port will not change during transformation, no need to
	// recalculate it for every row - calculated result should be cached
	private String mHostPort = null;
	/**
	 * Suffix appended to the textual select field names, set from OUTPUT_FORMAT; when empty the
	 * field names are sent unchanged.
	 */
	private String mOutputFormat = "";
	/**
	 * The default is a single empty string, which transformOneRow rejects as "no pools" unless
	 * POOL_LIST or the row's IN_POOL_LIST supplies names.
	 */
	private ArrayList<String> mPoolFallBackList = new ArrayList<String>(Arrays.asList(new String[] { "" }));

	private static Logger LOGGER = LoggerFactory.getLogger(ConvergenceAddressEnricher.class);

	/**
	 * Built on first use and then reused, so it reflects mHost and mPort as they were at that
	 * first call; with host "srv" and the default port it yields "srv:27920".
	 */
	private String getHostAddress() {
		if (mHostPort == null) {
			mHostPort = new StringBuilder(mHost).append(mPort).toString();
		}
		return mHostPort;
	}

	public ConvergenceAddressEnricher() {

	}

	@Override
	public void setUp(IRowTransformerSetupInfo setupInfo) {
		final Object host = setupInfo.getParameter("ON_PREMISE_HOST");
		if (host != null) {
			mHost = host.toString();
		}

		final Object port = setupInfo.getParameter("ON_PREMISE_PORT");
		if (port != null) {
			// A port parameter of 1234 becomes ":1234".
			mPort = new StringBuilder(":").append(port.toString()).toString();
		}

		final Object poolList = setupInfo.getParameter("POOL_LIST");
		if (poolList != null) {
			final String param = poolList.toString();
			// Splits on commas and the whitespace around them, so "A , B" gives ["A", "B"];
			// whitespace at the very start or end of the whole string is kept.
			mPoolFallBackList = new ArrayList<String>(Arrays.asList(param.split("\\s*,\\s*")));
		}

		final Object onDemandUrl = setupInfo.getParameter("ON_DEMAND_URL");
		if (onDemandUrl != null) {
			mOnDemandUrl = onDemandUrl.toString();
		}

		final Object outputFormat = setupInfo.getParameter("OUTPUT_FORMAT");
		if (outputFormat != null) {
			// Matching is exact and case-sensitive after trimming; any other value clears the
			// suffix.
			final String formatParam = outputFormat.toString().trim();
			if (formatParam.equals("UPPERCASE")) {
				mOutputFormat = "(CA=1)";
			} else if (formatParam.equals("LOWERCASE")) {
				mOutputFormat = "(CA=0)";
			} else if (formatParam.equals("TITLECASE")) {
				mOutputFormat = "(CA=2)";
			} else {
				mOutputFormat = "";
			}
		}

		// The http property wins; the https one is read only when http.proxyUser is unset, and
		// without either no authenticator is installed.
		final String authUser = System.getProperty("http.proxyUser", System.getProperty("https.proxyUser"));

		if (authUser != null) {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("Proxy authentication enabled with user {}", authUser);
			}
			// The default Authenticator is JVM-wide, so this affects every connection in the
			// process and replaces any earlier one on each setUp call.
			Authenticator.setDefault(new Authenticator() {
				protected PasswordAuthentication getPasswordAuthentication() {
					// Credentials are returned only for proxy requests whose host (ignoring case)
					// and port equal the system properties for the requesting protocol, e.g.
					// "HTTP" looks up "http.proxyHost"; every other request gets null, meaning no
					// credentials.
					if (getRequestorType() == RequestorType.PROXY) {
						final String prot = this.getRequestingProtocol().toLowerCase();
						final String host = System.getProperty(prot + ".proxyHost");
						final String port = System.getProperty(prot + ".proxyPort");
						final String user = System.getProperty(prot + ".proxyUser");
						final String password = System.getProperty(prot + ".proxyPassword");

						if (host != null && getRequestingHost().equalsIgnoreCase(host) && port != null
								&& Integer.parseInt(port) == getRequestingPort()) {
							return new PasswordAuthentication(user, password.toCharArray());
						}
					}

					return null;
				}
			});
		}

	}

	@Override
	public List<IDataRow> transform(List<IDataRow> pDataRowsBatch) {
		// Produces one output row per input row, in the same order; an exception from any row
		// aborts the whole batch.
		final ArrayList<IDataRow> outputDataRowList = new ArrayList<IDataRow>();
		for (final IDataRow inputRow : pDataRowsBatch) {
			outputDataRowList.add(transformOneRow(inputRow));
		}
		return outputDataRowList;
	}

	private IDataRow transformOneRow(final IDataRow pDataRow) {
		// define the data structures needed for querying the server
		final DataRow outputDataRow = new DataRow();

		// initialize all output fields to null
		outputDataRow.setValue("ADDR", null);
		outputDataRow.setValue("ORGANISATION", null);
		outputDataRow.setValue("SUBBUILDING", null);
		outputDataRow.setValue("BUILDINGNAME", null);
		outputDataRow.setValue("BUILDINGNUMBER", null);
		outputDataRow.setValue("DEPSTREET", null);
		outputDataRow.setValue("STREET", null);
		outputDataRow.setValue("DEPLOCALITY", null);
		outputDataRow.setValue("LOCALITY", null);
		outputDataRow.setValue("POSTTOWN", null);
		outputDataRow.setValue("COUNTY", null);
		outputDataRow.setValue("POSTCODE", null);
		outputDataRow.setValue("AMBIGLIST", null);
		outputDataRow.setValue("LISTCOUNT", null);
		outputDataRow.setValue("ADDKEY", null);
		outputDataRow.setValue("COUNTRY", null);
		outputDataRow.setValue("COUNTRYCODE", null);
		outputDataRow.setValue("LATITUDE", null);
		outputDataRow.setValue("LONGITUDE", null);
		outputDataRow.setValue("GEOCODELEVEL", null);
		outputDataRow.setValue("GEOCODESTATUS", null);
		outputDataRow.setValue("RESCODE", null);
		outputDataRow.setValue("MSCORE", null);
		outputDataRow.setValue("MATCHLVL", null);
		outputDataRow.setValue("INPCLVL", null);
		outputDataRow.setValue("PCLVL", null);
		outputDataRow.setValue("PCCHGLVL", null);
		outputDataRow.setValue("OUTPUTSTATUS", null);
		outputDataRow.setValue("FIELDSTATUS", null);
		outputDataRow.setValue("ERRNO", null);
		outputDataRow.setValue("ERRTEXT", null);

		// create the output fields to query for
		final String[] select = { "ADDR" + mOutputFormat,
				"ORGANISATION" + mOutputFormat,
				"SUBBUILDING" + mOutputFormat,
				"BUILDINGNAME" + mOutputFormat, "BUILDINGNUMBER",
				"DEPSTREET" + mOutputFormat, "STREET" + mOutputFormat,
				"DEPLOCALITY" + mOutputFormat, "LOCALITY" + mOutputFormat,
				"POSTTOWN" + mOutputFormat, "COUNTY" + mOutputFormat,
				"POSTCODE", "AMBIGLIST" + mOutputFormat,
				"LISTCOUNT", "ADDKEY",
				"COUNTRY" + mOutputFormat, "COUNTRYCODE" + mOutputFormat,
				"LATITUDE", "LONGITUDE",
				"GEOCODELEVEL", "GEOCODESTATUS" + mOutputFormat,
				"RESCODE", "MSCORE", "MATCHLVL",
				"INPCLVL", "PCLVL", "PCCHGLVL",
				"OUTPUTSTATUS", "FIELDSTATUS", "ERRNO",
				"ERRTEXT" + mOutputFormat };

		// Create list of supplied fields to use as search criteria
		final List<String> whereArray = new ArrayList<String>();
		// whereArray and dataArray are parallel: the field name at index i is searched with the
		// value at index i.
		final List<String> dataArray = new ArrayList<String>();

		// See if a field has a value, if so add to the where.
		prepareQuery(pDataRow, "IN_ADDRESSLINE", "ADDR", whereArray, dataArray);
		prepareQuery(pDataRow, "IN_CITY", "POSTTOWN", whereArray, dataArray);
		prepareQuery(pDataRow, "IN_COUNTRY", "COUNTRY", whereArray, dataArray);
		prepareQuery(pDataRow, "IN_POSTALCODE", "POSTCODE", whereArray, dataArray);

		// With none of the four inputs filled, the all-null row is returned without validating
		// pools or contacting any server.
		if (whereArray.isEmpty()) {
			return outputDataRow;
		}

		List<String> poolList;
		// A per-row IN_POOL_LIST overrides the pool list from setUp.
		final String poolNameIn = this.getDataRowWithNoSuchFieldExceptionHandling(pDataRow, "IN_POOL_LIST");
		if (!poolNameIn.equals("")) {
			poolList = new ArrayList<String>(Arrays.asList(poolNameIn.split("\\s*,\\s*")));
		} else {
			poolList = new ArrayList<String>(mPoolFallBackList);
		}

		// A list holding only an empty string, e.g. the default or a POOL_LIST of "", counts as no
		// pools.
		if ((poolList.isEmpty()) || ((poolList.size() == 1) && (poolList.contains("")))) {
			LOGGER.error(ConvergenceAddressRuntimeException.NO_POOL_NAMES_MESSAGE);
			throw new ConvergenceAddressRuntimeException(ConvergenceAddressRuntimeException.NO_POOL_NAMES_MESSAGE);
		}

		// ON_DEMAND is a pseudo-pool name that routes to the on-demand URL, so that URL is
		// required whenever it appears.
		if (poolList.contains("ON_DEMAND") && mOnDemandUrl.equals("")) {
			LOGGER.error(ConvergenceAddressRuntimeException.NO_ON_DEMAND_URL);
			throw new ConvergenceAddressRuntimeException(
					String.format(ConvergenceAddressRuntimeException.NO_ON_DEMAND_URL, "ON_DEMAND_URL"));
		}

		// Pool names must only contain alphanumeric characters and spaces.
		Set<String> poolNames = new HashSet<String>(poolList);
		// What remains are on-premise pool names; the check below throws only when both the host
		// and the on-demand URL are empty.
		poolNames.remove("ON_DEMAND");
		if (!poolNames.isEmpty() && mHost.equals("") && mOnDemandUrl.equals("")) {
			throw new ConvergenceAddressRuntimeException(
					String.format(ConvergenceAddressRuntimeException.NO_HOST, "ON_PREMISE_HOST"));
		}
		for (String name : poolNames) {
			// Letters, digits and spaces only; "WORLD ADDRESSING" passes, "A-B" throws, and an
			// empty name also matches.
			if (!name.matches("[a-z A-Z0-9]*")) {
				throw new ConvergenceAddressRuntimeException(ConvergenceAddressRuntimeException.NON_ALPHANUM);
			}
		}

		// Transform the List into an Array
		final String[] where = whereArray.toArray(new String[whereArray.size()]);
		final String[] data = dataArray.toArray(new String[dataArray.size()]);

		int currentMatchScore = 0;
		// Iterates poolList, not the set, so order and duplicates are kept; every attempt writes
		// into the same output row, so when all scores are 0 the row holds the fields of the last
		// pool that returned a result.
		for (String currentPoolName : poolList) {
			if (currentPoolName.equals("ON_DEMAND")) {
				currentMatchScore = queryOnDemandService(outputDataRow, select, where, data);
			} else {
				currentMatchScore = queryMatchCodeServer(currentPoolName, outputDataRow, select, where, data);
			}
			if (currentMatchScore == 0) {
				continue;
			} else {
				break;
			}
		}

		return outputDataRow;
	}

	/*
	 * method that connects to the On-Demand service and queries for each
	 * string, selecting each returned value from the MatchCode server and
	 * assigning to the cached rowset
	 */
	int queryOnDemandService(DataRow pOutDataRow, String[] pSelect, String[] pWhere, String[] pData) {
		// Connects to the on-demand URL with the fixed pool; a non-zero errno and an IOException
		// both end in ConvergenceAddressRuntimeException naming that URL and pool.
		McConnection matchCodeConnection;
		int matchScore = 0;

		try {
			matchCodeConnection = new McConnection(mOnDemandUrl, mOnDemandPool, "Convergence for MDM", 4);
			if (matchCodeConnection.errno() != 0) {
				throw new ConvergenceAddressRuntimeException(String
						.format(ConvergenceAddressRuntimeException.QUERY_IO_EXCEPTION_MESSAGE, mOnDemandUrl, mOnDemandPool));
			}

			matchScore = queryAddress(matchCodeConnection, pOutDataRow, pSelect, pWhere, pData);

			// Logoff the server and close the connection
			matchCodeConnection.disconnect();
		} catch (IOException e) {
			String message = String.format(ConvergenceAddressRuntimeException.QUERY_IO_EXCEPTION_MESSAGE, mOnDemandUrl,
					mOnDemandPool);
			LOGGER.error(message, e);
			throw new ConvergenceAddressRuntimeException(message, e);
		}

		return matchScore;
	}

	/*
	 * method that connects to the MatchCode server and queries for each string
	 * selecting each returned value assigning to the cached rowset
	 */
	int queryMatchCodeServer(String pPoolName, DataRow pOutDataRow, String[] pSelect, String[] pWhere, String[] pData) {
		McConnection matchCodeConnection;
		int matchScore = 0;

		// Computed once so the connection and both error messages name the same address.
		String hostAddress = this.getHostAddress();
		try {
			matchCodeConnection = new McConnection(hostAddress, pPoolName, "Convergence for MDM", 0);
			if (matchCodeConnection.errno() != 0) {
				throw new ConvergenceAddressRuntimeException(String.format(
						ConvergenceAddressRuntimeException.QUERY_IO_EXCEPTION_MESSAGE, hostAddress, pPoolName));
			}

			matchScore = queryAddress(matchCodeConnection, pOutDataRow, pSelect, pWhere, pData);

			// Logoff the server and close the connection
			matchCodeConnection.disconnect();
		} catch (IOException e) {
			String message = String
					.format(ConvergenceAddressRuntimeException.QUERY_IO_EXCEPTION_MESSAGE, hostAddress, pPoolName);
			LOGGER.error(message, e);
			throw new ConvergenceAddressRuntimeException(message, e);
		}

		return matchScore;
	}

	int queryAddress(McConnection pMatchCodeConnection, DataRow pOutDataRow, String[] pSelect, String[] pWhere,
			String[] pData) {
		String[] queryResult = null;
		int matchScore = 0;

		// Search for Addresses!
		queryResult = pMatchCodeConnection.search(0, pSelect, pWhere, pData);

		// A null search result leaves the row as it was and yields score 0, so the caller moves on
		// to the next pool.
		if (queryResult == null) {
			return matchScore;
		}

		// Each index matches the position of its field in the select array; string columns are cut
		// to fixed maximum lengths.
		pOutDataRow.setValue("ADDR", getTruncatedString(queryResult[0], 400));
		pOutDataRow.setValue("ORGANISATION", getTruncatedString(queryResult[1], 400));
		pOutDataRow.setValue("SUBBUILDING", getTruncatedString(queryResult[2], 120));
		pOutDataRow.setValue("BUILDINGNAME", getTruncatedString(queryResult[3], 120));
		pOutDataRow.setValue("BUILDINGNUMBER", getTruncatedString(queryResult[4], 120));
		pOutDataRow.setValue("DEPSTREET", getTruncatedString(queryResult[5], 120));
		pOutDataRow.setValue("STREET", getTruncatedString(queryResult[6], 120));
		pOutDataRow.setValue("DEPLOCALITY", getTruncatedString(queryResult[7], 120));
		pOutDataRow.setValue("LOCALITY", getTruncatedString(queryResult[8], 120));
		pOutDataRow.setValue("POSTTOWN", getTruncatedString(queryResult[9], 120));
		pOutDataRow.setValue("COUNTY", getTruncatedString(queryResult[10], 120));
		pOutDataRow.setValue("POSTCODE", getTruncatedString(queryResult[11], 120));
		pOutDataRow.setValue("AMBIGLIST", getTruncatedString(queryResult[12], 400));
		pOutDataRow.setValue("LISTCOUNT", getIntegerFromResult(queryResult[13]));
		pOutDataRow.setValue("ADDKEY", getTruncatedString(queryResult[14], 10));
		pOutDataRow.setValue("COUNTRY", getTruncatedString(queryResult[15], 61));
		pOutDataRow.setValue("COUNTRYCODE", getTruncatedString(queryResult[16], 6));
		pOutDataRow.setValue("LATITUDE", getFloatFromResult(queryResult[17]));
		pOutDataRow.setValue("LONGITUDE", getFloatFromResult(queryResult[18]));
		pOutDataRow.setValue("GEOCODELEVEL", getIntegerFromResult(queryResult[19]));
		pOutDataRow.setValue("GEOCODESTATUS", getTruncatedString(queryResult[20], 2));
		pOutDataRow.setValue("RESCODE", getIntegerFromResult(queryResult[21]));
		pOutDataRow.setValue("MSCORE", getIntegerFromResult(queryResult[22]));
		pOutDataRow.setValue("MATCHLVL", getIntegerFromResult(queryResult[23]));
		pOutDataRow.setValue("INPCLVL", getIntegerFromResult(queryResult[24]));
		pOutDataRow.setValue("PCLVL", getIntegerFromResult(queryResult[25]));
		pOutDataRow.setValue("PCCHGLVL", getTruncatedString(queryResult[26], 3));
		pOutDataRow.setValue("OUTPUTSTATUS", getTruncatedString(queryResult[27], 3));
		pOutDataRow.setValue("FIELDSTATUS", getTruncatedString(queryResult[28], 11));
		pOutDataRow.setValue("ERRNO", getTruncatedString(queryResult[29], 8));
		pOutDataRow.setValue("ERRTEXT", getTruncatedString(queryResult[30], 120));
		// The score is the MSCORE column again; text that does not parse gives 0, which the caller
		// treats as no match.
		matchScore = getIntegerFromResult(queryResult[22]);
		return matchScore;
	}

	/**
	 * "12" gives 12, while null or "abc" gives 0, since Integer.parseInt reports both through
	 * NumberFormatException.
	 */
	Integer getIntegerFromResult(String originalField) {
		Integer returnValue = new Integer(0);

		try {
			returnValue = Integer.parseInt(originalField);
		} catch (NumberFormatException e) {
			returnValue = 0;
		}

		return returnValue;
	}

	/**
	 * "51.5" gives 51.5, and non-numeric text gives 0.0.
	 */
	Float getFloatFromResult(String originalField) {
		Float returnValue = new Float(0.0f);

		try {
			returnValue = Float.parseFloat(originalField);
		} catch (NumberFormatException e) {
			returnValue = new Float(0.0f);
		}

		return returnValue;
	}

	/**
	 * Adds the field name and value together, and only for non-empty values, which keeps the where
	 * and data lists aligned.
	 */
	void prepareQuery(final IDataRow pDataRow, final String pFieldName, final String pWhereField,
			final List<String> pWhereArray, final List<String> pDataArray) {
		final String value = this.getDataRowWithNoSuchFieldExceptionHandling(pDataRow, pFieldName);
		if (!value.equals("")) {
			pWhereArray.add(pWhereField); 
			pDataArray.add(value); 
		}
	}

	/**
	 * An absent field and a null value both yield "", so callers test emptiness only; any other
	 * value is converted with toString.
	 */
	String getDataRowWithNoSuchFieldExceptionHandling(final IDataRow pDataRow, final String pFieldName) {
		String returnResult = "";

		if (pDataRow.containsValue(pFieldName)) {
			final Object res = pDataRow.getValue(pFieldName);
			if (res != null) {
				returnResult = res.toString();
			}
		}
		return returnResult;
	}

	/**
	 * A 130-character value with pMaxSize 120 keeps its first 120 characters; the input must not
	 * be null, because length() is called on it.
	 */
	String getTruncatedString(final String pInput, final int pMaxSize) {
		if (pInput.length() > pMaxSize) {
			return pInput.substring(0, pMaxSize);
		}
		return pInput;
	}

	/**
	 * Nothing is held between rows, since each query opens and disconnects its own connection; a
	 * proxy Authenticator installed by setUp stays in place.
	 */
	@Override
	public void tearDown() {
		// nothing to do
	}
}
