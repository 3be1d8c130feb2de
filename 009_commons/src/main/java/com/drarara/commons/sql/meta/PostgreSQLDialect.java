/*
 * Supplies PostgreSQL's SQL text to the shared queries of SQLDialect, and reads UUID columns into
 * UUIDs, whether the driver returns UUID objects or raw bytes.
 */
package com.drarara.commons.sql.meta;

import java.util.List;
import java.util.UUID;

import com.drarara.commons.sql.conversion.ByteArray2UUIDConverter;
import com.drarara.commons.sql.conversion.IDBConverter;

/**
 * PostgreSQL: UUIDs are of type uuid, rows are paged with limit and offset.
 */
class PostgreSQLDialect extends SQLDialect {

	private static final IDBConverter UUID_CONVERTER = new IDBConverter() {
		@Override
		public Object convertFromDB(Object pDBValue, Class<?> pTargetType) {
			// Bytes are turned into a UUID by ByteArray2UUIDConverter; any other value, null
			// included, is cast, so a value of another type throws ClassCastException.
			return pDBValue instanceof byte[] ? ByteArray2UUIDConverter.byteArray2UUID((byte[]) pDBValue) : (UUID) pDBValue;
		}

		@Override
		public Object convertToDB(Object pValue) {
			return pValue;
		}
	};

	@Override
	public String currentTimestampFunction() {
		return "CURRENT_TIMESTAMP"; //$NON-NLS-1$
	}

	@Override
	public String newUUIDFunction() {
		return "gen_random_uuid()"; //$NON-NLS-1$
	}

	@Override
	public String getValidateConnectionQuery() {
		return "select 1"; //$NON-NLS-1$
	}

	@Override
	public IDBConverter uuidConverter() {
		return UUID_CONVERTER;
	}

	@Override
	public String wrapForPagination(String pSQL, List<String> pColumnAliases, String pStartBindName, String pEndBindName) {
		// Both bounds count from 1 and are included: start 11 and end 20 give limit (20 - 11 + 1)
		// = 10 and offset (11 - 1) = 10, which is rows 11 to 20. Select * already keeps the
		// columns of pSQL in order, so pColumnAliases is not needed.
		return new StringBuilder("select * from (\n").append(pSQL) //$NON-NLS-1$
				.append("\n) Q$ limit (:").append(pEndBindName).append(" - :").append(pStartBindName) //$NON-NLS-1$ //$NON-NLS-2$
				.append(" + 1) offset (:").append(pStartBindName).append(" - 1)").toString(); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	protected String nextSeqValQuery(String pSequenceName) {
		// The name reaches the query as the bind SEQ that nextSeqVal passes, and the cast to
		// regclass resolves it to the sequence.
		return "select nextval(cast(:SEQ as regclass))"; //$NON-NLS-1$
	}

	@Override
	protected String selectExpression(String pExpression) {
		return "select " + pExpression; //$NON-NLS-1$
	}
}
