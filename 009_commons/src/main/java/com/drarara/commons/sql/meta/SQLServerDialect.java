/*
 * Supplies SQL Server's SQL text to the shared queries of SQLDialect, quotes names with brackets,
 * and pages rows by numbering them. UUIDs go to the database as text and are read back from it.
 */
package com.drarara.commons.sql.meta;

import java.util.List;

import com.drarara.commons.sql.conversion.IDBConverter;

/**
 * SQL Server: UUIDs are uniqueidentifiers, read as their text; rows are numbered with row_number.
 */
class SQLServerDialect extends SQLDialect {

	private static final IDBConverter UUID_CONVERTER = new IDBConverter() {
		@Override
		public Object convertFromDB(Object pDBValue, Class<?> pTargetType) {
			// The value is parsed from its text, so it must print in the canonical UUID form; null
			// stays null.
			return pDBValue == null ? null : java.util.UUID.fromString(pDBValue.toString());
		}

		@Override
		public Object convertToDB(Object pValue) {
			return pValue == null ? null : pValue.toString();
		}
	};

	@Override
	public String currentTimestampFunction() {
		return "CURRENT_TIMESTAMP"; //$NON-NLS-1$
	}

	@Override
	public String newUUIDFunction() {
		return "NEWID()"; //$NON-NLS-1$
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
	public String quotedIdentifier(String pIdentifier) {
		// A closing bracket inside the name is doubled, so a]b becomes [a]]b].
		return '[' + pIdentifier.replace("]", "]]") + ']'; //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	public String wrapForPagination(String pSQL, List<String> pColumnAliases, String pStartBindName, String pEndBindName) {
		StringBuilder builder = new StringBuilder("select "); //$NON-NLS-1$
		for (int i = 0; i < pColumnAliases.size(); i++) {
			builder.append(i == 0 ? "" : ", ").append(pColumnAliases.get(i)); //$NON-NLS-1$ //$NON-NLS-2$
		}
		// Row_number requires an order by, and (select null) numbers the rows without adding an
		// order of its own. Listing pColumnAliases keeps the helper column C$ROWNUM out of the
		// result, and between includes both ends, so start 11 and end 20 give rows 11 to 20.
		return builder.append("\nfrom (select Q$.*, row_number() over (order by (select null)) C$ROWNUM from (\n").append(pSQL) //$NON-NLS-1$
				.append("\n) Q$) R$ where C$ROWNUM between :").append(pStartBindName).append(" and :").append(pEndBindName) //$NON-NLS-1$ //$NON-NLS-2$
				.toString();
	}

	@Override
	protected String nextSeqValQuery(String pSequenceName) {
		return "select next value for " + pSequenceName; //$NON-NLS-1$
	}

	@Override
	protected String selectExpression(String pExpression) {
		return "select " + pExpression; //$NON-NLS-1$
	}
}
