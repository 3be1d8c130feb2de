/*
 * Integrates contacts and customers into a data location fixture and works on their duplicates
 * through a duplicates task service opened as a data steward. The first test counts the golden
 * records and masters selected by filters on duplicate groups, on pairs of masters and on golden
 * records, then checks records out into a duplicates activity and a data entry activity. The other
 * three tests start a duplicates activity, merge or confirm its golden records and integrate the
 * activity's load. They check the result by SQL on the golden and master tables, counting only
 * rows whose B_TOEDITION is null.
 */
package com.drarara.platform.runtime.activity.dups.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.drarara.commons.util.progress.LazySemProgressMonitor;
import com.drarara.mdm.runtime.activity.IActivityTask;
import com.drarara.mdm.runtime.data.QueryCondition;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.platform.data.core.datamgr.EntityRowID;
import com.drarara.platform.runtime.activity.dataentry.CheckoutResult;
import com.drarara.platform.runtime.activity.dataentry.IDataEntryTaskService;
import com.drarara.platform.runtime.activity.dataentry.SimpleCheckoutCallback;
import com.drarara.platform.runtime.activity.dups.GoldenRecordsCondition;
import com.drarara.platform.runtime.activity.dups.GoldenWithDupsFilter;
import com.drarara.platform.runtime.activity.dups.GoldenWithDupsFilter.MasterConditionType;
import com.drarara.platform.runtime.activity.dups.SelectedDupsStatitistics;
import com.drarara.platform.runtime.datactx.DataAccessContext;
import com.drarara.platform.runtime.extensions.hub.DataLocationFixture;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.junit.jupiter.api.Test;

/**
 * The duplicates of a fuzzy-matched entity (Contact) that the integration job grouped, as the duplicates
 * management of a data steward selects them.
 */
public class DupsTaskServiceImplTest {

	@Test
	void theSelectedDuplicatesAreTheGoldenRecordsOfSeveralMasters() throws Exception {
		try (DataLocationFixture fixture = new DataLocationFixture()) {
			// Load 1 holds three contacts of five values each: publisher, source ID, first name,
			// last name and email. The first two share last name and email, and the third stands
			// apart.
			fixture.loadContacts(1, "CRM", "C1", "Ann", "Smith", "ann@x.org", "MKT", "M7", "Anne", "Smith", "ann@x.org", "CRM", "C2", "Bob",
					"Stone", "bob@x.org");
			fixture.integrate("DE_CONTACT", 1, 1, 0);
			final IEntity contact = fixture.getProvider().getLogicalModel().getEntity("Contact");
			final DataAccessContext context = fixture.openDataEdition("alice", Set.of("drararaAdmin", "DemoDataSteward", "DemoSalesRep"), "DemoApplication");
			// A service over the Contact entity for load 1.
			final DupsTaskServiceImpl service = new DupsTaskServiceImpl(context, contact, 1);
			final SelectedDupsStatitistics all = service.getSelectedDuplicatesStatistics(new GoldenWithDupsFilter(false, null, MasterConditionType.ANY));
			// Only groups with duplicates are selected: the two Smith contacts form one golden
			// record with two masters, while the single-master golden record stays out.
			assertEquals(1, all.getSelectedGoldensCount());
			assertEquals(2, all.getSelectedMastersCount());
			// The matcher of contacts confirms no grouping: the duplicates are pending.
			assertEquals(1, service.getSelectedDuplicatesStatistics(new GoldenWithDupsFilter(true, null, MasterConditionType.ANY))
					.getSelectedGoldensCount());
			// A condition on the pairs of masters: some pair, or every pair, meets it.
			assertEquals(1, service.getSelectedDuplicatesStatistics(
					new GoldenWithDupsFilter(false, "Record1.FirstName = 'Ann' and Record2.FirstName = 'Anne'", MasterConditionType.ANY))
					.getSelectedGoldensCount());
			// With ALL, every pair must have equal first names; Ann and Anne differ, so no golden
			// record is selected.
			assertEquals(0, service.getSelectedDuplicatesStatistics(
					new GoldenWithDupsFilter(false, "Record1.FirstName = Record2.FirstName", MasterConditionType.ALL)).getSelectedGoldensCount());
			// A condition on the golden records alone selects them with or without duplicates.
			final SelectedDupsStatitistics smiths = service.getSelectedDuplicatesStatistics(
					List.of(new GoldenRecordsCondition(new QueryCondition("LastName = 'Smith'"))));
			// The Smith golden record is selected with its two masters; the other golden record's
			// last name differs.
			assertEquals(1, smiths.getSelectedGoldensCount());
			assertEquals(2, smiths.getSelectedMastersCount());
			// A duplicates activity checks the selected golden record (read by its UUID) and its masters out.
			final IActivityTask task = context.getActivityService().startActivity(
					context.getApplication().getHumanWorkflow("ContactDuplicatesProcess").getStartTasks().get(0), "Contacts", null, null, true, false, Locale.ENGLISH);
			// A second service bound to the activity's load, so its checkouts go into that load.
			final DupsTaskServiceImpl activity = new DupsTaskServiceImpl(context, contact, task.getLoadID());
			activity.setCurrentActivityTask(task);
			// Checks out every golden record with duplicates, together with its masters, into the
			// activity.
			activity.checkoutGoldenRecords(new GoldenWithDupsFilter(false, null, MasterConditionType.ANY), new LazySemProgressMonitor());
			assertEquals(1, context.getDataManager().getAllRows(activity.getActivityGoldenQuery()).size());
			// One golden record and its two masters are checked out.
			assertEquals(2, context.getDataManager().getAllRows(activity.getActivityMasterQuery()).size());
			// A data entry activity checks a master record of the golden one out of the master data (MD).
			final IActivityTask edit = context.getActivityService().startActivity(
					context.getApplication().getHumanWorkflow("ContactsCreationProcess").getStartTasks().get(0), "Anne", null, null, true, false, Locale.ENGLISH);
			final IDataEntryTaskService dataEntry = context.getLoadDataAccessContext(edit.getLoadID()).getDataEntryTaskService();
			// Identifies the master from publisher MKT with source ID M7, which is the Anne
			// record.
			final EntityRowID master = EntityRowID.createMasterRowID(context.getDataAccessModel().getMasterView(contact), "MKT", "M7");
			final CheckoutResult checkout = dataEntry.checkoutFromIds(edit.getTaskUUID(), List.of(master), context.getApplication()
					.getBOView("ContactsView").getBusinessObject(), null, null, new SimpleCheckoutCallback(), new LazySemProgressMonitor());
			// The checked-out row, found through the master's ID, keeps that master's first name.
			assertEquals("Anne", dataEntry.getDataEntryRow(edit.getTaskUUID(), checkout.getCheckedOutRow(master), List.of("FirstName")).getValue("FirstName"));
		}
	}

