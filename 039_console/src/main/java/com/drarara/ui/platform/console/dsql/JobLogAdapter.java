/*
 * Runs job-log queries for the console against MTA_JOB_LOG, shaped by a set of JobLogFilterType
 * filters. The saved filters and the quick filter live in a JobLogFilters object loaded from
 * ConsoleUIPlugin. getRows and getRowCount pass their combined list to buildQuery or
 * buildCountQuery, which write dialect-specific SQL, then run it on a fresh connection that is
 * closed before returning. Rows come back as maps keyed by column alias plus UUID, with CLOB
 * values turned into strings. Wizards for editing filters and for purging, and purge calls to
 * IPurgeService, complete the adapter.
 */
package com.drarara.ui.platform.console.dsql;

import com.drarara.commons.mda.metadata.ui.UIMetaModel;
import com.drarara.commons.sql.SQLResultSet;
import com.drarara.commons.sql.SQLStmt;
import com.drarara.commons.sql.conversion.Clob2StringConverter;
import com.drarara.commons.sql.conversion.IDBConverter;
import com.drarara.commons.sql.exception.SQLCoreException;
import com.drarara.commons.sql.meta.DBMeta;
import com.drarara.commons.sql.meta.DBType;
import com.drarara.commons.sql.meta.SQLDialect;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.commons.util.lang.SystemProperties;
import com.drarara.mdm.ws.admin.JobLogFilterType;
import com.drarara.mdm.integration.joblogfilter.JobLogFilterUtils;
import com.drarara.mdm.ws.admin.JobLogStatusListType;
import com.drarara.mdm.ws.admin.TimeFrameType;
import com.drarara.mdm.ws.admin.Unit;
import com.drarara.mdm.integration.purge.IPurgeService;
import com.drarara.mdm.runtime.admin.JobLogFilter;
import com.drarara.platform.repository.domain.repository.JobLog;
import com.drarara.ui.platform.console.ConsoleUIPlugin;
import com.drarara.ui.platform.console.services.ManagedServices;
import com.drarara.ui.platform.console.wizards.IFilterWizard;
import com.drarara.ui.platform.console.wizards.JobLogFilterWizard;

import java.sql.Clob;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.sql.DataSource;

/**
 * A generic adapter used to manipulate {@link JobLogFilterType}
 *
 */
public class JobLogAdapter implements IFilterGenericAdapter<JobLogFilterType> {
	/**
	 * Select-list entries in result order; the entry at index 4 is an expression with its alias
	 * after the last space. Positions matter, because the PROP_PER_COL block and the SQL Server
	 * override in buildQuery refer to entries by index.
	 */
	public final static String[] COLUMNS = new String[] { "STATUS", "NAME", "START_DATE", "END_DATE",
			"END_DATE - START_DATE DURATION_SECS", "ROW_COUNT", "INSERT_COUNT", "UPDATE_COUNT", "MERGE_COUNT",
			"DELETE_COUNT", "SELECT_COUNT", "ERROR_COUNT", "MESSAGE", "CREATOR" };

	/**
	 * Maps a result column alias to a property key; STATUS has no entry. The duration is keyed by
	 * its alias literal because COLUMNS[4] holds the whole expression, not the alias.
	 */
	public final static Map<String, String> PROP_PER_COL = new HashMap<String, String>();

	static {
		PROP_PER_COL.put(COLUMNS[1], "JobLog.Name");
		PROP_PER_COL.put(COLUMNS[2], "JobLog.StartDate");
		PROP_PER_COL.put(COLUMNS[3], "JobLog.EndDate");
		PROP_PER_COL.put("DURATION_SECS", "JobLog.duration");
		PROP_PER_COL.put(COLUMNS[5], "JobLog.RowCount");
		PROP_PER_COL.put(COLUMNS[6], "JobLog.InsertCount");
		PROP_PER_COL.put(COLUMNS[7], "JobLog.UpdateCount");
		PROP_PER_COL.put(COLUMNS[8], "JobLog.MergeCount");
		PROP_PER_COL.put(COLUMNS[9], "JobLog.DeleteCount");
		PROP_PER_COL.put(COLUMNS[10], "JobLog.SelectCount");
		PROP_PER_COL.put(COLUMNS[11], "JobLog.ErrorCount");
		PROP_PER_COL.put(COLUMNS[12], "JobLog.Message");
		PROP_PER_COL.put(COLUMNS[13], "JobLog.InternalCreationUser");
	}

