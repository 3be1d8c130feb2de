package com.drarara.commons.sql;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import com.drarara.commons.sql.exception.SQLCoreException;

/**
 * A statement with named parameters, {@code :NAME}, run on a JDBC connection. A parameter may stand
 * more than once; each occurrence takes its value. Texts in quotes, comments, PostgreSQL casts
 * ({@code ::}) and dollar quotes, assignments ({@code :=}) and record fields ({@code :NEW.COL})
 * hold no parameter.
 * <p>
 * Values set for names that the statement does not hold are ignored. A null value is bound with
 * the null type of the statement, {@link Types#NULL} unless set. The statement is prepared once and
 * can be run again with other values. Failures are {@link SQLCoreException}s.
 */
public class SQLStmt {

	/** The statements running, by the thread running them, for {@link #cancelQueryThread(Thread)}. */
	private static final Map<Thread, Statement> RUNNING = new ConcurrentHashMap<Thread, Statement>();

	private final Connection mConnection;

	private final String mSQL;

	/**
	 * The text with each named parameter replaced by '?'. It is prepared as is.
	 */
	private final String mJdbcSQL;

	/** The parameter name of each '?' of the JDBC statement, in order. */
	private final List<String> mPositions;

	/**
	 * First-occurrence order, without duplicates: ":A + :B + :A" gives positions [A, B, A] and
	 * names [A, B].
	 */
	private final Set<String> mParamNames;

	/**
	 * By name without regard to case, as SQL names are (and as SQLResultSet finds its columns): a
	 * column label that the database gives in lower case binds the parameter of the same name.
	 */
	private final Map<String, Object> mParamValues = new TreeMap<String, Object>(String.CASE_INSENSITIVE_ORDER);

	/**
	 * Used for every null value, whatever its parameter.
	 */
	private int mNullJdbcType = Types.NULL;

	/**
	 * Prepared on first run and kept until close, so runs with new values reuse it.
	 */
	private PreparedStatement mStatement;

	public SQLStmt(Connection pConnection, String pSQL) {
		mConnection = pConnection;
		mSQL = pSQL;
		List<String> positions = new ArrayList<String>();
		mJdbcSQL = toJdbcSQL(pSQL, positions);
		mPositions = Collections.unmodifiableList(positions);
		mParamNames = Collections.unmodifiableSet(new LinkedHashSet<String>(positions));
	}

	/**
	 * @return the statement as given, with its named parameters
	 */
	public String getSQL() {
		return mSQL;
	}

	/**
	 * @return the names of the parameters, in the order they first stand
	 */
	public Set<String> getParamNames() {
		return mParamNames;
	}

	public void setParamValue(String pName, Object pValue) {
		// Values stay set across runs until replaced. Names differing only in case are the same
		// parameter, and the last value set wins.
		mParamValues.put(pName, pValue);
	}

	/**
	 * Sets the value of each parameter of pValues.
	 */
	public void bindParams(Map<String, ?> pValues) {
		// Replaces earlier values of the same names, without regard to case.
		mParamValues.putAll(pValues);
	}

	/**
	 * @param pNullJdbcType the type, one of {@link Types}, with which null values are bound
	 */
	public void setNullJdbcType(int pNullJdbcType) {
		mNullJdbcType = pNullJdbcType;
	}

	/**
	 * Runs the query. The result set must be closed by the caller.
	 */
	public SQLResultSet executeQuery() {
		PreparedStatement statement = bind();
		// Registered before running, so another thread can cancel it through cancelQueryThread.
		// The finally removes it whatever the outcome.
		RUNNING.put(Thread.currentThread(), statement);
		try {
			// The entry is removed once executeQuery returns, so reading the rows is out of reach
			// of cancelQueryThread.
			return new SQLResultSet(statement.executeQuery());
		} catch (SQLException e) {
			throw SQLCoreException.fromSQLException(e, mSQL);
		} finally {
			RUNNING.remove(Thread.currentThread());
		}
	}

