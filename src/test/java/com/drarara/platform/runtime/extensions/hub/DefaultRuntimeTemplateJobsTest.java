/*
 * Runs the jobs of a data location on a fresh fixture per test and checks the resulting tables
 * with plain SQL. Each test loads source records, either through the fixture or by inserting
 * straight into SD_ tables, then runs an integration job and reads the golden, master and error
 * tables. The fixture is built before each test and closed after it, so no rows carry over. The
 * helpers golden and count open their own connection per query, so each read sees what the jobs
 * committed.
 */
package com.drarara.platform.runtime.extensions.hub;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.drarara.mdm.runtime.model.integration.IDBTaskDefinition;
import com.drarara.mdm.runtime.model.integration.IPurgeDataPhase;
import com.drarara.mdm.runtime.model.integration.IPurgeJob;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.RetentionType;
import com.drarara.mdm.runtime.model.logical.impl.RuntimeEntityRetentionImpl;
import com.drarara.mdm.runtime.model.logical.impl.RuntimeRetentionPolicyImpl;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The jobs of a data location that the default runtime template writes, run on the getting-started
 * model: deploying the model edition, integrating loads of an ID-matched entity (Employee), and
 * purging the history.
 */
public class DefaultRuntimeTemplateJobsTest {

	private DataLocationFixture mFixture;
	/**
	 * The Employee entity of the fixture's model; its physical name and primary key column build
	 * the golden-table queries.
	 */
	private IEntity mEmployee;

	@BeforeEach
	void createModelAndDataLocation() throws Exception {
		mFixture = new DataLocationFixture();
		mEmployee = mFixture.getEmployee();
	}

	@AfterEach
	void unregister() {
		mFixture.close();
	}

	@Test
	void aDeployedModelHoldsTheTablesOfItsEntities() throws Exception {
		// Every table of these seven prefixes must exist, since count fails on a missing table,
		// and must be empty right after deployment.
		for (final String type : new String[] { "SD", "SE", "MI", "MD", "GI", "GD", "GE" }) {
			assertEquals(0, count("select count(*) from " + type + "_" + mEmployee.getPhysicalName()));
		}
		assertEquals(0, count("select count(*) from DL_BATCH"));
	}

	@Test
	void integratingLoadsKeepsTheGoldenHistoryByEdition() throws Exception {
		// The last argument of integrate is the edition the existing comments refer to: loads 1
		// and 2 run in editions 0 and 1.
		mFixture.load(1, "E1", "Ann", "E2", "Bob");
		mFixture.integrate(1, 1, 0);
		mFixture.load(2, "E1", "Anna");
		mFixture.integrate(2, 2, 1);
		assertEquals(2, count("select count(*) from DL_BATCH where B_STATUS = 'DONE'"));
		// Edition 1 sees the new version of E1 and the unchanged E2; edition 0 kept its version.
		assertEquals("Anna", golden("E1", 1));
		assertEquals("Bob", golden("E2", 1));
		assertEquals("Ann", golden("E1", 0));
		// A load integrated again in the same edition replaces the version instead of closing it.
		mFixture.load(3, "E2", "Bo");
		mFixture.integrate(3, 3, 1);
		assertEquals("Bo", golden("E2", 1));
		// goldenVersions counts every row of E2 whatever its edition range, so closed and open
		// versions both count.
		assertEquals(2, count(goldenVersions("E2")));
	}

	@Test
	void aLoadThatChangesAGoldenRecordKeepsItsCreationAndSetsItsUpdate() throws Exception {
		mFixture.load(1, "E1", "Ann");
		mFixture.integrate(1, 1, 0);
		final String gd = "GD_" + mEmployee.getPhysicalName();
		try (Connection c = mFixture.getDataLocation().getConnection(); Statement st = c.createStatement()) {
			// The update has no where clause and stamps every row, which here is only E1's
			// version, so a kept creation stamp can be told from a new one.
			st.execute("update " + gd + " set B_CREDATE = timestamp '2001-02-03 04:05:06', B_CREATOR = 'bob'");
		}
		mFixture.load(2, "E1", "Anna");
		mFixture.integrate(2, 2, 0);
		assertEquals("Anna", golden("E1", 0));
		// The one row must keep the backdated creation and creator while its update stamp moves
		// past it and names the updater the fixture integrates as.
		assertEquals(1, count("select count(*) from " + gd + " where B_CREDATE = timestamp '2001-02-03 04:05:06' and B_CREATOR = 'bob'"
				+ " and B_UPDDATE > B_CREDATE and B_UPDATOR = 'alice'"));
	}

