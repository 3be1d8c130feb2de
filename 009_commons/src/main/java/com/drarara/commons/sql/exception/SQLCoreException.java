package com.drarara.commons.sql.exception;

import java.sql.SQLException;
import java.sql.SQLIntegrityConstraintViolationException;
import java.sql.SQLNonTransientConnectionException;
import java.sql.SQLTransientConnectionException;

/**
 * An unchecked failure of the database, with the kind of failure it is.
 */
public class SQLCoreException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * The kinds of database failures.
	 */
	public enum ErrorType {
		/** The database cannot be reached, or a connection cannot be had or closed. */
		RESOURCE_FAILURE,
		/** The statement was canceled while it ran. */
		QUERY_CANCELED,
		/** The statement breaks a constraint of the database. */
		DATA_INTEGRITY_VIOLATION,
		/** Any other failure, such as a wrong statement. */
		OTHER
	}

	/** PostgreSQL's state of a canceled statement. */
	private static final String SQLSTATE_QUERY_CANCELED = "57014"; //$NON-NLS-1$

	/** Oracle's error of a canceled statement (ORA-01013). */
	private static final int ORACLE_QUERY_CANCELED = 1013;

	private final ErrorType mErrorType;

	public SQLCoreException(String pMessage, ErrorType pErrorType, Throwable pCause) {
		super(pMessage, pCause);
		mErrorType = pErrorType;
	}

	public ErrorType getErrorType() {
		return mErrorType;
	}

	/**
	 * @param pSQL the statement that failed, or null
	 * @return the failure pException, with its kind told by its class, SQL state and error code
	 */
	public static SQLCoreException fromSQLException(SQLException pException, String pSQL) {
		// The statement goes on its own line after the driver's message. With no statement, the
		// message is the driver's alone.
		String message = pSQL == null ? pException.getMessage() : pException.getMessage() + "\nSQL: " + pSQL; //$NON-NLS-1$
		return new SQLCoreException(message, errorTypeOf(pException), pException);
	}

	/**
	 * The checks run in this order. A failure that has both an 08 state and a cancel code counts
	 * as a resource failure. A connection failure is never read as an integrity violation.
	 */
	static ErrorType errorTypeOf(SQLException pException) {
		// A null SQL state is read as empty, so none of the prefixes match it.
		String state = pException.getSQLState() == null ? "" : pException.getSQLState(); //$NON-NLS-1$
		// In the SQL standard, class 08 is the connection exceptions.
		if (pException instanceof SQLNonTransientConnectionException || pException instanceof SQLTransientConnectionException
				|| state.startsWith("08")) { //$NON-NLS-1$
			return ErrorType.RESOURCE_FAILURE;
		}
		if (SQLSTATE_QUERY_CANCELED.equals(state) || pException.getErrorCode() == ORACLE_QUERY_CANCELED) {
			return ErrorType.QUERY_CANCELED;
		}
		// In the SQL standard, class 23 is the integrity constraint violations.
		if (pException instanceof SQLIntegrityConstraintViolationException || state.startsWith("23")) { //$NON-NLS-1$
			return ErrorType.DATA_INTEGRITY_VIOLATION;
		}
		return ErrorType.OTHER;
	}

	/**
	 * @return the failure to get a connection from a data source
	 */
	public static SQLCoreException dataSourceGetConnectionError(SQLException pException) {
		return new SQLCoreException("Cannot get a connection from the data source: " + pException.getMessage(), //$NON-NLS-1$
				ErrorType.RESOURCE_FAILURE, pException);
	}

	/**
	 * @return the failure to close a connection
	 */
	public static SQLCoreException dataSourceCloseConnectionError(SQLException pException) {
		return new SQLCoreException("Cannot close the connection: " + pException.getMessage(), ErrorType.RESOURCE_FAILURE, //$NON-NLS-1$
				pException);
	}
}
