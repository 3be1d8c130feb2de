/*
 * Serves pivot metadata and query results from a JDBC DataSource described by a SqlPivotMetaData
 * model. query() and queryDistinctValues() each run their work through SQLUtils.execute with a
 * callback that receives a Connection. The callback builds a SqlQuery and reads rows through a row
 * mapper. Pivot results are assembled from the raw row lists by DefaultPivotResult.fromFlatData.
 */
package com.drarara.pulse.pivot.query.sql;

import com.drarara.commons.sql.ITransactionCallback;
import com.drarara.commons.sql.SQLUtils;
import com.drarara.commons.sql.SqlQuery;
import com.drarara.commons.sql.mappers.SingleColumnRowMapper;
import com.drarara.commons.sql.mappers.ToListRowMapper;
import com.drarara.commons.util.lang.Assert;
import com.drarara.pulse.pivot.meta.PivotField;
import com.drarara.pulse.pivot.meta.PivotSourceMetaData;
import com.drarara.pulse.pivot.query.PivotQuery;
import com.drarara.pulse.pivot.query.PivotResult;
import com.drarara.pulse.pivot.query.PivotSource;
import com.drarara.pulse.pivot.query.QueryFilter;
import com.drarara.pulse.pivot.query.support.DefaultPivotResult;

import java.sql.Connection;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.sql.DataSource;

public class SqlPivotSource implements PivotSource {

	private final DataSource dataSource;
	private final SqlPivotMetaData sqlPivotModel;

	public SqlPivotSource(final DataSource dataSource, final SqlPivotMetaData sqlPivotModel) {
		super();
		// Both arguments must be non-null; Assert.assertArgumentNotNull returns the value it
		// checks, which allows the check and the assignment in one step.
		this.dataSource = Assert.assertArgumentNotNull(dataSource);
		this.sqlPivotModel = Assert.assertArgumentNotNull(sqlPivotModel);
	}

	@Override
	public PivotSourceMetaData getMetaData() {
		return sqlPivotModel.getPivotMetaData();
	}

	@Override
	public PivotResult query(final PivotQuery pivotQuery) {

		final List<List<Object>> rawData = SQLUtils.execute(dataSource, new ITransactionCallback<List<List<Object>>>() {
			@Override
			public List<List<Object>> doInTransaction(final Connection connection) {
				final SqlQuery sqlQuery = buildSqlQuery(pivotQuery);
				// Each row comes back as a List<Object>, so rawData holds one inner list per
				// result row.
				return SQLUtils.queryListValue(connection, sqlQuery.getSql(), sqlQuery.getParameters(), new ToListRowMapper());
			}
		});

		// The query's row fields, column fields and measures are passed alongside the flat rows,
		// so the result can be laid out by them.
		return DefaultPivotResult.fromFlatData(pivotQuery.getRowFields(), pivotQuery.getColumnFields(), pivotQuery.getMeasures(), rawData);
	}

	@Override
	public Set<Object> queryDistinctValues(final PivotField pivotField, final Collection<QueryFilter> otherFieldsFilters) {
		return SQLUtils.execute(dataSource, new ITransactionCallback<Set<Object>>() {
			@Override
			public Set<Object> doInTransaction(final Connection connection) {
				final SqlQuery sqlQuery = buildDistinctValueSqlQuery(pivotField, otherFieldsFilters);
				// Only the first column of each row is read; the HashSet then drops repeated
				// values and keeps no row order.
				final List<Object> valueList = SQLUtils.queryListValue(connection, sqlQuery.getSql(), sqlQuery.getParameters(), SingleColumnRowMapper.firstColumn());
				return new HashSet<>(valueList);
			}
		});
	}

	protected SqlQuery buildDistinctValueSqlQuery(final PivotField pivotField, final Collection<QueryFilter> otherFieldsFilters) {
		throw new RuntimeException("Not Yet implemented");
	}

	private SqlQuery buildSqlQuery(final PivotQuery pivotQuery) {
		throw new RuntimeException("Not Yet implemented");
	}

	@Override
	public Set<Object> queryDistinctValues(final PivotField pivotField, final QueryFilter... filters) {
		// The varargs overload uses Arrays.asList to wrap the array as a fixed-size list and
		// delegates to the collection form; with no filters it passes an empty list.
		return queryDistinctValues(pivotField, Arrays.asList(filters));
	}

}
