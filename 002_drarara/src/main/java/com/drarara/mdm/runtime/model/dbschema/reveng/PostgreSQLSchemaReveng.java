/*
 * Reads the tables, columns, primary keys, non-primary indexes and sequences of one PostgreSQL
 * schema from its system catalogs and builds an in-memory DBSchema from them. reverseSchema
 * resolves the schema name, opens one connection that it passes to every step, and runs the steps
 * in a fixed order. Tables come first because the index and primary-key steps attach to tables
 * already added and look up columns by position. Every object name goes through objName, so the
 * option's case modification decides the keys under which tables, columns, indexes and sequences
 * are stored and looked up. Each query hands its rows to a row-processor callback, and each
 * statement is closed in a finally block.
 */
package com.drarara.mdm.runtime.model.dbschema.reveng;

import com.drarara.commons.sql.ISQLRowProcessor;
import com.drarara.commons.sql.SQLResultSet;
import com.drarara.commons.sql.SQLStmt;
import com.drarara.commons.sql.SQLUtils;
import com.drarara.commons.sql.meta.DBMeta;
import com.drarara.commons.util.progress.ISemProgressMonitor;
import com.drarara.mdm.runtime.model.common.PhysicalDataType;
import com.drarara.mdm.runtime.model.dbschema.IDBSchema;
import com.drarara.mdm.runtime.model.dbschema.impl.DBColumn;
import com.drarara.mdm.runtime.model.dbschema.impl.DBIndex;
import com.drarara.mdm.runtime.model.dbschema.impl.DBIndexColumn;
import com.drarara.mdm.runtime.model.dbschema.impl.DBSchema;
import com.drarara.mdm.runtime.model.dbschema.impl.DBSequence;
import com.drarara.mdm.runtime.model.dbschema.impl.DBTable;

import java.math.BigInteger;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

/**
 * Reverser that SchemaRevengFactory returns when the data source reports a PostgreSQL database.
 */
public class PostgreSQLSchemaReveng implements IDBSchemaReveng {

	/**
	 * Source of the connection that each reverseSchema call opens and closes.
	 */
	private DataSource mDataSource;

	public PostgreSQLSchemaReveng(DataSource pDataSource) {
		mDataSource = pDataSource;
	}

	/**
	 * The connection is closed before the monitor is marked done, and both happen even when a step
	 * throws.
	 */
	@Override
	public IDBSchema reverseSchema(final ISemProgressMonitor pMonitor,
			final SchemaReverseOption pOption) {

		pMonitor.beginJob("Reverse-engineering Database Schema", -1);

		try {
			final Connection conn = SQLUtils.getConnection(mDataSource);

			try {

				// Writes the resolved name back into the caller's option, so after the call the
				// option holds the real schema name instead of the marker.
				if (pOption.getSchemaName().equals(SchemaReverseOption.CURRENT_SCHEMA)) {
					pOption.setSchemaName(DBMeta.getDialect(conn).getCurrentSchema(conn));
				}

				pMonitor.setJobName(MessageFormat.format("Reverse-engineering Database Schema {0}",
						pOption.getSchemaName()));

				final DBSchema dbSchema = new DBSchema();

				pMonitor.task("Reverse-engineering tables");
				// Must run before the index and sequence steps: reverseIndexes skips indexes whose
				// table is not already in the schema and reads table columns by position.
				reverseTables(pMonitor, conn, dbSchema, pOption);

				pMonitor.task("Reverse-engineering indexes");
				reverseIndexes(pMonitor, conn, dbSchema, pOption);
				pMonitor.task("Reverse-engineering sequences");
				reverseSequences(pMonitor, conn, dbSchema, pOption);
				pMonitor.task("Reverse-engineering prpcedures and functions");
				reverseSourceCodes(pMonitor, conn, dbSchema, pOption);
				return dbSchema;
			} finally {
				SQLUtils.close(conn);
			}
		} finally {
			pMonitor.done();
		}
	}

	private void reverseSourceCodes(ISemProgressMonitor pMonitor, Connection pConn, DBSchema pDbSchema,
			SchemaReverseOption pOption) {
	}