	@Test
	void goldenRecordsMergedInAnActivityBecomeOneWhenItsLoadIsIntegrated() throws Exception {
		try (DataLocationFixture fixture = new DataLocationFixture()) {
			// A load and batch numbered apart from those that the repository's sequences give the activity.
			fixture.loadContacts(100, "CRM", "C1", "Ann", "Smith", "ann@x.org", "CRM", "C2", "Bob", "Stone", "bob@x.org");
			fixture.integrate("DE_CONTACT", 100, 100, 0);
			final IEntity contact = fixture.getProvider().getLogicalModel().getEntity("Contact");
			final DataAccessContext context = fixture.openDataEdition("alice", Set.of("drararaAdmin", "DemoDataSteward", "DemoSalesRep"), "DemoApplication");
			final IActivityTask task = context.getActivityService().startActivity(
					context.getApplication().getHumanWorkflow("ContactDuplicatesProcess").getStartTasks().get(0), "Merge", null, null, true, false, Locale.ENGLISH);
			final DupsTaskServiceImpl activity = new DupsTaskServiceImpl(context, contact, task.getLoadID());
			activity.setCurrentActivityTask(task);
			// The always-true condition checks out every golden record, here the two single-master
			// ones.
			activity.checkoutGoldenFromConditions(List.of(new GoldenRecordsCondition(new QueryCondition("1 = 1"))), new LazySemProgressMonitor());
			// Merges every checked-out golden record into one.
			activity.mergeGoldens(context.getDataManager().getAllRows(activity.getActivityGoldenQuery()));
			// Integrates the activity's load, so the merge reaches the golden table.
			fixture.integrate("DE_CONTACT", task.getLoadID(), 2, 1);
			try (Connection c = fixture.getDataLocation().getConnection(); Statement st = c.createStatement();
					ResultSet rs = st.executeQuery("select count(*), max(B_MASTERSCOUNT) from GD_CONTACT where B_TOEDITION is null")) {
				rs.next();
				// One current golden record remains, and it counts both masters.
				assertEquals(List.of(1, 2), List.of(rs.getInt(1), rs.getInt(2)));
			}
		}
	}

