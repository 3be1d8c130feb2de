/*
 * Plugs the geocoding service into the engine's row pipeline: setUp reads the URL and key
 * parameters and creates the service, transform maps each input row to a new output row, and
 * tearDown closes the service. For each row the four IN_ fields form the address. A row with no
 * address parts gets the empty-input process code and no request is sent; otherwise the response
 * fields are copied to the OUT_ fields and the process code is set to OK. Malformed responses are
 * logged and marked on the row, while server access errors propagate out of transform.
 */
package com.drarara.engine.plugins.convergence.bing;

import com.drarara.engine.extensionpoint.DataRow;
import com.drarara.engine.extensionpoint.IDataRow;
import com.drarara.engine.extensionpoint.IRowTransformer;
import com.drarara.engine.extensionpoint.IRowTransformerSetupInfo;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * Connector to bing geocoding webservice, used as a row transformer.
 * 
 */
public class ConvergenceBingLocationEnricher implements IRowTransformer {

	/**
	 * Raised by setUp when a mandatory parameter is missing or when creating the service throws
	 * IllegalArgumentException.
	 */
	public final static class SetupException extends RuntimeException {

		public SetupException(String message, IllegalArgumentException e) {
			super(message, e);
		}

		public SetupException(String message) {
			super(message);
		}

	}

	protected final Logger logger = LoggerFactory.getLogger(getClass());

	private BingLocationGeocodingService geocodingService;
	public static String URL_MANDATORY_PARAMETER = "The Bing URL is a mandatory parameter.";
	public static String KEY_MANDATORY_PARAMETER = "The Bing Key is a mandatory parameter.";

	/*
	 * {@link IRowTransformer} implementation
	 */

	@Override
	public void setUp(IRowTransformerSetupInfo setupInfo) {
		String bingUrl = setupInfo.getParameterAsString(IConvergenceBingLocationFields.PARAM_BING_URL);
		// Null and empty values are rejected alike; the key is checked only after the URL.
		if (bingUrl == null || bingUrl.equals("")) {
			throw new SetupException(URL_MANDATORY_PARAMETER);
		}
		String bingKey = setupInfo.getParameterAsString(IConvergenceBingLocationFields.PARAM_BING_KEY);
		if (bingKey == null || bingKey.equals("")) {
			throw new SetupException(KEY_MANDATORY_PARAMETER);
		}
		try {
			// An IllegalArgumentException thrown during construction is reported as a
			// SetupException that keeps the original as its cause.
			this.geocodingService = new BingLocationGeocodingService(bingUrl, bingKey);
		} catch (IllegalArgumentException e) {
			throw new SetupException("Bing Enricher Invalid parameters: Url or Key is invalid", e);
		}
	}

	@Override
	public List<IDataRow> transform(List<IDataRow> dataRowsBatch) {
		List<IDataRow> outputDataRowList = new ArrayList<>();
		for (IDataRow inputRow : dataRowsBatch) {
			outputDataRowList.add(this.transformOneRow((DataRow) inputRow));
		}
		return outputDataRowList;
	}

	/**
	 * @return une ligne de sortie initialisee avec des valeurs vides, puis
	 *         remplie avec la reponse du geocodage.
	 * @throws BingLocationGeocodingService.ServerAccessException
	 *             si erreur d'acces au serveur de geocodage
	 */
	DataRow transformOneRow(DataRow inputDataRow) throws BingLocationGeocodingService.ServerAccessException {
		// Every output column is set to "" first, so rows with empty input or a malformed response
		// still carry all columns.
		DataRow outRow = initializeEmptyOutput();
		BingLocationInput bingLocationInput = buildBingLocationInput(inputDataRow);

		// True only when all four address parts are null, so no request is sent for such rows.
		if (!bingLocationInput.isThereInformation()) {
			outRow.setValue(IConvergenceBingLocationFields.OUT_PROCESS_CODE,
			        IConvergenceBingLocationFields.PROCESS_CODE_EMPTY_INPUT);
		} else {

			try {
				// ServerAccessException is not caught here and leaves transformOneRow and
				// transform unchanged.
				BingLocationResponse jsonResponse = geocodingService.geocode(bingLocationInput);
				fillOutDataRow(outRow, jsonResponse);

			} catch (BingLocationGeocodingService.MalformedResponseException ire) {
				logger.warn("Invalid Bing Location Response", ire);
				// Only the process code is set here; the other output columns keep the "" values
				// from initialization.
				outRow.setValue(IConvergenceBingLocationFields.OUT_PROCESS_CODE,
				        IConvergenceBingLocationFields.PROCESS_CODE_MALFORMED_RESPONSE);
			}

		}
		return outRow;
	}