	/**
	 * Lists the schema's sequences, then runs a second query per sequence to fill in its start
	 * value and increment.
	 */
	private void reverseSequences(ISemProgressMonitor pMonitor, Connection pConn, final DBSchema pDbSchema,
			final SchemaReverseOption pOption) {

		final String currentSchema = pOption.getSchemaName();
		final boolean sequencesCatalog;
		try {
			// Chooses the query form by server major version; for example a server reporting 9
			// reads the sequence relation itself, while one reporting 12 reads
			// pg_catalog.pg_sequences.
			sequencesCatalog = pConn.getMetaData().getDatabaseMajorVersion() >= 10;
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}

		final SQLStmt stmtReverse = new SQLStmt(pConn, "select seq.sequence_name sequence_name, seq.minimum_value minimum_value, seq.increment incr\r\n" //
				+ "from information_schema.sequences seq\r\n" //
				+ "where sequence_schema = :CURRENT_SCHEMA");
		stmtReverse.setParamValue("CURRENT_SCHEMA", currentSchema);

		try {
			stmtReverse.executeQuery(new ISQLRowProcessor() {

				@Override
				public void processRow(SQLResultSet pRs, RSProcessingStatus status) {

					final String dbSeqName = pRs.getObject("sequence_name");
					// The model stores the case-modified name, but the raw name from the catalog
					// is kept in dbSeqName for the follow-up query, since PostgreSQL matches it
					// exactly.
					final DBSequence seq = pDbSchema.addSequence(objName(pOption, dbSeqName));

					// Since PostgreSQL 10 a sequence relation holds no start and increment:
					// pg_sequences has them
					SQLStmt revStartAndIncr = sequencesCatalog ? new SQLStmt(pConn,
							"select start_value, increment_by from pg_catalog.pg_sequences where schemaname = :CURRENT_SCHEMA and sequencename = :SEQUENCE_NAME")
							// The sequence name is quoted as a PostgreSQL identifier
							: new SQLStmt(pConn,
							"select start_value, increment_by from \"" + dbSeqName.replace("\"", "\"\"") + "\"");
					// Only the catalog form has bind parameters; the relation form carries the
					// name inside the SQL text.
					if (sequencesCatalog) {
						revStartAndIncr.setParamValue("CURRENT_SCHEMA", currentSchema);
						revStartAndIncr.setParamValue("SEQUENCE_NAME", dbSeqName);
					}
					try {
						revStartAndIncr.executeQuery(new ISQLRowProcessor() {
							@Override
							public void processRow(SQLResultSet pRs, RSProcessingStatus status) {
								seq.setStartWith(BigInteger.valueOf(pRs.<Long>getObject("start_value").intValue()));
								seq.setIncrementBy(BigInteger.valueOf(pRs.<Long>getObject("increment_by").intValue()));
							}
						});
					} finally {
						// A new statement is built and closed for each sequence row.
						revStartAndIncr.close();
					}

				}
			});

		} finally {
			stmtReverse.close();
		}

	}