	@Test
	void anIDMatchedGoldenRecordCountsItsMastersOfEachPublisher() throws Exception {
		mFixture.load(1, "E1", "Ann");
		mFixture.integrate(1, 1, 0);
		try (Connection c = mFixture.getDataLocation().getConnection(); Statement st = c.createStatement()) {
			// A second publisher's record for E1 arrives in load 2 on branch 0, straight into the
			// source table.
			st.execute("insert into SD_EMPLOYEE (B_BRANCHID, B_LOADID, B_PUBID, B_CLASSNAME, EMPLOYEE_NUMBER, FIRST_NAME, LAST_NAME, GENDER, F_COST_CENTER)"
					+ " values (0, 2, 'DE', 'Employee', 'E1', 'Anna', 'Doe', 'F', 'CC0')");
		}
		mFixture.integrate(2, 2, 0);
		// Two masters back the open version: the one from load 1 and the DE one.
		assertEquals(2, count("select B_MASTERSCOUNT from GD_EMPLOYEE where EMPLOYEE_NUMBER = 'E1' and B_TOEDITION is null"));
	}

	@Test
	void anIDMatchedGoldenRecordOfTwoPublishersInOneLoadTakesThePreferredPublishersValues() throws Exception {
		mFixture.load(1, "E1", "Ann");
		try (Connection c = mFixture.getDataLocation().getConnection(); Statement st = c.createStatement()) {
			// The FIN record joins the same load 1, so both publishers are consolidated in one
			// integration.
			st.execute("insert into SD_EMPLOYEE (B_BRANCHID, B_LOADID, B_PUBID, B_CLASSNAME, EMPLOYEE_NUMBER, FIRST_NAME, LAST_NAME, GENDER, F_COST_CENTER)"
					+ " values (0, 1, 'FIN', 'Employee', 'E1', 'Anna', 'Doe', 'F', 'CC0')");
		}
		mFixture.integrate(1, 1, 0);
		// The consolidator ranks HR 2 and leaves FIN unranked: HR's values win over FIN's.
		assertEquals(1, count(goldenVersions("E1")));
		assertEquals("Ann", golden("E1", 0));
		assertEquals(2, count("select B_MASTERSCOUNT from GD_EMPLOYEE where EMPLOYEE_NUMBER = 'E1'"));
	}

	@Test
	void matchingSourceRecordsOfAFuzzyMatchedEntityBecomeOneGoldenRecord() throws Exception {
		// Records come in groups of five: publisher, source ID, first name, last name, email. C1
		// and M7 share an email and the first letter A, so they match; C2 and C3 stay alone,
		// giving three golden records.
		mFixture.loadContacts(1, "CRM", "C1", "Ann", "Smith", "ann@x.org", "MKT", "M7", "Anne", "Smith", "ann@x.org", "CRM", "C2", "Bob",
				"Stone", "bob@x.org", "CRM", "C3", "Zoe", "Smith", "ann@x.org");
		mFixture.integrate("DE_CONTACT", 1, 1, 0);
		// Zoe has Ann's email but is in another bin of the matcher (the first letter of the first name).
		assertEquals(3, count("select count(*) from GD_CONTACT"));
		assertEquals(2, count("select B_MASTERSCOUNT from GD_CONTACT where FIRST_NAME = 'Ann'"));
		assertEquals(1, count("select count(distinct CONTACT_ID) from MD_CONTACT where LAST_NAME = 'Smith' and FIRST_NAME like 'Ann%'"));
		// First names are as frequent: the consolidator's order by (the source ID) picks C1's.
		assertEquals(1, count("select count(*) from GD_CONTACT where FIRST_NAME = 'Ann'"));
		// A new source record that matches a master of the data location joins its golden record.
		mFixture.loadContacts(2, "FIN", "F1", "Bobby", "Stone", "bob@x.org");
		// F1 shares C2's email and first letter B, so it joins C2's golden record instead of
		// adding a fourth one.
		mFixture.integrate("DE_CONTACT", 2, 2, 1);
		assertEquals(2, count("select B_MASTERSCOUNT from GD_CONTACT where EMAIL_ADDRESS = 'bob@x.org' and B_TOEDITION is null"));
		assertEquals(3, count("select count(*) from GD_CONTACT where B_TOEDITION is null"));
	}

