package com.drarara.devtools.etl.job;

import com.drarara.devtools.etl.engine.DatabaseType;

/**
 * A named JDBC connection of a job: the kind of database, the driver class and where and as whom
 * to connect. The connection manager keys its connections by the definition object itself.
 */
public class ConnectionDef {
	/**
	 * There is no equals or hashCode, so two definitions with the same values are distinct keys
	 * for the connection manager. Name, type and driver are fixed; URL, user and password have
	 * setters.
	 */
	private String mName;
	private DatabaseType mDatabaseType;
	private String mDriver;
	private String mUrl;
	private String mUser;
	private String mPassword;

	public ConnectionDef(String pName, DatabaseType pDatabaseType, String pDriver, String pUrl, String pUser,
			String pPassword) {
		super();
		mName = pName;
		mDatabaseType = pDatabaseType;
		mDriver = pDriver;
		mUrl = pUrl;
		mUser = pUser;
		mPassword = pPassword;
	}

	public String getName() {
		return mName;
	}

	public DatabaseType getDatabaseType() {
		return mDatabaseType;
	}

	public String getDriver() {
		return mDriver;
	}

	public String getUrl() {
		return mUrl;
	}

	public void setUrl(String pUrl) {
		mUrl = pUrl;
	}

	public String getUser() {
		return mUser;
	}

	public void setUser(String pUser) {
		mUser = pUser;
	}

	public String getPassword() {
		return mPassword;
	}

	public void setPassword(String pPassword) {
		mPassword = pPassword;
	}
}