	/**
	 * Selects the schema's index relations, leaving out expression indexes, in schema, table and
	 * index-name order. Primary-key indexes are skipped because reversePKs records the primary key
	 * from the constraint catalog. For each remaining index on a known table, one query per index
	 * position resolves the column and its sort direction.
	 */
	private void reverseIndexes(ISemProgressMonitor pMonitor, Connection pConn, final DBSchema pDbSchema,
			final SchemaReverseOption pOption) {

		final String currentSchema = pOption.getSchemaName();

		final SQLStmt stmtReverse = new SQLStmt(pConn, "select\r\n" + 
				"    n.nspname  index_schema, indnatts nb_cols, indexrelid idx_id, i.indisunique, i.indisprimary, t.relname  table_name, ic.relname  index_name\r\n"
				+ "from\r\n" + 
				"          pg_catalog.pg_class ic\r\n" + 
				"     join pg_catalog.pg_namespace n on n.oid        = ic.relnamespace\r\n" + 
				"     join pg_catalog.pg_index i     on i.indexrelid = ic.oid\r\n" + 
				"     join pg_catalog.pg_class t     on i.indrelid   = t.oid\r\n" + 
				"where\r\n" +
				"\tic.relkind = 'i'\r\n" + 
				"\tand n.nspname = :CURRENT_SCHEMA\r\n" + 
				"\tand i.indexprs is null\r\n" + 
				"order by\r\n" + 
				"     n.nspname, t.relname,ic.relname");
		stmtReverse.setParamValue("CURRENT_SCHEMA", currentSchema);

		try {
			stmtReverse.executeQuery(new ISQLRowProcessor() {

				@Override
				public void processRow(SQLResultSet pRs, RSProcessingStatus status) {

					final String tableName = objName(pOption, pRs.<String>getObject("table_name"));
					final String idxName = objName(pOption, pRs.<String>getObject("index_name"));
					final Boolean primary = pRs.<Boolean>getObject("indisprimary");

					// Both checks use case-modified names, so tableName matches the keys
					// reverseTables stored.
					if (!primary && pDbSchema.containsTable(tableName)) {

						final DBTable table = pDbSchema.getTable(tableName);
						final DBIndex idx = table.addIndex(idxName);

						final Boolean unique = pRs.<Boolean>getObject("indisunique");
						idx.setUnique(unique);

						// Number of positions to read from the index's indkey and indoption
						// arrays; the loop below asks for positions 0 through nb_cols - 1.
						final int nb_cols = pRs.<Integer>getObject("nb_cols");
						final Object idxIdx = pRs.getObject("idx_id");
						{
						    // The subquery turns the attribute number at indkey position INC into
						    // a position among the table's live columns by counting non-dropped
						    // user columns up to it. For example, with attributes 1, 2 and 3 where
						    // 2 was dropped, an index on attribute 3 gives col_idx 2.
						    SQLStmt stmtReverseCols = new SQLStmt(pConn,
		                            "select (select cast(count(*) as integer) from pg_catalog.pg_attribute a where a.attrelid = i.indrelid and a.attnum > 0 and not a.attisdropped and a.attnum <= i.indkey[ :INC ]) col_idx, indoption[ :INC ] ind_option, indclass[ :INC ] col_class\r\n" + 
		                            "from\r\n" + 
		                            "\tpg_catalog.pg_index i\r\n" + 
		                            "where\r\n" + 
		                            "\ti.indexrelid = :IDX_ID");
				    try {
                        // One statement serves every position; both parameters are set again
                        // before each execution, and columns are added in indkey order so the
                        // model keeps the index's column order.
                        for (int i = 0; i < nb_cols; i++) {
                            stmtReverseCols.setParamValue("IDX_ID", idxIdx);
                		    stmtReverseCols.setParamValue("INC", i);
                		    stmtReverseCols.executeQuery(new ISQLRowProcessor() {
                    
                        	@Override
                        	public void processRow(SQLResultSet pRs, RSProcessingStatus status) {
                        	    // col_idx is the 1-based position of the indexed column among the
                        	    // table's live columns, e.g. 3 is read at list index 2; expression
                        	    // indexes are not selected.
                        	    int col_idx = pRs.<Integer> getObject("col_idx");
                        	    int indoption = pRs.<Integer> getObject("ind_option");
                        	    // Bit 0 of a PostgreSQL indoption entry marks a descending column;
                        	    // for example indoption 3 (descending, nulls first) gives 3 & 1 =
                        	    // 1, so descending is true.
                        	    final int DESC_BIT = 0x01;
                        	    boolean descending = ((indoption & DESC_BIT) == DESC_BIT);
                        	    // This relies on the table's column list following ordinal
                        	    // position order.
                        	    DBColumn dbColumn = table.getColumns().get(col_idx - 1);
                        	    String colName = dbColumn.getColumnName();
                        	    DBIndexColumn idxCol = idx.addIndexColumn(colName);
                        	    idxCol.setDescending(descending);
                        	}
                		    });
                        }
				    } finally {
                        stmtReverseCols.close();
				    }
						}
					}
					
				}
			});

		} finally {
			stmtReverse.close();
		}
		
	}