	@Test
	void theContactsOfCustomersMergedInAnActivityReferenceTheMergedCustomerWhenItsLoadIsIntegrated() throws Exception {
		try (DataLocationFixture fixture = new DataLocationFixture()) {
			try (Connection c = fixture.getDataLocation().getConnection(); Statement st = c.createStatement()) {
				// Writes source rows straight into the source tables: two customers from different
				// publishers, and one contact for each, which references its customer by publisher
				// and source ID.
				st.execute("insert into SD_CUSTOMER (B_BRANCHID, B_LOADID, B_PUBID, B_SOURCEID, B_CLASSNAME, CUSTOMER_NAME) values"
						+ " (0, 100, 'CRM', 'C410', 'Customer', 'Quarry Stone Ltd'), (0, 100, 'MKT', 'M411', 'Customer', 'Bellwether Instruments')");
				st.execute("insert into SD_CONTACT (B_BRANCHID, B_LOADID, B_PUBID, B_SOURCEID, B_CLASSNAME, FIRST_NAME, LAST_NAME, EMAIL_ADDRESS, FP_CUSTOMER, FS_CUSTOMER)"
						+ " values (0, 100, 'CRM', 'K1', 'Contact', 'Ann', 'Smith', 'ann@x.org', 'CRM', 'C410'),"
						+ " (0, 100, 'MKT', 'K2', 'Contact', 'Bob', 'Stone', 'bob@x.org', 'MKT', 'M411')");
			}
			fixture.integrate("DE_CUSTOMER_CONTACT", 100, 100, 0);
			final IEntity customer = fixture.getProvider().getLogicalModel().getEntity("Customer");
			final DataAccessContext context = fixture.openDataEdition("alice", Set.of("drararaAdmin", "DemoDataSteward", "DemoSalesRep"), "DemoApplication");
			final IActivityTask task = context.getActivityService().startActivity(
					context.getApplication().getHumanWorkflow("CustomerDuplicatesProcess").getStartTasks().get(0), "Merge", null, null, true, false, Locale.ENGLISH);
			final DupsTaskServiceImpl activity = new DupsTaskServiceImpl(context, customer, task.getLoadID());
			activity.setCurrentActivityTask(task);
			// Checks out every customer golden record, so merging them leaves one customer.
			activity.checkoutGoldenFromConditions(List.of(new GoldenRecordsCondition(new QueryCondition("1 = 1"))), new LazySemProgressMonitor());
			activity.mergeGoldens(context.getDataManager().getAllRows(activity.getActivityGoldenQuery()));
			fixture.integrate("DE_CUSTOMER_CONTACT", task.getLoadID(), 2, 1);
			// Both contacts reference the one customer left, whichever golden record the masters moved to.
			try (Connection c = fixture.getDataLocation().getConnection(); Statement st = c.createStatement();
					ResultSet rs = st.executeQuery("select count(*) from GD_CONTACT K join GD_CUSTOMER C on C.CUSTOMER_ID = K.F_CUSTOMER"
							+ " and C.B_TOEDITION is null where K.B_TOEDITION is null")) {
				rs.next();
				// The join keeps only current rows on both sides, so a contact still pointing at a
				// retired customer would not be counted.
				assertEquals(2, rs.getInt(1));
			}
		}
	}

	@Test
	void theGoldenRecordConfirmedInAnActivityIsConfirmedWithItsMastersWhenItsLoadIsIntegrated() throws Exception {
		try (DataLocationFixture fixture = new DataLocationFixture()) {
			// Two Smith contacts that match into one golden record.
			fixture.loadContacts(100, "CRM", "C1", "Ann", "Smith", "ann@x.org", "MKT", "M7", "Anne", "Smith", "ann@x.org");
			fixture.integrate("DE_CONTACT", 100, 100, 0);
			final IEntity contact = fixture.getProvider().getLogicalModel().getEntity("Contact");
			final DataAccessContext context = fixture.openDataEdition("alice", Set.of("drararaAdmin", "DemoDataSteward", "DemoSalesRep"), "DemoApplication");
			final IActivityTask task = context.getActivityService().startActivity(
					context.getApplication().getHumanWorkflow("ContactDuplicatesProcess").getStartTasks().get(0), "Confirm", null, null, true, false, Locale.ENGLISH);
			final DupsTaskServiceImpl activity = new DupsTaskServiceImpl(context, contact, task.getLoadID());
			activity.setCurrentActivityTask(task);
			// Checks out the matched golden record and its two masters into the activity.
			activity.checkoutGoldenRecords(new GoldenWithDupsFilter(false, null, MasterConditionType.ANY), new LazySemProgressMonitor());
			// The data steward confirms the grouping as it is: no master moves.
			activity.validate(context.getDataManager().getAllRows(activity.getActivityGoldenQuery()));
			fixture.integrate("DE_CONTACT", task.getLoadID(), 2, 1);
			try (Connection c = fixture.getDataLocation().getConnection(); Statement st = c.createStatement();
					ResultSet rs = st.executeQuery("select G.B_ISCONFIRMED, G.B_CONFIRMATIONSTATUS, count(M.B_SOURCEID) from GD_CONTACT G"
							+ " left join MD_CONTACT M on M.B_TOEDITION is null and M.B_CONFIRMEDSDPK = G.CONTACT_ID"
							+ " where G.B_TOEDITION is null group by G.B_ISCONFIRMED, G.B_CONFIRMATIONSTATUS")) {
				rs.next();
				// The golden record's confirmed flag reads back as the string 1, with status
				// CONFIRMED, and two current masters carry its ID as their confirmed key. Grouping
				// by both columns gives a single row when one golden record exists.
				assertEquals(Arrays.asList("1", "CONFIRMED", 2), Arrays.asList(rs.getString(1), rs.getString(2), rs.getInt(3)));
			}
		}
	}
}
