package com.drarara.commons.sql.meta;

/**
 * The databases the platform runs on, each with its dialect.
 */
public enum DBType {

	ORACLE(new OracleDialect()),

	POSTGRESQL(new PostgreSQLDialect()),

	SQLSERVER(new SQLServerDialect());

	private final SQLDialect mDialect;

	DBType(SQLDialect pDialect) {
		mDialect = pDialect;
	}

	public SQLDialect getDialect() {
		return mDialect;
	}

	/**
	 * @param pProductName the product name that a JDBC driver gives its database
	 * @return the type of that database
	 * @throws IllegalArgumentException for a database the platform does not run on
	 */
	public static DBType fromProductName(String pProductName) {
		// String.valueOf turns null into "null", so a missing product name ends in
		// IllegalArgumentException. The names are tested in this order, first match wins.
		String name = String.valueOf(pProductName).toLowerCase();
		if (name.contains("oracle")) { //$NON-NLS-1$
			return ORACLE;
		} else if (name.contains("postgres")) { //$NON-NLS-1$
			return POSTGRESQL;
		} else if (name.contains("sql server")) { //$NON-NLS-1$
			return SQLSERVER;
		}
		throw new IllegalArgumentException("Unsupported database " + pProductName); //$NON-NLS-1$
	}
}
