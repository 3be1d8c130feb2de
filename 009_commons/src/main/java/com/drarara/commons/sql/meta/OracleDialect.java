/*
 * Supplies Oracle's SQL to SQLDialect: the timestamp and UUID functions, a DUAL validation query,
 * a RAW(16) UUID converter, and ROWNUM paging and sequence queries.
 */
package com.drarara.commons.sql.meta;

import java.util.List;

import com.drarara.commons.sql.conversion.ByteArray2UUIDConverter;
import com.drarara.commons.sql.conversion.IDBConverter;

/**
 * Oracle: UUIDs are RAW(16), rows are counted with ROWNUM.
 */
class OracleDialect extends SQLDialect {

	/**
	 * The converter holds no state, so one instance is shared by every caller.
	 */
	private static final IDBConverter UUID_CONVERTER = new ByteArray2UUIDConverter();

	@Override
	public String currentTimestampFunction() {
		return "SYSTIMESTAMP"; //$NON-NLS-1$
	}

	@Override
	public String newUUIDFunction() {
		return "SYS_GUID()"; //$NON-NLS-1$
	}

	@Override
	public String getValidateConnectionQuery() {
		return "select 1 from DUAL"; //$NON-NLS-1$
	}

	@Override
	public IDBConverter uuidConverter() {
		return UUID_CONVERTER;
	}

	@Override
	public String wrapForPagination(String pSQL, List<String> pColumnAliases, String pStartBindName, String pEndBindName) {
		// With aliases [ID, NAME] and bind names START and END, the result is "select ID, NAME
		// from (select Q$.*, ROWNUM C$ROWNUM from (pSQL) Q$ where ROWNUM <= :END) where C$ROWNUM
		// >= :START", with both bounds inclusive; pSQL sits in its own subquery so its ordering is
		// applied before ROWNUM numbers the rows.
		StringBuilder builder = new StringBuilder("select "); //$NON-NLS-1$
		for (int i = 0; i < pColumnAliases.size(); i++) {
			builder.append(i == 0 ? "" : ", ").append(pColumnAliases.get(i)); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return builder.append("\nfrom (select Q$.*, ROWNUM C$ROWNUM from (\n").append(pSQL) //$NON-NLS-1$
				.append("\n) Q$ where ROWNUM <= :").append(pEndBindName) //$NON-NLS-1$
				.append(")\nwhere C$ROWNUM >= :").append(pStartBindName).toString(); //$NON-NLS-1$
	}

	@Override
	protected String nextSeqValQuery(String pSequenceName) {
		// The sequence name is put into the SQL as is.
		return "select " + pSequenceName + ".NEXTVAL from DUAL"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	protected String selectExpression(String pExpression) {
		return "select " + pExpression + " from DUAL"; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