	/**
	 * Gathers primary-key columns per table from information_schema, then sets each table's
	 * primary key once all rows are read. The ordering by table, constraint and ordinal position
	 * keeps each column list in key order.
	 */
	private void reversePKs(ISemProgressMonitor pMonitor, Connection pConn, DBSchema pDbSchema,
			final SchemaReverseOption pOption) {
		final String currentSchema = pOption.getSchemaName();

		final SQLStmt stmtPKCols = new SQLStmt(pConn, 
				"select tcc.table_schema, tc.constraint_type, tcc.table_name, tcc.constraint_name, tcc.ordinal_position, tcc.column_name\r\n" + 
				"from information_schema.key_column_usage tcc \r\n" + 
				"\tinner join information_schema.table_constraints tc on(tc.table_schema = tcc.table_schema and\r\n" + 
				"\ttc.table_name = tcc.table_name and\r\n" + 
				"\ttc.constraint_name = tcc.constraint_name)\r\n" + 
				"where tc.constraint_type = 'PRIMARY KEY'\r\n" + 
				"and tc.table_schema = :CURRENT_SCHEMA\r\n" + 
				"order by tcc.table_name, tcc.constraint_name, tcc.ordinal_position");

		stmtPKCols.setParamValue("CURRENT_SCHEMA", currentSchema);
		try {
			
			Map<String, String> tablePKNames = new HashMap<>();
			Map<String, List<String>> tablePKCols = new HashMap<>();
			
			stmtPKCols.executeQuery(new ISQLRowProcessor() {

				@Override
				public void processRow(SQLResultSet pRs, RSProcessingStatus status) {

					String tableName = objName(pOption, pRs.<String>getObject("table_name"));
					// Rows for tables that were not reversed are ignored.
					if (pDbSchema.containsTable(tableName)) {
						String pkName = objName(pOption, pRs.<String>getObject("constraint_name"));
						// One row arrives per key column, all with the same constraint name; a
						// second, different name for the same table aborts the reverse.
						if (tablePKNames.get(tableName) != null && !tablePKNames.get(tableName).equals(pkName)) {
							throw new RuntimeException("Multiple value for pk name on table " + tableName);
						}
						tablePKNames.put(tableName, pkName);

						String pkColumnName = objName(pOption, pRs.<String>getObject("column_name"));

						List<String> colsName = tablePKCols.get(tableName);
						if (colsName == null) {
							colsName = new ArrayList<>();
							tablePKCols.put(tableName, colsName);
						}

						colsName.add(pkColumnName);
					}

				}
			});
			
			// Applied only after the whole result is read, so each table receives its complete
			// column list in one call; tables without a primary key are left as they are.
			for (Map.Entry<String, String> tablePKName : tablePKNames.entrySet()) {
				pDbSchema.getTable(tablePKName.getKey()).setPrimaryKey(tablePKName.getValue(), tablePKCols.get(tablePKName.getKey()));
			}
		} finally {
			stmtPKCols.close();
		}
	}

