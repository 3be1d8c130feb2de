/*
 * Creates or drops the profiling tables by running XML job resources bundled with this class, and
 * profiles tables of an Oracle schema into the SEM_ tables. For create and drop, runJob loads a
 * job definition, points its profiling connection at the configured datasource and executes it.
 * For profile, one transaction runs doProfileSchema, which lists the matching tables from
 * all_tables and calls doProfileTable for each. doProfileTable replaces that table's earlier
 * results with row counts, per-column statistics, the most frequent values and character patterns.
 * The datasource definition given to the constructor is shared by both paths.
 */
package com.drarara.pulse.profiling;

import com.drarara.commons.sql.ISQLRowMapper;
import com.drarara.commons.sql.ITransactionCallback;
import com.drarara.commons.sql.SQLResultSet;
import com.drarara.commons.sql.SQLUtils;
import com.drarara.commons.sql.datasource.SimpleDriverDataSource;
import com.drarara.commons.util.collections.MapBuilder;
import com.drarara.commons.util.lang.Assert;
import com.drarara.devtools.etl.job.ConnectionDef;
import com.drarara.devtools.etl.job.JobRunner;
import com.drarara.devtools.etl.xmlimpl.XMLJobDefinition;
import com.drarara.devtools.etl.xmlimpl.XMLJobLog;
import com.drarara.pulse.common.CommonUtils;
import com.drarara.pulse.common.ExitCodes;
import com.drarara.pulse.config.jaxb.Datasource;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Utility class to create or drop the PULSE Profiling part of the repository.
 */
public class PulseProfiler {

	/**
	 * Connection name looked up in each job file; its settings are replaced by the configured
	 * datasource.
	 */
	private static final String DRARARA_PROF_CXNAME = "DRARARA_PROFILING";
	/**
	 * When null, jobs run without an XML job log.
	 */
	private File mLogDirectory;
	private Datasource mProfilingDataSourceDef;

	private static final String CREATE_JOB = "createProfiling.xml";
	private static final String DROP_JOB = "dropProfiling.xml";
	/**
	 * Sample size used when profile receives a negative sample count.
	 */
	public static final int DEFAULT_SAMPLE = 1000;

	/**
	 * Column name and data type read from all_tab_columns; the data type decides whether a column
	 * is skipped and whether it gets pattern analysis.
	 */
	private static final class ColInfo {

		private String mColumnName;
		private String mDataTypeName;

		public ColInfo(String pColumnName, String pDataTypeName) {
			mColumnName = pColumnName;
			mDataTypeName = pDataTypeName;
		}

		public String getColumnName() {
			return mColumnName;
		}

		public String getDataTypeName() {
			return mDataTypeName;
		}

	}

	public PulseProfiler(Datasource pmetricsDatasourceDef, File pLogDirectory) {
		mLogDirectory = pLogDirectory;
		mProfilingDataSourceDef = pmetricsDatasourceDef;

	}

