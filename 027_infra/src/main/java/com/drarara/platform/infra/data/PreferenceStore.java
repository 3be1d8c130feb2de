/*
 * Keeps the platform-wide preferences of the data applications as rows of the Preference DAO whose
 * user login is Preference.GLOBAL_LOGIN, one row per key. The constructor reads all seven keys in
 * one transaction and caches their typed values in fields, with a default for each missing row.
 * The getters return only these cached fields. storePreferences writes the seven keys in one
 * transaction and then updates the fields with the same defaults, so the getters match what a new
 * store would read.
 */
package com.drarara.platform.infra.data;

import com.drarara.commons.dao.ISQLDao;
import com.drarara.commons.dao.impl.AndFilter;
import com.drarara.commons.dao.impl.PropFilter;
import com.drarara.commons.dao.impl.SQLDao;
import com.drarara.commons.sql.ITransactionCallback;
import com.drarara.commons.sql.SQLUtils;
import com.drarara.platform.infra.metadata.dao.PreferenceDaoModelFactory;
import com.drarara.platform.infra.preferences.Preference;

import java.util.Objects;

import javax.sql.DataSource;

/**
 * The preferences of the data applications that the administrators set for the whole platform:
 * the export and auto-completion limits, the welcome logo and favicon, the server URL and the
 * first-login dialog. They are read when the store is built.
 */
public class PreferenceStore {

	/**
	 * Keys of the stored rows; a value stored under a renamed key is no longer read.
	 */
	static final String CSV_EXPORT_MAX_SIZE = "dataui.export.csv.maxSize";
	static final String EXCEL_EXPORT_MAX_SIZE = "dataui.export.excel.maxSize";
	static final String AUTOCOMPLETE_MAX_SIZE = "dataui.autocomplete.maxSize";
	static final String WELCOME_HEADER_LOGO_URL = "dataui.welcome.headerLogoUrl";
	static final String FAVICON_URL = "dataui.faviconUrl";
	static final String SERVER_BASE_URL = "dataui.serverBaseUrl";
	static final String FIRST_LOGIN_DIALOG = "dataui.firstLoginDialog";

	/**
	 * Used both when a key has no row on load and when storePreferences receives null for it.
	 */
	private static final int DEFAULT_CSV_EXPORT_MAX_SIZE = 100000;
	private static final int DEFAULT_EXCEL_EXPORT_MAX_SIZE = 65000;
	private static final int DEFAULT_AUTOCOMPLETE_MAX_SIZE = 10;
	/** The logo that the data applications show without one of their own (see DefaultDataUIPreferenceStore). */
	private static final String DEFAULT_WELCOME_HEADER_LOGO_URL = DefaultDataUIPreferenceStore.BLANK_LOGO;
	/** The favicon that the platform gives its pages. */
	private static final String DEFAULT_FAVICON_URL = "html/favicon.ico";

	private final DataSource mDataSource;
	private final ISQLDao mDao;
	private Integer mCSVExportMaxSize;
	private Integer mExcelExportMaxSize;
	private Integer mAutoCompleteMaxSize;
	private String mWelcomeHeaderLogoUrl;
	private String mFaviconUrl;
	private String mServerBaseUrl;
	private Boolean mFirstLoginDialogEnabled;

	/**
	 * Builds its own SQLDao from the annotation model of Preference, for callers that have only a
	 * data source.
	 */
	public PreferenceStore(final DataSource pDataSource) {
		this(pDataSource, new SQLDao(new PreferenceDaoModelFactory().createDaoModel()));
	}

	public PreferenceStore(final DataSource pDataSource, final ISQLDao pDao) {
		mDataSource = pDataSource;
		mDao = pDao;
		// Each read is a DAO lookup on the same connection. A value is trimmed before parsing, so
		// " 5000 " gives 5000, but "5k" makes Integer.valueOf throw NumberFormatException and the
		// constructor fails.
		SQLUtils.execute(mDataSource, (ITransactionCallback<Void>) pConnection -> {
			mCSVExportMaxSize = toInteger(read(pConnection, CSV_EXPORT_MAX_SIZE), DEFAULT_CSV_EXPORT_MAX_SIZE);
			mExcelExportMaxSize = toInteger(read(pConnection, EXCEL_EXPORT_MAX_SIZE), DEFAULT_EXCEL_EXPORT_MAX_SIZE);
			mAutoCompleteMaxSize = toInteger(read(pConnection, AUTOCOMPLETE_MAX_SIZE), DEFAULT_AUTOCOMPLETE_MAX_SIZE);
			mWelcomeHeaderLogoUrl = Objects.toString(read(pConnection, WELCOME_HEADER_LOGO_URL), DEFAULT_WELCOME_HEADER_LOGO_URL);
			mFaviconUrl = Objects.toString(read(pConnection, FAVICON_URL), DEFAULT_FAVICON_URL);
			mServerBaseUrl = Objects.toString(read(pConnection, SERVER_BASE_URL), defaultServerBaseUrl());
			final String firstLogin = read(pConnection, FIRST_LOGIN_DIALOG);
			// A missing row enables the dialog; a stored value enables it only when it is "true"
			// in any case, so "yes" disables it.
			mFirstLoginDialogEnabled = firstLogin == null || Boolean.parseBoolean(firstLogin);
			return null;
		});
	}

