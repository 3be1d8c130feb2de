/*
 * Tests PulseServiceImpl in two ways: a service with no license refuses to report, load or build a
 * warehouse; and the static warehouse creation and load copy the metrics of a data location's
 * batches into an in-memory database, which is then read back through the record-count pivot
 * source and plain SQL. Nested dynamic proxies make each connection's metadata report PostgreSQL,
 * and every other call goes to H2. The rows helper turns query results into space-separated
 * strings, so whole tables compare as lists or sets of text. The order of steps matters: the data
 * is loaded, integrated and its batch marked DONE before the warehouse is created and loaded. The
 * fixture is closed before the metrics are read, so the assertions depend only on the metrics
 * database.
 */
package com.drarara.platform.setup.pulse;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.drarara.commons.mda.objmgr.PropFilter;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.util.progress.LazySemProgressMonitor;
import com.drarara.mdm.runtime.activity.IActivityTask;
import com.drarara.platform.repository.core.workunit.RepositoryRealm;
import com.drarara.platform.repository.domain.repository.IntegrationBatch;
import com.drarara.platform.repository.domain.repository.IntegrationBatchStatus;
import com.drarara.platform.runtime.datactx.DataAccessContext;
import com.drarara.platform.runtime.extensions.hub.DataLocationFixture;
import com.drarara.pulse.metrics.meta.DefaultPulseMetricsPivotSourcesFactory;
import com.drarara.pulse.pivot.meta.PivotFieldType;
import com.drarara.pulse.pivot.query.PivotSource;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.sql.DataSource;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.jupiter.api.Test;

class PulseServiceImplTest {

	@Test
	void isNotLicensedWithoutAValidKey() {
		// A freshly constructed service is expected to have no license enabled, so each check
		// below should read false or null and each operation should fail.
		final PulseServiceImpl service = new PulseServiceImpl();

		assertFalse(service.isPulseLicenseEnabled());
		assertFalse(service.isPulseConfigurationCreated());
		assertNull(service.getManagedInterface());
		// The load failure must carry the LICENSE_NOT_ENABLED reason, which sets it apart from
		// other PulseLoadException reasons.
		assertEquals(PulseLoadException.Reason.LICENSE_NOT_ENABLED, assertThrows(PulseLoadException.class, service::submitLoad).getReason());
		// Warehouse creation is expected to throw IllegalStateException, which is a different
		// exception type from the load failure above.
		assertThrows(IllegalStateException.class, () -> service.createPulseWarehouse(null, false));
	}

