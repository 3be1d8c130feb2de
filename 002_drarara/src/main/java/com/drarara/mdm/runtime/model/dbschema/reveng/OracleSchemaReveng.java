/*
 * Reads an Oracle user schema through the data dictionary views and builds an in-memory DBSchema
 * from it, covering tables, columns, primary keys, indexes with their columns, sequences and
 * stored source code. reverseSchema opens one connection and runs the reverse steps in a fixed
 * order, because later steps look up tables and indexes that earlier steps put into the shared
 * DBSchema. Each step runs one query, filters rows through skipObject and adds or updates model
 * objects. skipObject reads the exclusion flag and prefix fields on every call, so the setters
 * change what the next run keeps.
 */
package com.drarara.mdm.runtime.model.dbschema.reveng;

import com.drarara.commons.sql.ISQLRowProcessor;
import com.drarara.commons.sql.SQLResultSet;
import com.drarara.commons.sql.SQLStmt;
import com.drarara.commons.sql.SQLUtils;
import com.drarara.commons.util.progress.ISemProgressMonitor;
import com.drarara.mdm.runtime.model.common.PhysicalDataType;
import com.drarara.mdm.runtime.model.dbschema.IDBSchema;
import com.drarara.mdm.runtime.model.dbschema.IDBSourceCode.SourceCodeType;
import com.drarara.mdm.runtime.model.dbschema.exception.NoSuchSourceCodeException;
import com.drarara.mdm.runtime.model.dbschema.impl.DBColumn;
import com.drarara.mdm.runtime.model.dbschema.impl.DBIndex;
import com.drarara.mdm.runtime.model.dbschema.impl.DBIndexColumn;
import com.drarara.mdm.runtime.model.dbschema.impl.DBSchema;
import com.drarara.mdm.runtime.model.dbschema.impl.DBSequence;
import com.drarara.mdm.runtime.model.dbschema.impl.DBSourceCode;
import com.drarara.mdm.runtime.model.dbschema.impl.DBTable;
import com.drarara.platform.runtime.i18n.Messages;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OracleSchemaReveng implements IDBSchemaReveng {

	private static Logger sLogger = LoggerFactory.getLogger(OracleSchemaReveng.class);

	/**
	 * Used unless setUserObjectPrefix replaces it; with exclusion on, any object named like
	 * "USR_AUDIT" is dropped from every step.
	 */
	private static final String DEFAULT_USR_PREFIX = "USR_";
	private DataSource mDataSource;
	private boolean mExcludeUserObjects = true;
	private String mUserObjectPrefix = DEFAULT_USR_PREFIX;

	public OracleSchemaReveng(DataSource pDataSource) {
		mDataSource = pDataSource;
	}

	/**
	 * Tables must come first, since the column, index and key steps keep only rows whose table is
	 * already in the schema. Keys come before indexes so that the index backing a key can be
	 * recognised by name. Indexes come before index columns because the column step fetches each
	 * index by name from the schema. The connection is closed and the monitor finished even when a
	 * step throws.
	 */
	@Override
	public IDBSchema reverseSchema(ISemProgressMonitor pMonitor, SchemaReverseOption pOption) {
		Connection conn;
		pMonitor.beginJob(Messages.getString("OracleDBSchemaReverse_ReverseJobName", pMonitor.getLocale()), -1);
		try {
			conn = SQLUtils.getConnection(mDataSource);
			try {
				DBSchema dbSchema = new DBSchema();
				reverseTables(pMonitor, conn, dbSchema);
				reverseTableColumns(pMonitor, conn, dbSchema);
				reversePKColumns(pMonitor, conn, dbSchema);
				reverseIndexes(pMonitor, conn, dbSchema);
				reverseIndexesColumns(pMonitor, conn, dbSchema);
				reverseSequences(pMonitor, conn, dbSchema);
				reverseSourceCodes(pMonitor, conn, dbSchema);
				return dbSchema;
			} finally {
				SQLUtils.close(conn);
			}
		} finally {
			pMonitor.done();
		}
	}

	/**
	 * Rebuilds each routine's text from USER_SOURCE, then marks routines that carry a public
	 * EXECUTE grant.
	 */
	private void reverseSourceCodes(ISemProgressMonitor pMonitor, Connection pConn, DBSchema pDbSchema) {
		pMonitor.task(Messages.getString("OracleDBSchemaReverse_ReverseSourceCode", pMonitor.getLocale()));
		SQLStmt stmt = new SQLStmt(pConn, "select NAME, TYPE, LINE, TEXT from USER_SOURCE "
				+ "where TYPE in ('FUNCTION', 'PROCEDURE', 'PACKAGE', 'PACKAGE BODY', 'TYPE') order by NAME, TYPE, LINE");
		Map<String, DBSourceCode> srcCodeForPrivs = new HashMap<>();
		try {
			SQLResultSet rs = stmt.executeQuery();
			try {
				DBSourceCode currentCodeObject = null;
				StringBuilder currentCode = new StringBuilder();
				// Rows are sorted by NAME, TYPE, LINE, so all lines of one object arrive together
				// and in order. For example, rows (P1, PACKAGE, 1), (P1, PACKAGE, 2), (P1, PACKAGE
				// BODY, 1) yield two objects, and the package text is the first two lines joined.
				while (rs.next()) {
					String sourceCodeName = (String) rs.getObject("NAME");
					SourceCodeType sourceCodeType = dbToSourceCode((String) rs.getObject("TYPE"));
					if (skipSourceCode(sourceCodeName, sourceCodeType)) {
						continue;
					}
					// A change of name or type closes the current object: its buffered text is
					// stored and the shared buffer is cleared for the next one.
					if (currentCodeObject == null || !currentCodeObject.getSourceCodeName().equals(sourceCodeName)
							|| !currentCodeObject.getType().equals(sourceCodeType)) {
						if (currentCodeObject != null) {
							currentCodeObject.setCode(currentCode.toString());
						}
						currentCodeObject = pDbSchema.addSourceCode(sourceCodeName, sourceCodeType);
						if (currentCodeObject.getType() != SourceCodeType.PACKAGE_BODY) {// Package bodies are not
																							// candidates for grants
							srcCodeForPrivs.put(currentCodeObject.getSourceCodeName(), currentCodeObject);
						}

						currentCode.setLength(0);
					}
					// Lines are appended without a separator, so each TEXT value is taken to carry
					// its own line ending.
					currentCode.append((Object) rs.getObject("TEXT"));
				}
				// The last object has no following row to trigger its flush, so it is stored here.
				if (currentCodeObject != null) {
					currentCodeObject.setCode(currentCode.toString());
				}
			} finally {
				rs.close();
			}
		} finally {
			stmt.close();
		}
		// Look for Public Privileges
		SQLStmt revPrivsStmt = new SQLStmt(pConn,
				"select TABLE_NAME from USER_TAB_PRIVS_MADE where privilege='EXECUTE' and GRANTEE='PUBLIC'");
		try {
			SQLResultSet rs = revPrivsStmt.executeQuery();
			try {
				// Grant names that are not in the map, such as skipped objects or package bodies,
				// are ignored.
				while (rs.next()) {
					String sourceCodeName = (String) rs.getObject("TABLE_NAME");
					try {
						DBSourceCode sourceCode = srcCodeForPrivs.get(sourceCodeName);
						if (sourceCode != null) {
							sourceCode.setPublic(true);
						}
					} catch (NoSuchSourceCodeException e) {
						// do nothing
					}
				}
			} finally {
				rs.close();
			}
		} finally {
			revPrivsStmt.close();
		}
	}

	/**
	 * "PACKAGE BODY" contains a space, so it cannot be matched to an enum constant by name. Every
	 * other TYPE allowed by the query goes through valueOf, which throws IllegalArgumentException
	 * if SourceCodeType has no constant of that exact name.
	 */
	private SourceCodeType dbToSourceCode(String dbCodeType) {
		if (dbCodeType.equals("PACKAGE BODY")) {
			return SourceCodeType.PACKAGE_BODY;
		}
		return SourceCodeType.valueOf(dbCodeType);
	}

	/**
	 * Protected, so a subclass can widen the filter; the base rule adds one fixed function name to
	 * skipObject.
	 */
	protected boolean skipSourceCode(String pSourceCodeName, SourceCodeType pSourceCodeType) {
		if (skipObject(pSourceCodeName) || pSourceCodeName.equals("SQUIRREL_GET_ERROR_OFFSET")) {
			// Exclude skipped objects and the SQuirreL SQL error offset function
			return true;
		}
		return false;
	}

	/**
	 * Copies each kept sequence's increment, current high-water mark and ordering flag into the
	 * schema.
	 */
	private void reverseSequences(ISemProgressMonitor pMonitor, Connection pConn, DBSchema pDbSchema) {
		pMonitor.task(Messages.getString("OracleDBSchemaReverse_ReverseSequences", pMonitor.getLocale()));
		SQLStmt stmt = new SQLStmt(pConn,
				"select SEQUENCE_NAME, INCREMENT_BY, LAST_NUMBER, CYCLE_FLAG, ORDER_FLAG, CACHE_SIZE from USER_SEQUENCES");
		try {
			stmt.executeQuery(new ISQLRowProcessor() {

				@Override
				public void processRow(SQLResultSet pRs, RSProcessingStatus status) {
					String sequenceName = (String) pRs.getObject("SEQUENCE_NAME");
					if (skipObject(sequenceName)) {
						// Exclude system and user-prefixed sequences
						return;
					}
					// CYCLE_FLAG not supported
					DBSequence sequence = pDbSchema.addSequence(sequenceName);
					// toBigIntegerExact throws ArithmeticException if the value has a fractional
					// part.
					sequence.setIncrementBy(((BigDecimal) pRs.getObject("INCREMENT_BY")).toBigIntegerExact());
					// LAST_NUMBER is stored as the start value, so a recreated sequence continues
					// from the current mark.
					sequence.setStartWith(((BigDecimal) pRs.getObject("LAST_NUMBER")).toBigIntegerExact());
					sequence.setOrdered(getBooleanFlag(pRs, "ORDER_FLAG"));
				}

			});
		} finally {
			stmt.close();
		}

	}

	/**
	 * Any value other than "N", including null, reads as true.
	 */
	protected boolean getBooleanFlag(SQLResultSet pRs, String pColumnName) {
		String flagValue = (String) pRs.getObject(pColumnName);
		return !"N".equals(flagValue);
	}

	/**
	 * Creates one DBIndex per kept index, with only its uniqueness; reverseIndexesColumns fills in
	 * the columns later.
	 */
	private void reverseIndexes(ISemProgressMonitor pMonitor, Connection conn, final DBSchema dbSchema) {
		pMonitor.task(Messages.getString("OracleDBSchemaReverse_ReverseIndexes", pMonitor.getLocale()));
		SQLStmt stmtIndexesColumns = new SQLStmt(conn,
				"select TABLE_NAME, INDEX_NAME, UNIQUENESS from USER_INDEXES");
		try {
			stmtIndexesColumns.executeQuery(new ISQLRowProcessor() {

				@Override
				public void processRow(SQLResultSet pRs, RSProcessingStatus status) {
					String tableName = (String) pRs.getObject("TABLE_NAME");
					// Indexes on tables filtered out or unknown here are skipped.
					if (!dbSchema.containsTable(tableName)) {
						return;
					}
					DBTable table = dbSchema.getTable(tableName);
					String indexName = (String) pRs.getObject("INDEX_NAME");
					// The index backing the primary key is not reversed as a separate index.
					if ((table.getPkName() != null && table.getPkName().equals(indexName)) || skipObject(indexName)) {
						return;
					}
					DBIndex index = table.addIndex(indexName);
					String uniqueNess = (String) pRs.getObject("UNIQUENESS");
					index.setUnique(uniqueNess.equals("UNIQUE"));
				}
			});
		} finally {
			stmtIndexesColumns.close();
		}
	}

	/**
	 * Drops names with the system prefix "SYS_", the recycle-bin prefix "BIN$" and, when exclusion
	 * is on, the configured user prefix. For example, "SYS_C0012" and "BIN$abc" are always
	 * skipped. The prefix must not be null while exclusion is enabled, because startsWith(null)
	 * throws NullPointerException.
	 */
	protected boolean skipObject(String pDBObjectName) {
		if (pDBObjectName.startsWith("SYS_") || pDBObjectName.startsWith("BIN$")
				// Exclude user objects carrying the configured prefix
				|| (mExcludeUserObjects && pDBObjectName.startsWith(mUserObjectPrefix))) {
			return true;
		}
		return false;
	}

	/**
	 * Rows come in table, index and position order, so columns are added to each index in key
	 * order. The same table and key filters as reverseIndexes apply, so every index fetched here
	 * was created there.
	 */
	private void reverseIndexesColumns(ISemProgressMonitor pMonitor, Connection conn, final DBSchema dbSchema) {
		pMonitor.task(Messages.getString("OracleDBSchemaReverse_ReverseIndexColumns", pMonitor.getLocale()));
		SQLStmt stmt = new SQLStmt(conn,
				"select IDX.TABLE_NAME, IDX.INDEX_NAME, IDX.INDEX_TYPE, IDX.FUNCIDX_STATUS, IDX_COL.COLUMN_NAME, "
						+ "IDX_COL.COLUMN_POSITION, IDX_COL.DESCEND, IDX_EXPR.COLUMN_EXPRESSION "
						+ "from USER_INDEXES IDX, USER_IND_COLUMNS IDX_COL "
						+ "left join USER_IND_EXPRESSIONS IDX_EXPR on (IDX_COL.INDEX_NAME = IDX_EXPR.INDEX_NAME and IDX_COL.COLUMN_POSITION "
						+ "= IDX_EXPR.COLUMN_POSITION) "
						+ "where IDX.INDEX_NAME = IDX_COL.INDEX_NAME order by IDX.TABLE_NAME, IDX.INDEX_NAME, IDX_COL.COLUMN_POSITION");
		try {
			stmt.executeQuery(new ISQLRowProcessor() {

				@Override
				public void processRow(SQLResultSet pRs, RSProcessingStatus state) {
					String tableName = (String) pRs.getObject("TABLE_NAME");
					String indexName = (String) pRs.getObject("INDEX_NAME");
					if (!dbSchema.containsTable(tableName)) {
						return;
					}
					DBTable table = dbSchema.getTable(tableName);
					if ((table.getPkName() != null && table.getPkName().equals(indexName)) || skipObject(indexName)) {
						return;
					}
					DBIndex index = dbSchema.getIndex(indexName);
					String indexType = (String) pRs.getObject("INDEX_TYPE");
					// Any other index type stops the whole reverse with an exception instead of
					// being skipped.
					if (!indexType.equals("NORMAL") && !indexType.equals("FUNCTION-BASED NORMAL")) {
						throw new RuntimeException(Messages.getString("OracleDBSchemaReverse_UnsupportedIndexType",
								pMonitor.getLocale(), indexType));
					}
					String colName = (String) pRs.getObject("COLUMN_NAME");
					String colExpression = (String) pRs.getObject("COLUMN_EXPRESSION");
					// For a function-based entry, the expression's first and last characters are
					// stripped. A quoted column such as "\"CODE\"" becomes CODE, and it is
					// accepted only if the table has that column. Any real expression throws.
					if (colExpression != null) {
						String colNameFromExpression = colExpression.substring(1, colExpression.length() - 1);
						if (table.containsColumn(colNameFromExpression)) {
							colName = colNameFromExpression;
						} else {
							throw new RuntimeException(Messages.getString(
									"OracleDBSchemaReverse_FunctionBasedIndexesNotSupported", pMonitor.getLocale()));
						}
					}
					DBIndexColumn dbIndexCol = index.addIndexColumn(colName);
					String descend = (String) pRs.getObject("DESCEND");
					// Any DESCEND value other than "ASC" marks the column descending.
					dbIndexCol.setDescending(!descend.equals("ASC"));
				}
			});
		} finally {
			stmt.close();
		}

	}

	/**
	 * Collects each kept table's key name and ordered column list, then applies them once the
	 * query ends.
	 */
	private void reversePKColumns(ISemProgressMonitor pMonitor, Connection conn, final DBSchema dbSchema) {
		pMonitor.task(Messages.getString("OracleDBSchemaReverse_ReversePrimaryKeys", pMonitor.getLocale()));
		SQLStmt stmtPKColumns = new SQLStmt(conn,
				"select UC.TABLE_NAME TAB_NAME, UC.CONSTRAINT_NAME PK_NAME, UCC.COLUMN_NAME COL_NAME, UCC.POSITION COL_POS\r\n"
						+ "from USER_CONSTRAINTS UC, USER_CONS_COLUMNS UCC\r\n"
						+ "where UC.CONSTRAINT_TYPE = 'P' and UC.CONSTRAINT_NAME = UCC.CONSTRAINT_NAME\r\n"
						+ "order by UC.CONSTRAINT_NAME, UCC.POSITION");
		try {
			final Map<String, String> tablePKNames = new HashMap<>();
			final Map<String, List<String>> tablePKCols = new HashMap<>();

			stmtPKColumns.executeQuery(new ISQLRowProcessor() {

				@Override
				public void processRow(SQLResultSet pRs, RSProcessingStatus status) {
					String tableName = (String) pRs.getObject("TAB_NAME");
					if (skipObject(tableName)) {
						return;
					}
					String pkName = (String) pRs.getObject("PK_NAME");
					// A table reporting two different key constraint names stops the reverse with
					// an exception.
					if (tablePKNames.get(tableName) != null && !tablePKNames.get(tableName).equals(pkName)) {
						throw new RuntimeException(Messages.getString("OracleDBSchemaReverse_CannotChangePKName",
								pMonitor.getLocale()));
					}
					tablePKNames.put(tableName, pkName);
					String pkColumnName = (String) pRs.getObject("COL_NAME");
					List<String> colsName = tablePKCols.get(tableName);
					if (colsName == null) {
						colsName = new ArrayList<>();
						tablePKCols.put(tableName, colsName);
					}
					// Rows are ordered by constraint name and position, so each list is in key
					// order. For example, positions 1 and 2 of PK_ORDERS give [ORDER_ID, LINE_NO].
					colsName.add(pkColumnName);
				}
			});
			for (String tableName : tablePKNames.keySet()) {
				dbSchema.getTable(tableName).setPrimaryKey(tablePKNames.get(tableName), tablePKCols.get(tableName));
			}

		} finally {
			stmtPKColumns.close();
		}
	}

	/**
	 * Rows are ordered by COLUMN_ID, so columns are added in their declared table order.
	 */
	private void reverseTableColumns(ISemProgressMonitor pMonitor, Connection conn, final DBSchema dbSchema) {
		pMonitor.task(Messages.getString("OracleDBSchemaReverse_ReverseTableCols", pMonitor.getLocale()));
		SQLStmt stmtColumns = new SQLStmt(conn,
				"select TABLE_NAME, COLUMN_NAME, DATA_TYPE, CHAR_USED, DATA_LENGTH, DATA_PRECISION, "
						+ "DATA_SCALE, CHAR_LENGTH, NULLABLE from USER_TAB_COLUMNS order by TABLE_NAME, COLUMN_ID");
		try {
			stmtColumns.executeQuery(new ISQLRowProcessor() {

				@Override
				public void processRow(SQLResultSet pRs, RSProcessingStatus status) {
					String tableName = (String) pRs.getObject("TABLE_NAME");
					if (skipObject(tableName) || !dbSchema.containsTable(tableName)) {
						// Ignore columns of objects not reversed as tables
						return;
					}
					DBTable table = dbSchema.getTable(tableName);
					String colName = (String) pRs.getObject("COLUMN_NAME");
					DBColumn column = table.addColumn(colName);
					String nullable = (String) pRs.getObject("NULLABLE");
					// Only "N" makes the column mandatory.
					column.setMandatory(nullable.equals("N"));
					String dataType = (String) pRs.getObject("DATA_TYPE");
					String charUsed = (String) pRs.getObject("CHAR_USED");
					Integer dataLength = getInteger(pRs, "DATA_LENGTH");
					Integer dataPrecision = getInteger(pRs, "DATA_PRECISION");
					Integer dataScale = getInteger(pRs, "DATA_SCALE");
					Integer charLength = getInteger(pRs, "CHAR_LENGTH");
					decodeDataTypeInfos(column, dataType, charUsed, dataLength, dataPrecision, dataScale, charLength,
							pMonitor.getLocale());
				}
			});
		} finally {
			stmtColumns.close();
		}
	}

	/**
	 * Fills the schema with every table name from USER_TABLES that skipObject keeps; later steps
	 * rely on this set.
	 */
	private void reverseTables(ISemProgressMonitor pMonitor, Connection conn, final DBSchema dbSchema) {
		pMonitor.task(Messages.getString("OracleDBSchemaReverse_ReverseTables", pMonitor.getLocale()));
		SQLStmt stmtTableNames = new SQLStmt(conn, "select TABLE_NAME from USER_TABLES");
		try {

			stmtTableNames.executeQuery(new ISQLRowProcessor() {

				@Override
				public void processRow(SQLResultSet pRs, RSProcessingStatus status) {
					// The single selected column is read by position as VARCHAR.
					String tableName = (String) pRs.getObject(1, Types.VARCHAR);
					if (skipObject(tableName)) {
						return;
					}
					dbSchema.addTable(tableName);
				}
			});
		} finally {
			stmtTableNames.close();
		}
	}

	/**
	 * Converts a NUMBER dictionary value to Integer. A null value stays null, and intValueExact
	 * throws ArithmeticException on a fraction or a value outside the int range.
	 */
	protected Integer getInteger(SQLResultSet pRs, String pColName) {
		BigDecimal bigD = (BigDecimal) pRs.getObject(pColName);
		if (bigD == null) {
			return null;
		}
		return bigD.intValueExact();
	}

	/**
	 * Maps an Oracle type name to a PhysicalDataType and sets precision, scale or length from the
	 * matching dictionary columns. An unlisted type throws with the type, table and column names.
	 */
	protected void decodeDataTypeInfos(DBColumn pColumn, String pDataType, String pCharUsed, Integer pDataLength,
			Integer pDataPrecision, Integer pDataScale, Integer pCharLength, Locale pLocale) {
		PhysicalDataType physDataType = null;
		if (pDataType.equals("VARCHAR2")) {
			physDataType = PhysicalDataType.VARCHAR;
		} else if (pDataType.equals("CHAR")) {
			physDataType = PhysicalDataType.CHAR;
		} else if (pDataType.equals("CLOB")) {
			physDataType = PhysicalDataType.CLOB;
		} else if (pDataType.equals("BLOB")) {
			physDataType = PhysicalDataType.BLOB;
		} else if (pDataType.equals("DATE")) {
			physDataType = PhysicalDataType.DATE;
		} else if (pDataType.equals("NUMBER")) {
			physDataType = PhysicalDataType.NUMBER;
			// Without a precision, the column's precision is left unset, and the log message
			// states the value expected to apply.
			if (pDataPrecision == null) {
				sLogger.warn("Undefined Precision on Column {}.{}. Will use 38 for precision.", pColumn.getTableName(),
						pColumn.getColumnName());
			} else {
				pColumn.setPrecision(pDataPrecision);
			}
			// A missing scale is stored as 0. For example, NUMBER(10,2) gives precision 10 and
			// scale 2, while NUMBER(10) has scale 0 in the dictionary.
			if (pDataScale == null) {
				sLogger.warn("Undefined Scale on Column {}.{}. Will use 0 as scale.", pColumn.getTableName(),
						pColumn.getColumnName());
				pColumn.setScale(0);
			} else {
				pColumn.setScale(pDataScale);
			}
		} else if (pDataType.equals("RAW")) {
			physDataType = PhysicalDataType.RAW;
			// RAW length is its byte count from DATA_LENGTH.
			pColumn.setLength(pDataLength);
		} else if (isTimestamp(pDataType)) {
			physDataType = PhysicalDataType.TIMESTAMP;
			// For timestamps the dictionary holds the fractional-second digits in DATA_SCALE; for
			// example, TIMESTAMP(6) gives precision 6.
			pColumn.setPrecision(pDataScale);
		} else {
			throw new RuntimeException(Messages.getString("OracleDBSchemaReverse_UnsupportedDataType", pLocale,
					pDataType, pColumn.getTableName(), pColumn.getColumnName()));
		}
		pColumn.setPhysicalDataType(physDataType);
		// Length
		if (physDataType == PhysicalDataType.VARCHAR || physDataType == PhysicalDataType.CHAR) {
			// With CHAR semantics the length comes from CHAR_LENGTH. With BYTE semantics the byte
			// length from DATA_LENGTH is used, and any other CHAR_USED value is ignored; a null
			// CHAR_USED on these types throws.
			if (pCharUsed.equals("C")) {
				pColumn.setLength(pCharLength);
			} else if (pCharUsed.equals("B")) {
				sLogger.warn(
						"Column {}.{} uses BYTE length semantic but only CHAR length semantic is fully supported will assume 1 BYTE = 1 CHAR",
						pColumn.getTableName(), pColumn.getColumnName());
				pColumn.setLength(pDataLength);
			}
		}
	}

	/**
	 * Accepts "TIMESTAMP" and "TIMESTAMP(6)" but rejects any name containing ZONE, such as
	 * "TIMESTAMP(6) WITH TIME ZONE", which then reaches the unsupported-type exception.
	 */
	private boolean isTimestamp(String pDataType) {
		if (pDataType.startsWith("TIMESTAMP") && !pDataType.contains("ZONE")) {
			return true;
		}
		return false;
	}

	public boolean isExcludeUserObjects() {
		return mExcludeUserObjects;
	}

	/**
	 * Takes effect on the next reverseSchema call, since skipObject reads this field each time.
	 */
	public void setExcludeUserObjects(boolean pExcludeUserObjects) {
		mExcludeUserObjects = pExcludeUserObjects;
	}

	public String getUserObjectPrefix() {
		return mUserObjectPrefix;
	}

	public void setUserObjectPrefix(String pUserObjectPrefix) {
		mUserObjectPrefix = pUserObjectPrefix;
	}
}
