/*
 * Translates each row's text through the Google Translate v2 API and returns a new row per input
 * row, in the same order, holding the translation. setUp stores the API key and application name,
 * and transform reads them when it builds a fresh client on every call, so setUp must run first.
 * Rows are grouped by (source, target) language pair, one request is sent per pair, and each
 * translation is written back to its row through the row indices recorded for that pair. Any
 * failure aborts the whole batch.
 */
package com.drarara.engine.plugins.google.translate;

import com.google.api.client.http.apache.v2.ApacheHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.translate.Translate;
import com.google.api.services.translate.TranslateRequestInitializer;
import com.google.api.services.translate.model.TranslationsListResponse;
import com.google.api.services.translate.model.TranslationsResource;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.drarara.commons.util.http.HttpUtil;
import com.drarara.commons.util.lang.Pair;
import com.drarara.engine.extensionpoint.DataRow;
import com.drarara.engine.extensionpoint.IDataRow;
import com.drarara.engine.extensionpoint.IRowTransformer;
import com.drarara.engine.extensionpoint.IRowTransformerSetupInfo;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConvergenceGoogleV2TranslateEnricher implements IRowTransformer {
	private static final Logger sLogger = LoggerFactory.getLogger(ConvergenceGoogleV2TranslateEnricher.class);

	private static final String OUT_TRANSFORMED_TEXT = "OUT_TRANSFORMED_TEXT";

	private static final String IN_TEXT = "IN_TEXT";

	private static final String IN_FROM_LANGUAGE = "IN_FROM_LANGUAGE";
	private static final String IN_TO_LANGUAGE = "IN_TO_LANGUAGE";

	private static final String PARAM_GOOGLE_KEY = "PARAM_GOOGLE_KEY";
	private static final String PARAM_APP_NAME = "PARAM_APP_NAME";

	/** The setting (system property) with the root URL of the translation API, when not the public one. */
	public static final String ROOT_URL_SETTING = "com.drarara.google.translate.rootUrl";
	/**
	 * Null until setUp runs; passed to TranslateRequestInitializer as the key for every request.
	 */
	private String mGoogleKey;
	private String mApplicationName;

	@Override
	public void setUp(final IRowTransformerSetupInfo pSetupInfo) {
		mGoogleKey = (String) pSetupInfo.getParameter(PARAM_GOOGLE_KEY);
		mApplicationName = (String) pSetupInfo.getParameter(PARAM_APP_NAME);
	}

	@Override
	public List<IDataRow> transform(final List<IDataRow> pDataRowsBatch) {

		try {
			// Falls back to Translate.DEFAULT_ROOT_URL when the system property is unset; the same
			// root feeds both the HTTP client and the API client.
			final String rootUrl = System.getProperty(ROOT_URL_SETTING, Translate.DEFAULT_ROOT_URL);
	        final ApacheHttpTransport httpTransport = new ApacheHttpTransport(HttpUtil.createHttpClient(rootUrl + "language/translate/"));

			final Translate translate = new Translate.Builder(httpTransport, GsonFactory.getDefaultInstance(), null)
					.setRootUrl(rootUrl)
					.setGoogleClientRequestInitializer(new TranslateRequestInitializer(mGoogleKey))
					.setApplicationName(mApplicationName).build();

			// Holds one empty row per input row, in input order, so result index i matches input
			// row i; each row later gains only OUT_TRANSFORMED_TEXT.
			List<IDataRow> resultRowList = new ArrayList<>();

			// Group texts and their row indices by (from, to) language pair, one request per pair
			ListMultimap<Pair<String, String>, String> langMap = ArrayListMultimap.create(1, pDataRowsBatch.size());
			ListMultimap<Pair<String, String>, Integer> langIndexMap = ArrayListMultimap.create(1, pDataRowsBatch.size());
			for (int i = 0; i < pDataRowsBatch.size(); i++) {
				IDataRow row = pDataRowsBatch.get(i);
				IDataRow resultRow = new DataRow();

				// A row without IN_FROM_LANGUAGE gets a null source, which groups it with other
				// such rows and leaves the request's source unset.
				String fromLang = null;
				if (row.containsValue(IN_FROM_LANGUAGE)) {
					fromLang = (String) row.getValue(IN_FROM_LANGUAGE);
				}
				String toLang = (String) row.getValue(IN_TO_LANGUAGE);
				String text = (String) row.getValue(IN_TEXT);

				// Example: rows en→fr, de→fr, en→fr give key (en,fr) with texts and indices 0 and
				// 2, and key (de,fr) with index 1, so two requests are sent.
				Pair<String, String> langPair = Pair.create(fromLang, toLang);
				langMap.put(langPair, text);
				langIndexMap.put(langPair, i);
				resultRowList.add(resultRow);
			}

			for (Pair<String, String> langPair : langMap.keySet()) {
				List<String> inputList = langMap.get(langPair);
				List<Integer> responseIndexList = langIndexMap.get(langPair);

				Translate.Translations.List listReq = translate.translations().list(inputList, langPair.getRight())
						.setFormat("text");
				if (langPair.getLeft() != null) {
					listReq.setSource(langPair.getLeft());
				}

				TranslationsListResponse translateResp = listReq.execute();
				List<TranslationsResource> translationsList = translateResp.getTranslations();

				// Relies on translations coming back in input order: the second (en,fr)
				// translation lands in row 2 from the example above.
				for (int i = 0; i < translationsList.size(); i++) {
					DataRow resultRow = (DataRow) resultRowList.get(responseIndexList.get(i));
					resultRow.setValue(OUT_TRANSFORMED_TEXT, translationsList.get(i).getTranslatedText());
				}
			}

			return resultRowList;
		} catch (Exception error) {
			sLogger.warn("Exception while calling google translate service", error);
			throw new RuntimeException(error);
		}
	}

	@Override
	public void tearDown() {
	}
}