	/**
	 * The warehouse (created twice: the second time dropped first) and a load after a data entry
	 * activity (of the employees' workflow, which the fixture deploys) whose batch the integration
	 * job integrated: a customer that its validations reject and three contacts of the customer that
	 * match (one golden record of three masters, two of them of CRM), whose golden record then
	 * references a missing customer; a batch of another activity whose job has not run (PENDING) waits
	 * for a later load. Its metrics, as the metrics page reads them, and the task of the activity.
	 */
	@Test
	void loadsTheMetricsOfADataLocationsBatchesFromItsHubTables() throws Exception {
		// Declared outside the fixture's try block so the warehouse is still open for the
		// assertions after the fixture closes.
		final DataSource metrics = postgreSQL("metrics");
		final long batchID;
		try (DataLocationFixture fixture = new DataLocationFixture()) {
			// The activity started next runs as alice, which is why the last assertion expects
			// alice as PERFORMED_BY in PLS_ACT_TASK.
			final DataAccessContext context = fixture.openDataEdition("alice", Set.of("DemoHRManager"), "DemoApplication");
			final IActivityTask task = context.getActivityService().startActivity(
					context.getApplication().getHumanWorkflow("EmployeesCreationProcess").getStartTasks().get(0), "New records", null, null, true,
					false, Locale.ENGLISH);
			// Three contacts of five values each (publisher, source ID, first name, last name,
			// email): C1 and C2 of CRM and M7 of MKT, all with the same email, which the
			// assertions expect to match into one golden record of three masters.
			fixture.loadContacts(task.getLoadID(), "CRM", "C1", "Ann", "Smith", "ann@x.org", "MKT", "M7", "Anne", "Smith", "ann@x.org", "CRM", "C2",
					"Annie", "Smith", "ann@x.org");
			try (Connection c = fixture.getDataLocation().getConnection(); Statement st = c.createStatement()) {
				// The customer row is written straight into the source table with only a name, and
				// the assertions expect it to be rejected with MANDATORY and CHECK errors.
				st.execute("insert into SD_CUSTOMER (B_BRANCHID, B_LOADID, B_PUBID, B_SOURCEID, B_CLASSNAME, CUSTOMER_NAME) values (0, " + task.getLoadID()
						+ ", 'CRM', 'K1', 'Customer', 'Acme')");
				// Every contact points to customer K1 of CRM; because K1 is rejected, the golden
				// contact refers to a missing customer, so a FOREIGN golden error is expected.
				st.execute("update SD_CONTACT set FP_CUSTOMER = 'CRM', FS_CUSTOMER = 'K1'");
			}
			batchID = context.getActivityService().submit(task.getTaskUUID(), "Done");
			// The integration job runs on this load and batch; the pending activity below never
			// goes through this step.
			fixture.integrate("INTEGRATE_DATA", task.getLoadID(), batchID, 0, true);
			// The end of the job, as its log manager records it on the batch.
			try (IWorkUnit unit = fixture.getDomains().getRealm(RepositoryRealm.REALM_ID).createWorkUnit("alice")) {
				// The batch status is set to DONE by hand, as the job's log manager would record
				// it.
				unit.getObjects(IntegrationBatch.class, new PropFilter("batchID", batchID)).get(0).setStatus(IntegrationBatchStatus.DONE);
				unit.persist();
			}
			// A second activity that is submitted but never integrated, so it stays PENDING and
			// must add nothing to the metrics.
			final IActivityTask pending = context.getActivityService().startActivity(
					context.getApplication().getHumanWorkflow("EmployeesCreationProcess").getStartTasks().get(0), "More records", null, null, true,
					false, Locale.ENGLISH);
			fixture.loadContacts(pending.getLoadID(), "CRM", "C3", "Bob", "Jones", "bob@x.org");
			context.getActivityService().submit(pending.getTaskUUID(), "Done");

			// Running creation twice with the drop flag set checks that an existing warehouse is
			// dropped and rebuilt without error.
			PulseServiceImpl.createWarehouse(metrics, new LazySemProgressMonitor(), true);
			PulseServiceImpl.createWarehouse(metrics, new LazySemProgressMonitor(), true);
			// The expected count of 1 matches the one integrated batch; the time given is one
			// second after now.
			assertEquals(1, PulseServiceImpl.load(fixture.getDataSources(), metrics, List.of("CustomerAndFinancialMDM"),
					new Date(System.currentTimeMillis() + 1000)));
		}

		final PivotSource counts = new DefaultPulseMetricsPivotSourcesFactory(metrics).createRecordCountsPivotSource();
		assertEquals(PivotFieldType.DATE, counts.getMetaData().getPivotField("Workflow Start Date").getFieldType());
		assertEquals(Set.of("CustomerAndFinancialMDM"), counts.queryDistinctValues(counts.getMetaData().getPivotField("Data Location Name")));
		// Each expected entry reads entity, publisher label, metric name, count and then the error
		// type, if present. Golden metrics show a double space, which means an empty publisher
		// label, because rows would print a null there as "null". The comparison uses sets, so row
		// order is ignored.
		assertEquals(Set.of("Customer CRM Application All source records 1", "Customer CRM Application Rejected source records 1",
				"Customer CRM Application Source errors 1 MANDATORY", "Customer CRM Application Source errors 1 CHECK",
				"Contact CRM Application All source records 2", "Contact CRM Application Accepted source records 2",
				"Contact Marketing Application All source records 1", "Contact Marketing Application Accepted source records 1",
				"Contact  Golden errors 1 MANDATORY", "Contact  Golden errors 1 FOREIGN",
				"Contact CRM Application Master records 2", "Contact Marketing Application Master records 1", "Contact  Golden records 1",
				"Contact CRM Application Master duplicates 2", "Contact Marketing Application Master duplicates 1",
				"Contact CRM Application Master duplicates within a publisher 2", "Contact  Golden with duplicates 1"),
				Set.copyOf(rows(metrics, "select ENTITY, PUBLISHER_LABEL, METRIC_NAME, NUMBER_OF_RECORDS, ERROR_TYPE from PLS_STD_RCOUNT")));
		// Only one batch ID appears, so the pending activity's batch added no rows.
		assertEquals(List.of(batchID + " DATA_ENTRY EmployeesCreationProcess"), rows(metrics,
				"select distinct BATCH_ID, LOAD_TYPE, WORKFLOW_NAME from PLS_STD_RCOUNT where BATCH_ID is not null"));
		assertEquals(List.of("EmployeesCreationProcess CreateOrModifyEmployeeData alice"), rows(metrics,
				"select WORKFLOW_NAME, TASK_NAME, PERFORMED_BY from PLS_ACT_TASK"));
	}

	/** @return the rows of pSql, their values separated by spaces (a last value null left out) */
	private static List<String> rows(final DataSource pDataSource, final String pSql) throws Exception {
		final List<String> rows = new ArrayList<>();
		try (Connection c = pDataSource.getConnection(); Statement st = c.createStatement(); ResultSet rs = st.executeQuery(pSql)) {
			while (rs.next()) {
				final List<String> values = new ArrayList<>();
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
					// A null is written as "null" in every column except the last, where it is
					// dropped. For example, (Contact, CRM Application, Master records, 2, null)
					// becomes "Contact CRM Application Master records 2".
					if (rs.getObject(i) != null || i < rs.getMetaData().getColumnCount()) {
						values.add(String.valueOf(rs.getObject(i)));
					}
				}
				rows.add(String.join(" ", values));
			}
		}
		return rows;
	}

	/** An in-memory database whose connections give PostgreSQL as their product name, as the SQL dialects need. */
	private static DataSource postgreSQL(final String pName) {
		final JdbcDataSource h2 = new JdbcDataSource();
		// System.nanoTime makes each call create its own database. DB_CLOSE_DELAY=-1 keeps the
		// database alive between connections; without it, H2 would discard the tables when the
		// last connection closes.
		h2.setURL("jdbc:h2:mem:" + pName + System.nanoTime() + ";MODE=PostgreSQL;DB_CLOSE_DELAY=-1");
		// Three layers: the data source wraps each connection, each connection wraps its metadata,
		// and the metadata replaces only the product name.
		return proxy(DataSource.class, h2, "getConnection", target -> proxy(Connection.class, target, "getMetaData",
				meta -> proxy(DatabaseMetaData.class, meta, "getDatabaseProductName", name -> "PostgreSQL")));
	}

	/**
	 * Every interface method is forwarded to pTarget. Only methods named pMethod, matched by name
	 * across all overloads, have their result passed through pWrap.
	 */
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
			// Rethrows the target's own exception, such as an SQLException, instead of the
			// reflection wrapper, so callers of the proxy see the same failure as with the
			// unwrapped object.
			throw e.getCause();
		}
	}
}
