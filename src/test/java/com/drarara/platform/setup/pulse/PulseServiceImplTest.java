package com.drarara.platform.setup.pulse;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.drarara.commons.util.progress.LazySemProgressMonitor;
import com.drarara.pulse.metrics.meta.DefaultPulseMetricsPivotSourcesFactory;
import com.drarara.pulse.pivot.meta.PivotFieldType;
import com.drarara.pulse.pivot.query.PivotSource;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Statement;
import java.util.Date;
import java.util.List;
import java.util.Set;

import javax.sql.DataSource;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.jupiter.api.Test;

class PulseServiceImplTest {

	@Test
	void isNotLicensedWithoutAValidKey() {
		final PulseServiceImpl service = new PulseServiceImpl();

		assertFalse(service.isPulseLicenseEnabled());
		assertFalse(service.isPulseConfigurationCreated());
		assertNull(service.getManagedInterface());
		assertEquals(PulseLoadException.Reason.LICENSE_NOT_ENABLED, assertThrows(PulseLoadException.class, service::submitLoad).getReason());
		assertThrows(IllegalStateException.class, () -> service.createPulseWarehouse(null, false));
	}

	/** The warehouse (created twice: the second time dropped first) and a load, as the metrics page reads them. */
	@Test
	void loadsBatchCountsIntoTheViewsThatTheMetricsPageReads() throws Exception {
		final DataSource metrics = postgreSQL("metrics");
		final DataSource repository = postgreSQL("repo");
		try (Connection c = repository.getConnection(); Statement st = c.createStatement()) {
			st.execute("CREATE TABLE MTA_DATA_LOCATION (UUID VARCHAR(36), NAME VARCHAR(128))");
			st.execute("CREATE TABLE MTA_DATA_BRANCH (UUID VARCHAR(36), O_DATALOCATION VARCHAR(36))");
			st.execute("CREATE TABLE MTA_DATA_EDITION (UUID VARCHAR(36), O_DATABRANCH VARCHAR(36))");
			st.execute("CREATE TABLE MTA_INTEG_BATCH (UUID VARCHAR(36), CREDATE TIMESTAMP, STATUS VARCHAR(128), O_DATAEDITION VARCHAR(36))");
			st.execute("INSERT INTO MTA_DATA_LOCATION VALUES ('L', 'CustomerAndFinancialMDM'), ('M', 'Other')");
			st.execute("INSERT INTO MTA_DATA_BRANCH VALUES ('B', 'L'), ('C', 'M')");
			st.execute("INSERT INTO MTA_DATA_EDITION VALUES ('E', 'B'), ('F', 'C')");
			st.execute("INSERT INTO MTA_INTEG_BATCH VALUES ('1', CURRENT_TIMESTAMP, 'DONE', 'E'), ('2', CURRENT_TIMESTAMP, 'DONE', 'E'), "
					+ "('3', CURRENT_TIMESTAMP, 'DONE', 'F')");
		}
		PulseServiceImpl.createWarehouse(metrics, new LazySemProgressMonitor(), true);
		PulseServiceImpl.createWarehouse(metrics, new LazySemProgressMonitor(), true);
		assertEquals(1, PulseServiceImpl.load(repository, metrics, List.of("CustomerAndFinancialMDM"), new Date(System.currentTimeMillis() + 1000)));

		final DefaultPulseMetricsPivotSourcesFactory factory = new DefaultPulseMetricsPivotSourcesFactory(metrics);
		final PivotSource counts = factory.createRecordCountsPivotSource();
		assertEquals(PivotFieldType.NUMBER, counts.getMetaData().getPivotField("Number of Records").getFieldType());
		assertEquals(PivotFieldType.NUMBER, counts.getMetaData().getPivotField("Batch Week").getFieldType());
		assertEquals(PivotFieldType.DATE, counts.getMetaData().getPivotField("Pulse Date").getFieldType());
		assertEquals(Set.of("CustomerAndFinancialMDM"), counts.queryDistinctValues(counts.getMetaData().getPivotField("Data Location Name")));
		assertEquals(Set.of("DONE"), counts.queryDistinctValues(counts.getMetaData().getPivotField("Metric Name")));
		assertEquals(11, factory.createActivityTaskPivotSource().getMetaData().getFields().size());
	}

	/** An in-memory database whose connections give PostgreSQL as their product name, as the SQL dialects need. */
	private static DataSource postgreSQL(final String pName) {
		final JdbcDataSource h2 = new JdbcDataSource();
		h2.setURL("jdbc:h2:mem:" + pName + System.nanoTime() + ";MODE=PostgreSQL;DB_CLOSE_DELAY=-1");
		return proxy(DataSource.class, h2, "getConnection", target -> proxy(Connection.class, target, "getMetaData",
				meta -> proxy(DatabaseMetaData.class, meta, "getDatabaseProductName", name -> "PostgreSQL")));
	}

	private static <T> T proxy(final Class<T> pType, final Object pTarget, final String pMethod, final java.util.function.Function<Object, Object> pWrap) {
		return pType.cast(Proxy.newProxyInstance(PulseServiceImplTest.class.getClassLoader(), new Class<?>[] { pType }, (p, method, args) -> {
			final Object result = invoke(method, pTarget, args);
			return method.getName().equals(pMethod) ? pWrap.apply(result) : result;
		}));
	}

	private static Object invoke(final Method pMethod, final Object pTarget, final Object[] pArgs) throws Throwable {
		try {
			return pMethod.invoke(pTarget, pArgs);
		} catch (final InvocationTargetException e) {
			throw e.getCause();
		}
	}
}