	/**
	 * Upper bound on the rows getRows returns, read from a system property with 100 as the
	 * default.
	 */
	private static final int MAX_ROW = SystemProperties.intProp("com.drarara.mdm.lists.maxrecords", 100);

	private static final IDBConverter sClobConverter = new Clob2StringConverter();

	/**
	 * Filled by the second static block; static initializers run in textual order, so this array
	 * exists before that loop runs. For example "END_DATE - START_DATE DURATION_SECS" becomes
	 * "DURATION_SECS", while "STATUS" stays as it is.
	 */
	public static final String[] COL_NAMES = new String[COLUMNS.length];

	private JobLogFilters mFilters;

	/**
	 * Obtained once per adapter, at construction, and used by both purge methods.
	 */
	private IPurgeService mPurgeService = ManagedServices.instance().getPurgeService();

	private UIMetaModel mUiMetaModel;

	static {
		// The column name is the alias after the last space, if any
		for (int i = 0; i < COLUMNS.length; ++i) {
			int index = COLUMNS[i].lastIndexOf(' ');
			COL_NAMES[i] = index >= 0 ? COLUMNS[i].substring(index + 1) : COLUMNS[i];
		}
	}

	/**
	 * Builds the filtered select for the data source's database type, runs it and copies each
	 * result row into a new map holding every COL_NAMES alias and UUID. The nested finally blocks
	 * close result set, statement and connection in that order, even when reading a row throws.
	 */
	private static List<Map<String, Object>> getRows(List<JobLogFilterType> pFilters, DataSource pDataSource) {
		StringBuilder builder = new StringBuilder();
		JobLogAdapter.buildQuery(DBMeta.getDBType(pDataSource), builder, pFilters);
		String sql = builder.toString();
		Connection connection = null;
		try {
			connection = pDataSource.getConnection();
		} catch (SQLException e) {
			// There is no return here, so connection stays null when the error helper does not
			// throw.
			SQLCoreException.dataSourceGetConnectionError(e);
		}
		try {
			SQLStmt stmt = new SQLStmt(connection, sql);
			try {
				SQLResultSet rs = stmt.executeQuery();
				try {
					List<Map<String, Object>> res = new ArrayList<>();
					while (rs.next()) {
						// Initial capacity 15: the 14 aliases plus the UUID entry.
						Map<String, Object> row = new HashMap<String, Object>(COL_NAMES.length + 1);
						res.add(row);
						for (String col : COL_NAMES) {
							Object object = rs.getObject(col);
							row.put(col, convert(object));
						}
						// UUID is not among COLUMNS, so it is read by name here;
						// JobLogLabelProvider's column list appends the same key.
						Object object = rs.getObject("UUID");
						row.put("UUID", convert(object));
					}
					return res;
				} finally {
					rs.close();
				}
			} finally {
				stmt.close();
			}
		} finally {
			try {
				if (connection != null) {
					connection.close();
				}
			} catch (SQLException e) {
				SQLCoreException.dataSourceCloseConnectionError(e);
			}
		}
	}

