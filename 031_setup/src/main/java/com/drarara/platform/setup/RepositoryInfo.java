/*
 * Immutable holder of a repository's identity and of the database it lives in. It is filled once
 * through the constructor and read through getters. RepositoryInfoDAO builds it from the
 * MTA_REPOSITORY row and the connection metadata, so any field may be null when its source is.
 */
package com.drarara.platform.setup;

import com.drarara.commons.sql.meta.DBType;
import com.drarara.platform.repository.domain.repository.RepositoryType;

import java.util.UUID;

/**
 * What identifies the repository: its instance id, name and type, and the database holding it.
 */
public class RepositoryInfo {

	/**
	 * Null when the repository row holds no UUID.
	 */
	private final UUID mInstanceUuid;
	private final String mRepositoryName;
	private final RepositoryType mRepositoryType;
	/**
	 * The type of the database, not of the repository.
	 */
	private final DBType mDatabaseType;
	/**
	 * The connection's catalog, which JDBC gives as null on databases without catalogs.
	 */
	private final String mDatabaseName;
	private final String mDatabaseSchema;

	public RepositoryInfo(final UUID pInstanceUuid, final String pRepositoryName, final RepositoryType pRepositoryType,
			final DBType pDatabaseType, final String pDatabaseName, final String pDatabaseSchema) {
		mInstanceUuid = pInstanceUuid;
		mRepositoryName = pRepositoryName;
		// Null when the REPOTYPE column is null.
		mRepositoryType = pRepositoryType;
		mDatabaseType = pDatabaseType;
		mDatabaseName = pDatabaseName;
		mDatabaseSchema = pDatabaseSchema;
	}

	/**
	 * @return the id of the repository, which identifies this platform instance
	 */
	public UUID getInstanceUuid() {
		return mInstanceUuid;
	}

	public String getRepositoryName() {
		return mRepositoryName;
	}

	public RepositoryType getRepositoryType() {
		return mRepositoryType;
	}

	public DBType getDatabaseType() {
		return mDatabaseType;
	}

	public String getDatabaseName() {
		return mDatabaseName;
	}

	public String getDatabaseSchema() {
		return mDatabaseSchema;
	}
}