	/**
	 * Runs the query and hands each row to pProcessor, until the rows end or it stops the processing.
	 */
	public void executeQuery(ISQLRowProcessor pProcessor) {
		SQLResultSet rs = executeQuery();
		try {
			ISQLRowProcessor.RSProcessingStatus status = new ISQLRowProcessor.RSProcessingStatus();
			// The status is tested before next, so a stop fetches no further row.
			while (!status.isStopped() && rs.next()) {
				pProcessor.processRow(rs, status);
			}
		} finally {
			// Closed even when the processor throws. The statement itself stays prepared.
			rs.close();
		}
	}

	/**
	 * @return the first column of the first row, null if there is no row
	 */
	public Object querySingleValue() {
		SQLResultSet rs = executeQuery();
		try {
			// Only the first row is read. Further rows are left unread, with no error.
			return rs.next() ? rs.getObject(1) : null;
		} finally {
			rs.close();
		}
	}

	/**
	 * @return the number of rows changed
	 */
	public int executeUpdate() {
		PreparedStatement statement = bind();
		RUNNING.put(Thread.currentThread(), statement);
		try {
			return statement.executeUpdate();
		} catch (SQLException e) {
			throw SQLCoreException.fromSQLException(e, mSQL);
		} finally {
			RUNNING.remove(Thread.currentThread());
		}
	}

	/**
	 * Runs any statement.
	 *
	 * @return true if it gave a result set
	 */
	public boolean execute() {
		PreparedStatement statement = bind();
		RUNNING.put(Thread.currentThread(), statement);
		try {
			return statement.execute();
		} catch (SQLException e) {
			throw SQLCoreException.fromSQLException(e, mSQL);
		} finally {
			RUNNING.remove(Thread.currentThread());
		}
	}

	/**
	 * Adds the current values to the batch.
	 */
	public void addBatch() {
		try {
			// The values are checked and bound at each add, so every batch entry needs all its
			// parameters.
			bind().addBatch();
		} catch (SQLException e) {
			throw SQLCoreException.fromSQLException(e, mSQL);
		}
	}

	/**
	 * Runs the batch.
	 *
	 * @return the number of rows each entry changed
	 */
	public int[] executeBatch() {
		try {
			// No binding here: only the entries added by addBatch run.
			return prepared().executeBatch();
		} catch (SQLException e) {
			throw SQLCoreException.fromSQLException(e, mSQL);
		}
	}

	/**
	 * Releases the statement. The connection stays open.
	 */
	public void close() {
		if (mStatement != null) {
			try {
				mStatement.close();
			} catch (SQLException e) {
				throw SQLCoreException.fromSQLException(e, mSQL);
			} finally {
				// Reset even when close throws, so the next run prepares a new statement.
				mStatement = null;
			}
		}
	}

	/**
	 * Cancels the statement that pThread is running, if any.
	 */
	public static void cancelQueryThread(Thread pThread) {
		// Called from another thread. If the run has ended, no entry is found and nothing happens.
		Statement statement = RUNNING.get(pThread);
		if (statement != null) {
			try {
				statement.cancel();
			} catch (SQLException e) {
				throw SQLCoreException.fromSQLException(e, null);
			}
		}
	}

	private PreparedStatement prepared() throws SQLException {
		if (mStatement == null) {
			mStatement = mConnection.prepareStatement(mJdbcSQL);
		}
		return mStatement;
	}

	private PreparedStatement bind() {
		try {
			PreparedStatement statement = prepared();
			for (int i = 0; i < mPositions.size(); i++) {
				String name = mPositions.get(i);
				// containsKey rather than a null test: a name set to null is bound as SQL NULL,
				// while a name never set is an error.
				if (!mParamValues.containsKey(name)) {
					throw new SQLCoreException("No value for parameter " + name + "\nSQL: " + mSQL, SQLCoreException.ErrorType.OTHER, null); //$NON-NLS-1$ //$NON-NLS-2$
				}
				Object value = mParamValues.get(name);
				if (value == null) {
					// JDBC parameters count from 1: position 0 binds the first '?'.
					statement.setNull(i + 1, mNullJdbcType);
				} else {
					// The SQL type of a non-null value is left to the driver.
					statement.setObject(i + 1, value);
				}
			}
			return statement;
		} catch (SQLException e) {
			throw SQLCoreException.fromSQLException(e, mSQL);
		}
	}

