/*
 * Builds pivot sources over two database views through the data source it is given. On every call
 * it reads the view's column metadata and hands it to one shared SQL pivot source factory, so
 * nothing is cached between calls.
 */
package com.drarara.pulse.metrics.meta;

import com.drarara.commons.util.lang.Assert;
import com.drarara.pulse.pivot.query.PivotSource;
import com.drarara.pulse.pivot.query.sql.PivotSqlSourceFactory;
import com.drarara.pulse.pivot.query.sql.SqlPivotMetaData;
import com.drarara.pulse.pivot.query.sql.SqlPivotMetaDataUtil;

import javax.sql.DataSource;

public class DefaultPulseMetricsPivotSourcesFactory implements PulseMetricsPivotSourcesFactory {

	private final DataSource pulseDataSource;
	private final PivotSqlSourceFactory pivotSourceFactory;

	/**
	 * A JNDI environment name under java:comp/env/jdbc, the form a container uses to expose a
	 * configured JDBC data source.
	 */
	public static final String PULSE_METRICS_DATASOURCE_NAME = "java:comp/env/jdbc/DRARARA_PULSE_METRICS";

	public DefaultPulseMetricsPivotSourcesFactory(final DataSource pulseDataSource) {
		// A null data source is rejected here, so both factory methods can use the field without
		// checking it.
		this.pulseDataSource = Assert.assertArgumentNotNull(pulseDataSource);
		this.pivotSourceFactory = new PivotSqlSourceFactory();
	}

	@Override
	public PivotSource createRecordCountsPivotSource() {
		final SqlPivotMetaData pivotMeta = SqlPivotMetaDataUtil.createFromTableOrView(pulseDataSource,
				"V_STD_RCOUNT");
		return this.pivotSourceFactory.createPivotSource(pulseDataSource, pivotMeta);
	}

	@Override
	public PivotSource createActivityTaskPivotSource() {
		final SqlPivotMetaData pivotMeta = SqlPivotMetaDataUtil.createFromTableOrView(pulseDataSource, "V_ACT_TASK");
		return this.pivotSourceFactory.createPivotSource(pulseDataSource, pivotMeta);
	}

}