	/**
	 * Writes the full select for getRows: the column list, the conditions of each enabled filter
	 * in list order, the START_DATE desc ordering and a row limit. Disabled filters add nothing.
	 */
	private static void buildQuery(DBType dbType, StringBuilder pBuilder, List<JobLogFilterType> pFilters) {
		// Copied so the SQL Server duration override does not change the shared static COLUMNS
		// array.
		String[] cols = Arrays.copyOf(COLUMNS, COLUMNS.length);
		SQLDialect dialect = dbType.getDialect();
		boolean orderByFirst = true;
		// SQL Server computes the duration with DATEDIFF and orders outside the subquery
		switch (dbType) {
		case SQLSERVER: {
			cols[4] = "DATEDIFF(second,START_DATE,END_DATE) DURATION_SECS";
			orderByFirst = false;
			break;
		}
		}
		JobLogFilterUtils.appendSelect(pBuilder, cols, "MTA_JOB_LOG", JobLog.class.getSimpleName(), true);
		int maxRow = MAX_ROW;
		boolean after = true;
		int nrow = 0;
		if (pFilters != null) {
			for (JobLogFilterType filter : pFilters) {
				if (filter.isEnabled()) {
					TimeFrameType tftype = filter.getTimeframe();
					// A timeframe whose unit is NUMBER limits the row count instead of adding a
					// START_DATE condition; every other unit goes to appendSince.
					boolean rowLimit = tftype != null && Unit.NUMBER.equals(tftype.getUnit());
					if (StringUtils.hasText(filter.getJobName())) {
						JobLogFilterUtils.appendLikePattern(dialect, pBuilder, "NAME", filter.getJobName());
					}
					if (StringUtils.hasText(filter.getCreatedBy())) {
						JobLogFilterUtils.appendLikePattern(dialect, pBuilder, "CREATOR",
								filter.getCreatedBy());
					}
					JobLogStatusListType statusList = filter.getStatus();
					if (statusList != null && (statusList.getStatus().size() > 0)) {
						JobLogFilterUtils.appendIn(pBuilder, "STATUS", statusList.getStatus().toArray());
					}
					if (!rowLimit) {
						if (tftype != null) {
							JobLogFilterUtils.appendSince(dialect, pBuilder, "START_DATE", tftype.getUnit(),
									tftype.getNumber(), tftype.isAfter());
						}
					} else {
						// Limits marked after keep the smallest value: with MAX_ROW 100 and two
						// filters of 20 and 50, maxRow ends at 20.
						if (tftype.isAfter()) {
							maxRow = Math.min(maxRow, tftype.getNumber());
						} else {
							// Any limit not marked after switches the final limit to nrow, the
							// largest such value, and the minimum gathered in maxRow is then not
							// used.
							after = false;
							nrow = Math.max(nrow, tftype.getNumber());
						}
					}
				}
			}
		}
		if (orderByFirst) {
			JobLogFilterUtils.appendOrderBy(pBuilder, "START_DATE desc");
		}
		// Closes the two derived tables, inner orig and outer subq. On most databases the ordering
		// sits inside them, on SQL Server after them.
		pBuilder.append(") orig) subq ");
		if (!orderByFirst) {
			JobLogFilterUtils.appendOrderBy(pBuilder, "START_DATE desc");
			pBuilder.append(" ");
		}
		// Without a before-style limit the cap is maxRow, which is MAX_ROW unless a smaller after
		// limit was seen; otherwise nrow goes with MAX_ROW to the other appendRowLimit overload.
		if (after) {
			JobLogFilterUtils.appendRowLimit(dialect, pBuilder, maxRow, true);
		} else {
			JobLogFilterUtils.appendRowLimit(dialect, pBuilder, nrow, MAX_ROW);
		}
	}

