package com.drarara.platform.infra.preferences;

import com.drarara.commons.dao.metadata.annot.DAOColMapping;
import com.drarara.commons.dao.metadata.annot.DAOTableMapping;

/**
 * A preference stored in the repository: a value by key, for one user (USER_LOGIN), or for the
 * whole platform (the login GLOBAL_LOGIN).
 */
@DAOTableMapping(tableName = "MTA_PREFERENCE")
public class Preference {

	/** The login of the preferences of the platform. */
	public static final String GLOBAL_LOGIN = "*";

	/**
	 * The key is (USER_LOGIN, PREF_KEY): one value per user and key, with "*" as the login of the
	 * platform.
	 */
	@DAOColMapping(colName = "USER_LOGIN", pk = true)
	private String userLogin;

	@DAOColMapping(colName = "PREF_KEY", pk = true)
	private String prefKey;

	/**
	 * Always text; callers such as PreferenceStore parse numbers and booleans from it.
	 */
	@DAOColMapping(colName = "PREF_VALUE")
	private String prefValue;

	public String getUserLogin() {
		return userLogin;
	}

	public void setUserLogin(final String pUserLogin) {
		userLogin = pUserLogin;
	}

	public String getPrefKey() {
		return prefKey;
	}

	public void setPrefKey(final String pPrefKey) {
		prefKey = pPrefKey;
	}

	public String getPrefValue() {
		return prefValue;
	}

	public void setPrefValue(final String pPrefValue) {
		prefValue = pPrefValue;
	}
}