	/**
	 * @param pPositions receives the parameter name of each '?' of the result, in order
	 * @return pSQL with each named parameter replaced by '?'
	 */
	static String toJdbcSQL(String pSQL, List<String> pPositions) {
		StringBuilder jdbc = new StringBuilder(pSQL.length());
		int length = pSQL.length();
		int i = 0;
		while (i < length) {
			char c = pSQL.charAt(i);
			int end;
			// A string literal or quoted identifier is copied unchanged, so ':' inside it is no
			// parameter.
			if (c == '\'' || c == '"') {
				end = pSQL.indexOf(c, i + 1);
				// A doubled quote inside stays inside
				while (end >= 0 && end + 1 < length && pSQL.charAt(end + 1) == c) {
					// In 'it''s :x' the doubled quote is skipped, so the literal ends at the last
					// quote and :x stays text.
					end = pSQL.indexOf(c, end + 2);
				}
				// An unclosed quote runs to the end, so the rest of the text holds no parameter.
				end = end < 0 ? length : end + 1;
			} else if (c == '-' && pSQL.startsWith("--", i)) { //$NON-NLS-1$
				// The comment is copied with its newline.
				end = pSQL.indexOf('\n', i);
				end = end < 0 ? length : end + 1;
			} else if (c == '/' && pSQL.startsWith("/*", i)) { //$NON-NLS-1$
				end = pSQL.indexOf("*/", i + 2); //$NON-NLS-1$
				end = end < 0 ? length : end + 2;
			} else if (c == '$' && (i == 0 || !isNamePart(pSQL.charAt(i - 1)))) {
				end = dollarQuoteEnd(pSQL, i);
			} else if (c == ':' && i + 1 < length && (pSQL.charAt(i + 1) == ':' || pSQL.charAt(i + 1) == '=')) {
				end = i + 2;
			} else if (c == ':' && i + 1 < length && isNameStart(pSQL.charAt(i + 1))) {
				end = i + 2;
				while (end < length && isNamePart(pSQL.charAt(end))) {
					end++;
				}
				// A name followed by '.' is a record field such as :NEW.COL. ":NEW" is copied as
				// text, and ".COL" follows one character at a time.
				if (end >= length || pSQL.charAt(end) != '.') {
					// "WHERE ID = :ID AND N > :MIN" gives "WHERE ID = ? AND N > ?" and positions
					// [ID, MIN].
					pPositions.add(pSQL.substring(i + 1, end));
					jdbc.append('?');
					i = end;
					continue;
				}
			} else {
				end = i + 1;
			}
			// Copies the whole span at once: a quoted text, a comment or a single character.
			jdbc.append(pSQL, i, end);
			i = end;
		}
		return jdbc.toString();
	}

	/**
	 * @return the index after the dollar quoted text ($tag$...$tag$) starting at pStart, or after the
	 *         '$' when none starts there
	 */
	private static int dollarQuoteEnd(String pSQL, int pStart) {
		int tagEnd = pStart + 1;
		// A tag is letters, digits and '_', and may be empty, as in $$.
		while (tagEnd < pSQL.length() && (Character.isLetterOrDigit(pSQL.charAt(tagEnd)) || pSQL.charAt(tagEnd) == '_')) {
			tagEnd++;
		}
		if (tagEnd >= pSQL.length() || pSQL.charAt(tagEnd) != '$') {
			// In "$1" no '$' follows the tag, so only the '$' is copied and the scan goes on after
			// it.
			return pStart + 1;
		}
		// The tag includes both dollars, for example "$fn$", and the closing one must match it
		// exactly.
		String tag = pSQL.substring(pStart, tagEnd + 1);
		int close = pSQL.indexOf(tag, tagEnd + 1);
		// An unclosed dollar quote runs to the end of the text.
		return close < 0 ? pSQL.length() : close + tag.length();
	}

	private static boolean isNameStart(char pChar) {
		// A digit after ':' starts no name, so in "12:30" the ":3" stays text.
		return Character.isLetter(pChar) || pChar == '_';
	}

	private static boolean isNamePart(char pChar) {
		// Names may hold '$' and '#': ":A$1" is the parameter A$1.
		return Character.isLetterOrDigit(pChar) || pChar == '_' || pChar == '$' || pChar == '#';
	}

	@Override
	public String toString() {
		return mSQL;
	}
}
