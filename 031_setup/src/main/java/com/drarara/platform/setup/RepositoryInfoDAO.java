/*
 * Reads the installed repository's identity over JDBC. getRepositoryInfo selects the first
 * MTA_REPOSITORY row and adds the database type, catalog and current schema taken from the same
 * connection. When that query fails, repositoryTableExists separates a repository that is not yet
 * installed, which returns null, from a real failure, which is thrown again.
 */
package com.drarara.platform.setup;

import com.drarara.commons.sql.meta.DBMeta;
import com.drarara.platform.repository.domain.repository.RepositoryType;

import java.nio.ByteBuffer;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.UUID;

import javax.sql.DataSource;

/**
 * Reads the identity of the repository from its MTA_REPOSITORY row and the database metadata.
 */
public class RepositoryInfoDAO {

	private final DataSource mDataSource;

	public RepositoryInfoDAO(final DataSource pRepositoryDataSource) {
		mDataSource = pRepositoryDataSource;
	}

	/**
	 * @return the repository information, or null when no repository is installed
	 */
	public RepositoryInfo getRepositoryInfo() {
		try (Connection conn = mDataSource.getConnection();
				Statement stmt = conn.createStatement();
				ResultSet rs = stmt.executeQuery("SELECT UUID, REPONAME, REPOTYPE FROM MTA_REPOSITORY")) {
			// A table with no row also counts as no repository installed.
			if (!rs.next()) {
				return null;
			}
			// RepositoryType.valueOf throws IllegalArgumentException for a REPOTYPE value it does
			// not know.
			final String type = rs.getString("REPOTYPE");
			return new RepositoryInfo(toUUID(rs.getObject("UUID")), rs.getString("REPONAME"),
					type == null ? null : RepositoryType.valueOf(type), DBMeta.getMeta(conn).getDBType(),
					conn.getCatalog(), DBMeta.getDialect(conn).getCurrentSchema(conn));
		} catch (final SQLException e) {
			try {
				if (!repositoryTableExists()) {
					// No repository table yet: no repository is installed.
					return null;
				}
			} catch (final SQLException e2) {
				// A failure of the check is attached to the original error, and the original error
				// is the one thrown.
				e.addSuppressed(e2);
			}
			throw new IllegalStateException("Cannot read the repository information", e);
		}
	}

	private boolean repositoryTableExists() throws SQLException {
		try (Connection conn = mDataSource.getConnection()) {
			final DatabaseMetaData meta = conn.getMetaData();
			// getTables matches names as the database stores them, so databases that store
			// identifiers in lower case need the lower-case name.
			final String table = meta.storesLowerCaseIdentifiers() ? "mta_repository" : "MTA_REPOSITORY";
			try (ResultSet rs = meta.getTables(conn.getCatalog(), DBMeta.getDialect(conn).getCurrentSchema(conn),
					table, null)) {
				return rs.next();
			}
		}
	}

	/**
	 * UUID columns arrive either as 16 raw bytes, read as two big-endian longs with the most
	 * significant first, or as text parsed by UUID.fromString.
	 */
	private static UUID toUUID(final Object pValue) {
		if (pValue instanceof byte[]) {
			final ByteBuffer buffer = ByteBuffer.wrap((byte[]) pValue);
			return new UUID(buffer.getLong(), buffer.getLong());
		}
		return pValue == null ? null : UUID.fromString(pValue.toString());
	}
}