	/**
	 * Writes a count over rows matching the enabled filters, wrapping a select 1 subquery named sq
	 * so a row limit applies before counting. Unlike buildQuery, no MAX_ROW default is used: a
	 * limit is appended only when an enabled filter has a NUMBER timeframe.
	 */
	private static void buildCountQuery(DBType dbType, StringBuilder pBuilder, List<JobLogFilterType> pFilters) {
		SQLDialect dialect = dbType.getDialect();
		pBuilder.append("select count(*) ROW_COUNT from (select 1 as sel from ");
		pBuilder.append("MTA_JOB_LOG");
		pBuilder.append(" where ");

		// getSimpleName() gives JobLog, so only rows with CLASSNAME = 'JobLog' are counted.
		pBuilder.append("CLASSNAME").append(" = '").append(JobLog.class.getSimpleName()).append("' ");

		boolean orderBy = false;
		switch (dbType) {
		case SQLSERVER: {
			orderBy = true;
			break;
		}
		}
		boolean after = true;
		// -1 marks that no limit has been seen, so the first after limit is taken as is and later
		// ones keep the minimum; limits of 30 then 10 leave 10. A before limit takes the maximum:
		// an after 30 followed by a before 5 gives 30, the reverse order gives 5.
		int nrow = -1;
		boolean rlimit = false;
		if (pFilters != null) {
			for (JobLogFilterType filter : pFilters) {
				if (filter.isEnabled()) {
					TimeFrameType tftype = filter.getTimeframe();
					boolean rowLimit = tftype != null && Unit.NUMBER.equals(tftype.getUnit());
					if (StringUtils.hasText(filter.getJobName())) {
						JobLogFilterUtils.appendLikePattern(dialect, pBuilder, "NAME", filter.getJobName());
					}
					if (StringUtils.hasText(filter.getCreatedBy())) {
						JobLogFilterUtils.appendLikePattern(dialect, pBuilder, "CREATOR",
								filter.getCreatedBy());
					}
					JobLogStatusListType statusList = filter.getStatus();
					if (statusList != null && (statusList.getStatus().size() > 0)) {
						JobLogFilterUtils.appendIn(pBuilder, "STATUS", statusList.getStatus().toArray());
					}
					if (!rowLimit) {
						if (tftype != null) {
							JobLogFilterUtils.appendSince(dialect, pBuilder, "START_DATE", tftype.getUnit(),
									tftype.getNumber(), tftype.isAfter());
						}
					} else {
						rlimit = true;
						if (tftype.isAfter()) {
							if (nrow == -1) {
								nrow = tftype.getNumber();
							} else {
								nrow = Math.min(nrow, tftype.getNumber());
							}
						} else {
							after = false;
							nrow = Math.max(nrow, tftype.getNumber());
						}
					}
				}
			}
		}
		if (rlimit) {
			// On SQL Server the START_DATE desc ordering is written before the limit; other
			// databases get the limit alone.
			if (orderBy) {
				JobLogFilterUtils.appendOrderBy(pBuilder, "START_DATE desc");
				pBuilder.append(" ");
			}
			JobLogFilterUtils.appendRowLimit(dialect, pBuilder, nrow, after);
		}
		pBuilder.append(") sq");
	}

	/**
	 * Turns a CLOB into a String so row maps hold text that does not depend on the closed
	 * connection; null and other values pass through, since instanceof is false for null.
	 */
	private static Object convert(Object pObj) {
		if (pObj instanceof Clob) {
			return sClobConverter.convertFromDB(pObj, String.class);
		} else {
			return pObj;
		}
	}

	/**
	 * Loads the saved filters right away; the UI metamodel is kept only for building wizards.
	 */
	public JobLogAdapter(final UIMetaModel pUiMetaModel) {
		mFilters = ConsoleUIPlugin.instance().loadJobLogFilters();
		this.mUiMetaModel = pUiMetaModel;

	}

	@Override
	public boolean isFilterEnabled(JobLogFilterType pFilter) {
		return pFilter.isEnabled();
	}


	@Override
	public String getFilterName(JobLogFilterType pFilter) {
		return pFilter.getName();
	}

	@Override
	public void storeFilter() {
		// Writes the current mFilters object through ConsoleUIPlugin; add, setFilters and
		// setQuickFilter change it only in memory.
		ConsoleUIPlugin.instance().store(mFilters);
	}


	@Override
	public void setFilterEnabled(JobLogFilterType pFilter, boolean pEnabled) {
		pFilter.setEnabled(pEnabled);
	}

	@Override
	public void setFilterName(JobLogFilterType pFilter, String pString) {
		pFilter.setName(pString);
	}

	@Override
	public List<JobLogFilterType> getFilters() {
		// Reloads before returning, replacing mFilters with whatever loadJobLogFilters gives.
		// State set on the previous object, such as the quick filter, survives only if that call
		// returns the same instance.
		mFilters = ConsoleUIPlugin.instance().loadJobLogFilters();
		return mFilters.getFilters();
	}

	@Override
	public void setFilters(List<JobLogFilterType> pFilters) {
		mFilters.setFilters(pFilters);
	}

	@Override
	public void setQuickFilter(JobLogFilterType pFilter) {
		mFilters.setQuickFilter(pFilter);
	}