	/**
	 * OUT_PROCESS_CODE is not preset; each branch of transformOneRow sets it before the row is
	 * returned.
	 */
	private DataRow initializeEmptyOutput() {
		DataRow outRow = new DataRow();
		outRow.setValue(IConvergenceBingLocationFields.OUT_ADDRESSLINE, "");
		outRow.setValue(IConvergenceBingLocationFields.OUT_ADMIN_DISTRICT, "");
		outRow.setValue(IConvergenceBingLocationFields.OUT_ADMIN_DISTRICT2, "");
		outRow.setValue(IConvergenceBingLocationFields.OUT_AUTHENTICATION_RESULT_CODE, "");
		outRow.setValue(IConvergenceBingLocationFields.OUT_CONFIDENCE, "");
		outRow.setValue(IConvergenceBingLocationFields.OUT_COUNTRY_REGION, "");
		outRow.setValue(IConvergenceBingLocationFields.OUT_FORMATTED_ADDRESS, "");
		outRow.setValue(IConvergenceBingLocationFields.OUT_LATITUDE, "");
		outRow.setValue(IConvergenceBingLocationFields.OUT_LOCALITY, "");
		outRow.setValue(IConvergenceBingLocationFields.OUT_LONGITUDE, "");
		outRow.setValue(IConvergenceBingLocationFields.OUT_MATCH_CODE, "");
		outRow.setValue(IConvergenceBingLocationFields.OUT_POSTAL_CODE, "");
		outRow.setValue(IConvergenceBingLocationFields.OUT_POSTAL_TOWN, "");
		outRow.setValue(IConvergenceBingLocationFields.OUT_HTTP_STATUS_CODE, "");
		outRow.setValue(IConvergenceBingLocationFields.OUT_HTTP_STATUS_DESCRIPTION, "");

		return outRow;
	}

	/**
	 * Whatever the row returns for each field, null included, goes into the input unchanged.
	 */
	private BingLocationInput buildBingLocationInput(DataRow inputDataRow) {
		String addressLine = inputDataRow.getValueAsString(IConvergenceBingLocationFields.IN_ADDRESSLINE);
		String city = inputDataRow.getValueAsString(IConvergenceBingLocationFields.IN_CITY);
		String country = inputDataRow.getValueAsString(IConvergenceBingLocationFields.IN_COUNTRY);
		String postalCode = inputDataRow.getValueAsString(IConvergenceBingLocationFields.IN_POSTALCODE);
		return new BingLocationInput(addressLine, city, country, postalCode);
	}

	/**
	 * Each response getter returns "" (or "0" for the status code) for missing data, so every
	 * output column ends up with a string.
	 */
	private void fillOutDataRow(DataRow pOutRow, BingLocationResponse jsonResponse) {
		try {
			pOutRow.setValue(IConvergenceBingLocationFields.OUT_ADDRESSLINE, jsonResponse.getAddressline());
			pOutRow.setValue(IConvergenceBingLocationFields.OUT_ADMIN_DISTRICT, jsonResponse.getAdminDistrict());
			pOutRow.setValue(IConvergenceBingLocationFields.OUT_ADMIN_DISTRICT2, jsonResponse.getAdminDistrict2());
			pOutRow.setValue(IConvergenceBingLocationFields.OUT_AUTHENTICATION_RESULT_CODE,
			        jsonResponse.getAuthenticationResultCode());
			pOutRow.setValue(IConvergenceBingLocationFields.OUT_CONFIDENCE, jsonResponse.getConfidence());
			pOutRow.setValue(IConvergenceBingLocationFields.OUT_COUNTRY_REGION, jsonResponse.getCountryRegion());
			pOutRow.setValue(IConvergenceBingLocationFields.OUT_FORMATTED_ADDRESS, jsonResponse.getFormattedAddress());
			pOutRow.setValue(IConvergenceBingLocationFields.OUT_HTTP_STATUS_CODE, jsonResponse.getHTTPStatusCode());
			pOutRow.setValue(IConvergenceBingLocationFields.OUT_HTTP_STATUS_DESCRIPTION,
			        jsonResponse.getHTTPStatusDescription());
			pOutRow.setValue(IConvergenceBingLocationFields.OUT_LATITUDE, jsonResponse.getLatitude());
			pOutRow.setValue(IConvergenceBingLocationFields.OUT_LONGITUDE, jsonResponse.getLongitude());
			pOutRow.setValue(IConvergenceBingLocationFields.OUT_LOCALITY, jsonResponse.getLocality());
			pOutRow.setValue(IConvergenceBingLocationFields.OUT_MATCH_CODE, jsonResponse.getMatchCode());
			pOutRow.setValue(IConvergenceBingLocationFields.OUT_POSTAL_CODE, jsonResponse.getPostalCode());
			pOutRow.setValue(IConvergenceBingLocationFields.OUT_POSTAL_TOWN, jsonResponse.getPostalTown());
		} catch (UnsupportedOperationException e) {
		}

		// Set after all response fields have been copied.
		pOutRow.setValue(IConvergenceBingLocationFields.OUT_PROCESS_CODE,
		        IConvergenceBingLocationFields.PROCESS_CODE_OK);
	}

	@Override
	public void tearDown() {
		// setUp must have succeeded first, since the service is only created there.
		geocodingService.close();
	}

}