	@Test
	void theIntegrationJobEnrichesAndRejectsTheSourceRecordsThatFailTheirValidations() throws Exception {
		try (Connection c = mFixture.getDataLocation().getConnection(); Statement st = c.createStatement()) {
			// CC2 lacks a name and CC1 and CC3 share the name Sales, so both validation kinds are
			// exercised.
			st.execute("insert into SD_COST_CENTER (B_BRANCHID, B_LOADID, B_PUBID, B_CLASSNAME, COST_CENTER_ID, COST_CENTER_NAME) values "
					+ "(0, 1, 'FIN', 'CostCenter', 'CC1', 'Sales'), (0, 1, 'FIN', 'CostCenter', 'CC2', null), (0, 1, 'FIN', 'CostCenter', 'CC3', 'Sales')");
			// E1's oddly cased names and E2's gender X feed the enrichment and list-of-values
			// checks.
			st.execute("insert into SD_EMPLOYEE (B_BRANCHID, B_LOADID, B_PUBID, B_CLASSNAME, EMPLOYEE_NUMBER, FIRST_NAME, LAST_NAME, GENDER, "
					+ "SPOKEN_LANGUAGES, F_COST_CENTER) values (0, 1, 'HR', 'Employee', 'E1', 'aNN', 'lee', 'F', 'en,fr', 'CC1'), "
					+ "(0, 1, 'HR', 'Employee', 'E2', 'Bob', 'Stone', 'X', null, 'CC1')");
		}
		mFixture.integrate("INTEGRATE_DATA", 1, 1, 0, true);
		// The cost center without its mandatory name and the employee of an unknown gender are source errors.
		assertEquals(1, count("select count(*) from SE_COST_CENTER where COST_CENTER_ID = 'CC2' and B_CONSTRAINTTYPE = 'MANDATORY'"));
		assertEquals(1, count("select count(*) from SE_EMPLOYEE where EMPLOYEE_NUMBER = 'E2' and B_CONSTRAINTTYPE = 'LOV'"));
		// CC1 and CC3 reach the golden table; CC2 is stopped as a source error.
		assertEquals(2, count("select count(*) from GD_COST_CENTER"));
		// The two golden cost centers of the same name break its unique key (checked after consolidation).
		assertEquals(2, count("select count(*) from GI_COST_CENTER G join GE_COST_CENTER E on E.COST_CENTER_ID = G.COST_CENTER_ID "
				+ "where E.B_CONSTRAINTTYPE = 'UNIQUE' and G.B_STATUS = 'ERROR'"));
		// The golden first name differs from the loaded 'aNN', so the enrichment step changed it
		// before consolidation.
		assertEquals("Ann", golden("E1", 0));
		// E2 never reaches the golden table, so golden finds no row and returns null.
		assertEquals(null, golden("E2", 0));
	}

	@Test
	void purgingWithoutHistoryRemovesTheClosedVersionsOnly() throws Exception {
		mFixture.load(1, "E1", "Ann");
		mFixture.integrate(1, 1, 0);
		mFixture.load(2, "E1", "Anna");
		mFixture.integrate(2, 2, 1);
		final RuntimeRetentionPolicyImpl policy = new RuntimeRetentionPolicyImpl();
		// The policy names only Employee, so the purge's data phases act on that entity.
		policy.addEntityRetention(new RuntimeEntityRetentionImpl(RetentionType.NEVER, mEmployee.getName(),
				mEmployee.getPhysicalName(), false));
		final IPurgeJob purge = mFixture.getProvider().getPurgeJob(policy);
		final List<IDBTaskDefinition> tasks = new ArrayList<>();
		// The tasks run in this order: the repository init task, every data phase's tasks in phase
		// order, then the finish task.
		tasks.add(purge.getPurgeRepositoryTask().getInitTask());
		for (final IPurgeDataPhase phase : purge.getDataPurgePhases()) {
			tasks.addAll(phase.getDataPurgeTasks());
		}
		tasks.add(purge.getFinishPurgeTask());
		// V_DATABRANCH is bound to 0, the branch every test writes and reads.
		mFixture.run(tasks, Map.of("V_DATABRANCH", 0L));
		// Ann's version, closed when edition 1 took Anna, is gone; the open one stays.
		assertEquals(1, count(goldenVersions("E1")));
		assertEquals("Anna", golden("E1", 1));
		// The purge also empties the batch table that held the two finished integrations.
		assertEquals(0, count("select count(*) from DL_BATCH"));
	}

	/**
	 * Builds a query counting every golden row of the ID across all branches and editions.
	 */
	private String goldenVersions(final String pID) {
		return "select count(*) from GD_" + mEmployee.getPhysicalName() + " where " + mEmployee.getPKAttribute().getPhysicalName()
				+ " = '" + pID + "'";
	}

	/** The first name of the golden record as the data edition sees it. */
	private String golden(final String pID, final long pEdition) throws Exception {
		// A version is visible to edition e when B_FROMEDITION <= e and e < B_TOEDITION, with a
		// null end meaning still open. A version from 0 to 1 is seen by edition 0 but not by
		// edition 1.
		try (Connection c = mFixture.getDataLocation().getConnection(); Statement st = c.createStatement();
				ResultSet rs = st.executeQuery("select " + mFixture.firstName() + " from GD_" + mEmployee.getPhysicalName() + " where "
						+ mEmployee.getPKAttribute().getPhysicalName() + " = '" + pID + "' and B_BRANCHID = 0 and " + pEdition
						+ " >= B_FROMEDITION and (B_TOEDITION is null or " + pEdition + " < B_TOEDITION)")) {
			// Returns null when no version is visible, and reads only the first row if several
			// match.
			return rs.next() ? rs.getString(1) : null;
		}
	}

	/**
	 * Returns the first column of the first row, so it also reads single values such as
	 * B_MASTERSCOUNT; a query returning no row fails in getLong.
	 */
	private long count(final String pSQL) throws Exception {
		try (Connection c = mFixture.getDataLocation().getConnection(); Statement st = c.createStatement(); ResultSet rs = st.executeQuery(pSQL)) {
			rs.next();
			return rs.getLong(1);
		}
	}
}