	private String read(final java.sql.Connection pConnection, final String pKey) {
		// Looks up the row by its composite key, the global login and pKey; a row with a null
		// value reads as missing.
		final Preference pref = mDao.getObject(pConnection, Preference.class,
				new AndFilter(PropFilter.eq("userLogin", Preference.GLOBAL_LOGIN), PropFilter.eq("prefKey", pKey)));
		return pref == null ? null : pref.getPrefValue();
	}

	/**
	 * @return the URL at which the platform's HTTP service listens (its host and port settings)
	 */
	private static String defaultServerBaseUrl() {
		final String port = System.getProperty("org.osgi.service.http.port");
		return port == null ? null
				: "http://" + System.getProperty("org.eclipse.equinox.http.jetty.http.host", "127.0.0.1") + ":" + port + "/";
	}

	private static Integer toInteger(final String pValue, final int pDefault) {
		return pValue == null ? pDefault : Integer.valueOf(pValue.trim());
	}

	public Integer getCSVExportMaxSize() {
		return mCSVExportMaxSize;
	}

	public Integer getExcelExportMaxSize() {
		return mExcelExportMaxSize;
	}

	public Integer getAutoCompleteMaxSize() {
		return mAutoCompleteMaxSize;
	}

	public String getWelcomeHeaderLogoUrl() {
		return mWelcomeHeaderLogoUrl;
	}

	public String getFaviconUrl() {
		return mFaviconUrl;
	}

	public String getServerBaseUrl() {
		return mServerBaseUrl;
	}

	public Boolean isFirstLoginDialogEnabled() {
		return mFirstLoginDialogEnabled;
	}

	/**
	 * Stores the preferences; a null value removes the preference, which then takes its default.
	 */
	public void storePreferences(final Integer pCSVExportMaxSize, final Integer pExcelExportMaxSize,
			final Integer pAutoCompleteMaxSize, final String pWelcomeHeaderLogoUrl, final String pFaviconUrl,
			final String pServerBaseUrl, final Boolean pFirstLoginDialogEnabled) {
		// All seven writes share one transaction, so a failing write does not leave only part of
		// the preferences changed.
		SQLUtils.execute(mDataSource, (ITransactionCallback<Void>) pConnection -> {
			write(pConnection, CSV_EXPORT_MAX_SIZE, pCSVExportMaxSize);
			write(pConnection, EXCEL_EXPORT_MAX_SIZE, pExcelExportMaxSize);
			write(pConnection, AUTOCOMPLETE_MAX_SIZE, pAutoCompleteMaxSize);
			write(pConnection, WELCOME_HEADER_LOGO_URL, pWelcomeHeaderLogoUrl);
			write(pConnection, FAVICON_URL, pFaviconUrl);
			write(pConnection, SERVER_BASE_URL, pServerBaseUrl);
			write(pConnection, FIRST_LOGIN_DIALOG, pFirstLoginDialogEnabled);
			return null;
		});
		// The caches change only after SQLUtils.execute returns. They use the same defaults as the
		// constructor, so a null argument reads back as its default.
		mCSVExportMaxSize = pCSVExportMaxSize == null ? DEFAULT_CSV_EXPORT_MAX_SIZE : pCSVExportMaxSize;
		mExcelExportMaxSize = pExcelExportMaxSize == null ? DEFAULT_EXCEL_EXPORT_MAX_SIZE : pExcelExportMaxSize;
		mAutoCompleteMaxSize = pAutoCompleteMaxSize == null ? DEFAULT_AUTOCOMPLETE_MAX_SIZE : pAutoCompleteMaxSize;
		mWelcomeHeaderLogoUrl = Objects.toString(pWelcomeHeaderLogoUrl, DEFAULT_WELCOME_HEADER_LOGO_URL);
		mFaviconUrl = Objects.toString(pFaviconUrl, DEFAULT_FAVICON_URL);
		mServerBaseUrl = Objects.toString(pServerBaseUrl, defaultServerBaseUrl());
		mFirstLoginDialogEnabled = pFirstLoginDialogEnabled == null || pFirstLoginDialogEnabled;
	}

	private void write(final java.sql.Connection pConnection, final String pKey, final Object pValue) {
		final Preference existing = mDao.getObject(pConnection, Preference.class,
				new AndFilter(PropFilter.eq("userLogin", Preference.GLOBAL_LOGIN), PropFilter.eq("prefKey", pKey)));
		// A null value removes any existing row, so the key takes its default on the next read.
		if (pValue == null) {
			if (existing != null) {
				mDao.delete(pConnection, existing);
			}
			return;
		}
		// Reuses the loaded row so that an existing key is updated rather than inserted twice. The
		// value is stored with toString: Integer 65000 becomes "65000" and Boolean false becomes
		// "false", which the constructor parses back.
		final Preference pref = existing != null ? existing : new Preference();
		pref.setUserLogin(Preference.GLOBAL_LOGIN);
		pref.setPrefKey(pKey);
		pref.setPrefValue(pValue.toString());
		if (existing == null) {
			mDao.insert(pConnection, pref);
		} else {
			mDao.update(pConnection, pref);
		}
	}
}