	/**
	 * Reads one row per column of the schema, creating each table on its first row and adding its
	 * columns with their mandatory flag and mapped type. Finishes by calling reversePKs, which
	 * needs every table to exist.
	 */
	private void reverseTables(ISemProgressMonitor pMonitor, Connection pConn, final DBSchema pDbSchema,
			final SchemaReverseOption pOption) {

		final String currentSchema = pOption.getSchemaName();

		// Rows are ordered by ordinal position, so columns are added to each table in their
		// declared order.
		final SQLStmt stmtTableNames = new SQLStmt(pConn, "select table_name, column_name, is_nullable, data_type, character_maximum_length, numeric_precision, numeric_scale, datetime_precision \n" + 
				"from information_schema.columns \n" + 
				"where table_schema = :CURRENT_SCHEMA \n" + 
				"order by table_name, ordinal_position");
		stmtTableNames.setParamValue("CURRENT_SCHEMA", currentSchema);
		try {
			stmtTableNames.executeQuery(new ISQLRowProcessor() {

				@Override
				public void processRow(SQLResultSet pRs, RSProcessingStatus status) {
					
					String tableName = objName(pOption, pRs.<String>getObject("table_name"));
					
					// The first row of a table creates it; later rows for the same table reuse it,
					// since rows arrive grouped by table name.
					if (!pDbSchema.containsTable(tableName)) {
						pDbSchema.addTable(tableName);
					}

					String colName = objName(pOption, pRs.<String>getObject("column_name"));
					DBColumn col = pDbSchema.getTable(tableName).addColumn(colName);

					// Column 3 is is_nullable, column 4 is data_type
					boolean nullable = pRs.<String>getObject(3, Types.VARCHAR).equals("YES");
					// Only the value YES makes a column optional; any other value, such as NO,
					// makes it mandatory.
					col.setMandatory(!nullable);

					// Names are compared in upper case; any type not listed, such as real or
					// json, stops the whole reverse with an exception.
					String datatype = pRs.<String>getObject(4, Types.VARCHAR).toUpperCase();
					if (datatype.equals("CHARACTER") || datatype.equals("CHAR")) {
						col.setPhysicalDataType(PhysicalDataType.CHAR);
						col.setLength(pRs.<Integer>getObject("character_maximum_length"));
					}  else if(datatype.equals("CHARACTER VARYING") || datatype.equals("VARCHAR")) {
						col.setPhysicalDataType(PhysicalDataType.VARCHAR);
						col.setLength(pRs.<Integer>getObject("character_maximum_length"));
					} else if(datatype.equals("DECIMAL") || datatype.equals("NUMERIC")) {
						col.setPhysicalDataType(PhysicalDataType.NUMBER);
						col.setPrecision(pRs.<Integer>getObject("numeric_precision"));
						col.setScale(pRs.<Integer>getObject("numeric_scale"));
					} else if(datatype.equals("SMALLINT") || datatype.equals("INTEGER") || datatype.equals("BIGINT")) {
						// The precision of the model's short, integer and long integer types.
						col.setPhysicalDataType(PhysicalDataType.NUMBER);
						col.setPrecision(datatype.equals("SMALLINT") ? 5 : datatype.equals("INTEGER") ? 10 : 19);
						col.setScale(0);
					} else if(datatype.equals("BOOLEAN")) {
						// The model stores a boolean as CHAR(1).
						col.setPhysicalDataType(PhysicalDataType.CHAR);
						col.setLength(1);
					} else if(datatype.equals("BYTEA") || datatype.equals("BLOB") ) {
						col.setPhysicalDataType(PhysicalDataType.BLOB);
					} else if(datatype.equals("TEXT") || datatype.equals("CLOB")) {
						col.setPhysicalDataType(PhysicalDataType.CLOB);
					} else if(datatype.equals("UUID")) {
						col.setPhysicalDataType(PhysicalDataType.RAW);
						// A UUID is 128 bits, which is 16 bytes of raw data.
						col.setLength(16);
					} else if(datatype.equals("DATE")) {
						col.setPhysicalDataType(PhysicalDataType.DATE);
					} else if(datatype.equals("TIMESTAMP WITHOUT TIME ZONE") || datatype.equals("TIMESTAMP WITH TIME ZONE")) {
						col.setPhysicalDataType(PhysicalDataType.TIMESTAMP);
						// Fractional-seconds digits of the timestamp, kept as the column's
						// precision.
						col.setPrecision(pRs.<Integer>getObject("datetime_precision"));
					} else {
						throw new RuntimeException("Unsupported datatype " + datatype);
					}
					
				}

			});

		} finally {
			stmtTableNames.close();
		}

		// Runs after the columns statement is closed and every table exists, since reversePKs only
		// sets keys on tables already in the schema.
		reversePKs(pMonitor, pConn, pDbSchema, pOption);
	}

	/**
	 * Every name stored in the model passes through here; with the default upper-case option, a
	 * table named customer is stored as CUSTOMER. Being protected, it can be overridden by a
	 * subclass.
	 */
	protected String objName(SchemaReverseOption pOption, String pObjectName) {
		return pOption.getObjectNameCaseModification().apply(pObjectName);
	}

}
