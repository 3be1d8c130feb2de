package com.drarara.mdm.integration.joblogfilter;

import com.drarara.commons.sql.meta.SQLDialect;
import com.drarara.mdm.ws.admin.Unit;

/**
 * Builds the SQL listing the job logs that match filters, for the database of a dialect. Values
 * are written as SQL literals, quotes doubled.
 */
public final class JobLogFilterUtils {

	private static final String ID_COL_NAME = "UUID";

	private JobLogFilterUtils() {
	}

	/**
	 * Appends the select of the columns and the id of the rows of pClassName in pTableName; with
	 * pRowLimit, nested in two selects that the caller closes with ") orig) subq" before the row
	 * limit.
	 */
	public static void appendSelect(final StringBuilder pBuilder, final String[] pColNames, final String pTableName,
			final String pClassName, final boolean pRowLimit) {
		// Opens two selects that the caller must close with ") orig) subq" before appending the
		// row limit.
		if (pRowLimit) {
			pBuilder.append("select * from (select orig.* from (");
		}
		pBuilder.append("select ");
		for (final String colName : pColNames) {
			// Every column is followed by a comma, and the id column comes last, so the list never
			// ends with one.
			pBuilder.append(colName).append(',');
		}
		pBuilder.append(ID_COL_NAME).append(" from ").append(pTableName).append(" where ");
		if (pClassName != null && !pClassName.isEmpty()) {
			// Without a class name, "1=1" keeps the clause valid, so later conditions can always
			// start with " AND ".
			pBuilder.append("CLASSNAME = ").append(literal(pClassName));
		} else {
			pBuilder.append("1=1");
		}
	}

	public static void appendLikePattern(final SQLDialect pDialect, final StringBuilder pBuilder, final String pColName,
			final String pPattern) {
		// The pattern is written as a literal, quotes doubled; % and _ keep their LIKE meaning.
		pBuilder.append(" AND ").append(pColName).append(" LIKE ").append(literal(pPattern));
	}

	public static void appendIn(final StringBuilder pBuilder, final String pColName, final Object[] pValues) {
		pBuilder.append(" AND ").append(pColName).append(" IN (");
		for (int i = 0; i < pValues.length; i++) {
			// Empty pValues would give "IN ()"; a null element throws NullPointerException.
			pBuilder.append(i == 0 ? "" : ",").append(literal(pValues[i].toString()));
		}
		pBuilder.append(')');
	}

	/**
	 * Appends the condition that pColName is within (pAfter) or before the last pValue units of
	 * time.
	 */
	public static void appendSince(final SQLDialect pDialect, final StringBuilder pBuilder, final String pColName,
			final Unit pUnit, final Integer pValue, final boolean pAfter) {
		// pValue must not be null. Weeks become days, since DAY is used for them. Example: 2 WEEK
		// gives 14 DAY.
		final int value = pUnit == Unit.WEEK ? pValue.intValue() * 7 : pValue.intValue();
		final String unit = pUnit == Unit.WEEK ? "DAY" : pUnit.name();
		pBuilder.append(" AND ").append(pColName).append(pAfter ? " >= " : " < ");
		// SQL Server has no interval arithmetic (its dialect class is not public in commons).
		if (pDialect != null && "SQLServerDialect".equals(pDialect.getClass().getSimpleName())) {
			// Example: 3 DAY gives "DATEADD(DAY, -3, CURRENT_TIMESTAMP)".
			pBuilder.append("DATEADD(").append(unit).append(", -").append(value).append(", CURRENT_TIMESTAMP)");
		} else {
			// Example: 3 DAY gives "(CURRENT_TIMESTAMP - INTERVAL '3' DAY)".
			pBuilder.append("(CURRENT_TIMESTAMP - INTERVAL '").append(value).append("' ").append(unit).append(')');
		}
	}

	public static void appendOrderBy(final StringBuilder pBuilder, final String pOrderBy) {
		pBuilder.append(" order by ").append(pOrderBy);
	}

	/**
	 * Keeps the first pMaxRows rows (pAfter), or the rows after them.
	 */
	public static void appendRowLimit(final SQLDialect pDialect, final StringBuilder pBuilder, final int pMaxRows,
			final boolean pAfter) {
		if (pAfter) {
			// OFFSET/FETCH needs an order by before it in the statement.
			pBuilder.append(" OFFSET 0 ROWS FETCH NEXT ").append(pMaxRows).append(" ROWS ONLY");
		} else {
			pBuilder.append(" OFFSET ").append(pMaxRows).append(" ROWS");
		}
	}

	/**
	 * Keeps pMaxRows rows after the first pRow ones.
	 */
	public static void appendRowLimit(final SQLDialect pDialect, final StringBuilder pBuilder, final int pRow,
			final int pMaxRows) {
		// Example: pRow 20 and pMaxRows 10 give rows 21 to 30 of the ordered result.
		pBuilder.append(" OFFSET ").append(pRow).append(" ROWS FETCH NEXT ").append(pMaxRows).append(" ROWS ONLY");
	}

	private static String literal(final String pValue) {
		return "'" + pValue.replace("'", "''") + "'";
	}
}