	@Override
	public List<Map<String, Object>> getRows(final DataSource pDataSource) {
		// getAllFilters adds the quick filter to the saved ones, or returns null when there are
		// none. Both query builders accept null and then add no filter conditions.
		return getRows(mFilters.getAllFilters(), pDataSource);
	}

	@Override
	public long getRowCount(final DataSource pDataSource) {
		return JobLogAdapter.getRowCount(mFilters.getAllFilters(), pDataSource);
	}

	@Override
	public JobLogFilterType getQuickFilter() {
		return this.mFilters.getQuickFilter();
	}

	@Override
	public void add(JobLogFilterType pFilter) {
		mFilters.add(pFilter);
	}

	@Override
	public IFilterWizard<JobLogFilterType> createWizardFilter(final List<JobLogFilterType> pFilters,
			final boolean pToPersist) {
		JobLogFilterWizard wizard = new JobLogFilterWizard(mUiMetaModel);
		wizard.configureWizard(pFilters, false, false);
		wizard.useDefaultFilter(pToPersist);
		return wizard;
	}

	@Override
	public IFilterWizard<JobLogFilterType> createWizardFilter(final List<JobLogFilterType> pFilters,
			final JobLogFilterType pFilterToEdit, final boolean pToPersist) {
		JobLogFilterWizard wizard = new JobLogFilterWizard(mUiMetaModel);
		// The edit wizard is configured with the adapter's own saved list, and pToPersist goes
		// both to configureWizard and to setFilterToEdit.
		wizard.configureWizard(mFilters.getFilters(), false, pToPersist);

		wizard.setFilterToEdit(pFilterToEdit, pToPersist);
		return wizard;
	}

	@Override
	public IFilterWizard<JobLogFilterType> createWizardPurge() {
		JobLogFilterWizard wizard = new JobLogFilterWizard(mUiMetaModel);
		// Same wizard class as for filtering, set apart by the second configureWizard flag, which
		// is true only here.
		wizard.configureWizard(mFilters.getFilters(), true, false);
		return wizard;
	}

	@Override
	public long purgeByFilter(JobLogFilterType filter) {
		// The filter type is wrapped in a JobLogFilter for the purge service; the returned count
		// is the purge result's numberOfJobInstances.
		return mPurgeService.purgeJobLogs(new JobLogFilter(filter)).numberOfJobInstances();
	}

	@Override
	public long purgeByIds(Set<UUID> pList) {
		return mPurgeService.purgeJobLogs(pList).numberOfJobInstances();
	}

	/**
	 * Same connection handling as getRows, but reads only the first column of the first row; an
	 * empty result yields 0.
	 */
	private static long getRowCount(List<JobLogFilterType> pFilters, DataSource pDataSource) {
		StringBuilder builder = new StringBuilder();
		JobLogAdapter.buildCountQuery(DBMeta.getDBType(pDataSource), builder, pFilters);
		String sql = builder.toString();
		Connection connection = null;
		try {
			connection = pDataSource.getConnection();
		} catch (SQLException e) {
			SQLCoreException.dataSourceGetConnectionError(e);
		}
		try {
			SQLStmt stmt = new SQLStmt(connection, sql);
			try {
				SQLResultSet rs = stmt.executeQuery();
				try {
					if (rs.next()) {
						// Cast to Number because JDBC drivers return different numeric classes for
						// count(*).
						Number number = (Number) rs.getObject(1);
						return number.longValue();

					}
					return 0;
				} finally {
					rs.close();
				}
			} finally {
				stmt.close();
			}
		} finally {
			try {
				if (connection != null) {
					connection.close();
				}
			} catch (SQLException e) {
				SQLCoreException.dataSourceCloseConnectionError(e);
			}
		}
	}

	@Override
	public boolean isFiltered() {
		// True as soon as one saved filter or the quick filter is enabled. With no filters at all,
		// getAllFilters returns null and the answer is false.
		if (mFilters != null && mFilters.getAllFilters() != null) {
			for (JobLogFilterType filter : mFilters.getAllFilters()) {
				if (filter.isEnabled()) {
					return true;
				}
			}

		}
		return false;
	}

}