	/**
	 * Prints the stack trace instead of rethrowing, so a failed close in runJob's finally block
	 * does not replace an exception from the job itself.
	 */
	private void closeQuietly(InputStream pFis) {
		try {
			pFis.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only URL, user and password are overwritten, so the job file decides all other connection
	 * settings.
	 */
	private void updateProfilingCxDef(ConnectionDef pCxDef) {
		pCxDef.setUrl(mProfilingDataSourceDef.getUrl());
		pCxDef.setUser(mProfilingDataSourceDef.getUserName());
		pCxDef.setPassword(mProfilingDataSourceDef.getPassword());
	}

	public void create() {
		CommonUtils.printBanner(CommonUtils.BorderType.DASH, "CREATING PROFILING SCHEMA...", CommonUtils.Align.CENTER);
		runJob(CREATE_JOB);
		CommonUtils.printBanner(CommonUtils.BorderType.DASH, "SETUP COMPLETE.  WELCOME TO PULSE PROFILING !", CommonUtils.Align.CENTER);
	}

	public void drop() {
		CommonUtils.printBanner(CommonUtils.BorderType.DASH, "DROPPING PROFILING OBJECTS...", CommonUtils.Align.CENTER);
		runJob(DROP_JOB);
		CommonUtils.printBanner(CommonUtils.BorderType.DASH, "CLEANUP COMPLETE.", CommonUtils.Align.CENTER);
	}

	private void runJob(final String pJobFile) {
		JobRunner jobRunner = new JobRunner();
		// The path is relative to this class's package, so the job files must sit in a job folder
		// beside it on the classpath.
		InputStream fis = getClass().getResourceAsStream("job/" + pJobFile);
		try {
			XMLJobDefinition jobDef = new XMLJobDefinition(fis);
			// The job file must declare a connection named DRARARA_PROF_CXNAME; its URL and
			// credentials are replaced by the configured profiling datasource before running.
			ConnectionDef pulseCx = jobDef.getCxDefs().get(DRARARA_PROF_CXNAME);
			updateProfilingCxDef(pulseCx);
			// A log directory produces an XML job log there; otherwise the runner's plain execute
			// is used.
			if (mLogDirectory != null) {
				jobRunner.execute(jobDef, new XMLJobLog(mLogDirectory));
			} else {
				jobRunner.execute(jobDef);
			}
		} finally {
			closeQuietly(fis);
		}
		jobRunner.releaseAllConnections();
	}

	/**
	 * A null table pattern means all tables and a negative sample count means DEFAULT_SAMPLE. All
	 * deletes and inserts run inside one SQLUtils.execute transaction callback, and the datasource
	 * is closed even if profiling throws.
	 */
	public void profile(final String pOwner, final String pTablePattern, final int pSampleRowsPerColumn) {
		SimpleDriverDataSource profilingDataSource = CommonUtils.createSimpleDS(mProfilingDataSourceDef);
		try {
			SQLUtils.execute(profilingDataSource, new ITransactionCallback<Object>() {
				public Object doInTransaction(Connection pConnection) {
					doProfileSchema(pConnection, pOwner, pTablePattern, pSampleRowsPerColumn);
					return null;
				}
			});
		} finally {
			profilingDataSource.close();
		}
	}

	private void doProfileSchema(Connection pConnection, String pOwner, String pTablePattern, int pSampleRowsPerColumn) {
		Assert.assertArgumentNotNull(pOwner, "owner");
		CommonUtils.printBanner(CommonUtils.BorderType.DASH, "PROFILING.  PLEASE WAIT...", CommonUtils.Align.CENTER);
		System.out.println("Profiled Schema: " + pOwner);
		System.out.println("Profiled Table Pattern: " + (pTablePattern == null ? "ALL" : pTablePattern));
		// Printed before the defaults are applied, so a null pattern shows as ALL and a negative
		// count as DEFAULT (1000).
		System.out.println("Sample Rows per Column: " + (pSampleRowsPerColumn < 0 ? "DEFAULT (" + DEFAULT_SAMPLE + ")" : pSampleRowsPerColumn));

		if (pTablePattern == null) {
			pTablePattern = "%";
		}
		if (pSampleRowsPerColumn < 0) {
			pSampleRowsPerColumn = DEFAULT_SAMPLE;
		}

		String tableNameCondition = "table_name like :TABLE_PATTERN";
		// The comparison ignores case. When the profiled owner is the profiling account itself,
		// its SEM_ result tables are excluded so the profiler does not profile its own output.
		if (pOwner.toUpperCase().equals(mProfilingDataSourceDef.getUserName().toUpperCase())) {
			System.out.println("Profiling the profiling Schema: exclude profiling tables SEM_%");
			tableNameCondition += " and table_name not like 'SEM_%'";
		}

		// The owner and the pattern are bound parameters. The condition is wrapped in parentheses
		// so the optional extra clause stays grouped with the LIKE test.
		List<String> tableNames = SQLUtils.queryListValue(pConnection, "select table_name from all_tables where owner = :OWNER and (" + tableNameCondition
				+ ")", new MapBuilder().put("OWNER", pOwner).put("TABLE_PATTERN", pTablePattern).map(), new ISQLRowMapper<String>() {

					@Override
					public String mapRow(SQLResultSet pRs) {
						return (String) pRs.getObject(1);
					}

				});
		if (tableNames.isEmpty()) {
			// The bound placeholder is swapped for the quoted pattern to make the message
			// readable; a null pattern prints as table_name like '%'. exitNoSuchTables ends the
			// JVM, so the loop below never runs on an empty list.
			exitNoSuchTables(pOwner, tableNameCondition.replace(":TABLE_PATTERN", "'" + pTablePattern + "'"));
		} else {
			System.out.println("Found " + tableNames.size() + " table(s) to profile.");
		}
		for (String tableName : tableNames) {
			doProfileTable(pConnection, pOwner, tableName, pSampleRowsPerColumn);
		}
		CommonUtils.printBanner(CommonUtils.BorderType.DASH, "DONE", CommonUtils.Align.CENTER);
	}

	/**
	 * Prints hints about schema case and SELECT grants, then exits the process with CONFIG_ERROR
	 * instead of throwing.
	 */
	protected void exitNoSuchTables(String pOwner, String pTableCondition) {
		System.err.println("No tables were found for schema \"" + pOwner + "\" and \"" + pTableCondition + "\".");
		System.err.println("Make sure:");
		System.err.println("  * schema and table parameters are correct and in the right case.");
		System.err.println("  * " + mProfilingDataSourceDef.getUserName() + " user is granted the \"SELECT\" privilege" + " on the tables you want to profile");
		System.exit(ExitCodes.CONFIG_ERROR);
	}

	protected void doProfileTable(Connection pConnection, String pOwner, String pTableName, int pSampleRowsPerColumn) {
		System.out.print("Profiling " + pOwner + "." + pTableName + "...");

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("OWNER", pOwner);
		params.put("TABLE_NAME", pTableName);
		params.put("SAMPLE_ROWS", pSampleRowsPerColumn);

		// Double quotes keep the exact case stored in the dictionary. Without them, Oracle would
		// uppercase the names and mixed-case tables would not be found.
		String quotedFullTableName = "\"" + pOwner + "\".\"" + pTableName + "\"";

		// Deleting first makes re-profiling a table replace its earlier row count instead of
		// adding a second row.
		SQLUtils.executeUpdate(pConnection, "delete from sem_table where owner = :OWNER and tablename = :TABLE_NAME", params);
		SQLUtils.executeUpdate(pConnection, "insert into sem_table (owner, tablename, num_rows)\n" + "select :OWNER, :TABLE_NAME, count(*)\n" + "from "
				+ quotedFullTableName, params);

		// All three result tables are cleared before the column loop, so columns that are now
		// skipped or removed leave no stale rows.
		SQLUtils.executeUpdate(pConnection, "delete from sem_column  where owner = :OWNER and tablename = :TABLE_NAME", params);
		SQLUtils.executeUpdate(pConnection, "delete from sem_dist_vals  where owner = :OWNER and tablename = :TABLE_NAME", params);
		SQLUtils.executeUpdate(pConnection, "delete from sem_dist_patterns  where owner = :OWNER and tablename = :TABLE_NAME", params);

		List<ColInfo> columnInfos = SQLUtils.queryListValue(pConnection, "select column_name, data_type\n" + "from all_tab_columns\n"
				+ "where owner = :OWNER\n" + "and table_name = :TABLE_NAME", params, new ISQLRowMapper<ColInfo>() {

					@Override
					public ColInfo mapRow(SQLResultSet pRs) {
						return new ColInfo((String) pRs.getObject(1), (String) pRs.getObject(2));

					}
				});

		// Columns of these types get no rows at all, because the MIN, MAX, LENGTH or GROUP BY
		// queries below are not applied to them.
		Set<String> skippedDataTypes = new HashSet<String>(Arrays.asList("BLOB", "CLOB", "NCLOB", "ANYDATA", "RAW", "LONG", "LONG RAW", "ROWID", "UROWID"));
		// Only these character types go through the letter and digit pattern query.
		Set<String> patternAnalysisDataTypes = new HashSet<String>(Arrays.asList("VARCHAR2", "VARCHAR", "NCHAR", "CHAR", "NVARCHAR2"));
		for (ColInfo colInfo : columnInfos) {
			// One dot per column, skipped ones included, serves as progress output on the same
			// line.
			System.out.print(".");

			if (skippedDataTypes.contains(colInfo.getDataTypeName())) {
				continue;
			}
			// The params map is shared across iterations, and COLUMN_NAME is overwritten for each
			// column.
			String columnName = colInfo.getColumnName();
			String quotedColumnName = "\"" + columnName + "\"";
			// Column name is bound rather than inlined as a string literal
			params.put("COLUMN_NAME", columnName);
			// Gather generic statistics
			String basicStatsSql = "insert into sem_column (\n"//
					+ " owner, tablename, columnname, num_rows, low_val, high_val, num_nulls,\n"//
					+ " num_dist_vals, most_freq_val, min_length, max_length, avg_length)\n"//
					+ "select :OWNER, :TABLE_NAME, :COLUMN_NAME, count(*) num_rows,\n"//
					+ " min(" + quotedColumnName + ") low_val,\n"//
					+ " max(" + quotedColumnName + ") high_val,\n"//
					+ " sum(case when " + quotedColumnName + " is null then 1 else 0 end) num_nulls,\n"//
					+ " count(distinct " + quotedColumnName + ") num_dist_vals,\n" //
					+ " stats_mode(" + quotedColumnName + ") most_freq_val,\n"//
					+ " min(length(" + quotedColumnName + ")) min_length,\n"//
					+ " max(length(" + quotedColumnName + ")) max_length,\n"//
					+ " avg(length(" + quotedColumnName + ")) avg_length\n"//
					+ "from " + quotedFullTableName;

			// Inserts exactly one sem_column row per profiled column. stats_mode supplies the most
			// frequent value, and num_nulls counts nulls, which COUNT(DISTINCT) and the length
			// aggregates ignore.
			SQLUtils.executeUpdate(pConnection, basicStatsSql, params);

			// Gather distinct values
			String distinctValuesSQL = //
					"insert into sem_dist_vals (\n"//
							+ " owner, tablename, columnname, dist_val, num_rows)\n"//
							+ "select *\n"//
							+ "from (\n"//
							+ "  select :OWNER, :TABLE_NAME, :COLUMN_NAME,\n"//
							+ "    to_char(" + quotedColumnName + ") distval, \n"//
							+ "    count(*) num_rows \n"//
							+ "  from " + quotedFullTableName + "\n"//
							+ "  where " + quotedColumnName + " is not null\n"//
							+ "  group by to_char(" + quotedColumnName + ")\n"//
							+ "  order by count(*) desc\n"//
							+ ") \n"//
							+ "where ROWNUM <= :SAMPLE_ROWS";
			// The subquery groups the non-null values as text, most frequent first. The outer
			// ROWNUM filter then keeps the top SAMPLE_ROWS groups, so with 1000 at most 1000
			// values per column are stored. ROWNUM has to be outside the subquery so that it
			// applies after the ordering.
			SQLUtils.executeUpdate(pConnection, distinctValuesSQL, params);

			// Gather patterns
			// Look for patterns
			if (patternAnalysisDataTypes.contains(colInfo.getDataTypeName())) {
				// Each lowercase letter becomes a, each uppercase letter A and each digit 9, and
				// other characters are kept; for example Ab-12 becomes Aa-99. Each pattern row
				// keeps the lowest and highest original value and the row count, limited to the
				// SAMPLE_ROWS most common patterns.
				String patternAnalysisSQL = "insert into sem_dist_patterns (\n"//
						+ " owner, tablename, columnname, dist_pattern, low_val, high_val, num_rows)\n"//
						+ "select *\n"//
						+ "from (\n"//
						+ "  select :OWNER, :TABLE_NAME, :COLUMN_NAME,\n"//
						+ "   regexp_replace(regexp_replace(regexp_replace(" + quotedColumnName + ", '[[:lower:]]','a'), '[[:upper:]]','A'), '[[:digit:]]','9') dist_pattern,\n"//
						+ "   min(" + quotedColumnName + ") low_val,\n" //
						+ "   max(" + quotedColumnName + ") high_val,\n" //
						+ "   sum(1) nb_rows\n"//
						+ "  from " + quotedFullTableName + "\n"//
						+ " where " + quotedColumnName + " is not null\n"
						+ " group by regexp_replace(regexp_replace(regexp_replace(" + quotedColumnName + ", '[[:lower:]]','a'), '[[:upper:]]','A'), '[[:digit:]]','9')\n" //
						+ " order by nb_rows desc\n"//
						+ ")\n"//
						+ "where ROWNUM <= :SAMPLE_ROWS\n";
				SQLUtils.executeUpdate(pConnection, patternAnalysisSQL, params);
			}

		}
		// Ends the progress line started by the Profiling message.
		System.out.println("Done.");
	}
}
