package com.drarara.platform.runtime.datactx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drarara.mdm.runtime.commons.PageCriteria;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.platform.data.core.datamgr.DefaultBindNameProvider;
import com.drarara.platform.data.core.datamgr.IDataManager;
import com.drarara.platform.data.core.datamgr.IDataRow;
import com.drarara.platform.data.core.datamgr.Query;
import com.drarara.platform.product.ApplicationContextImpl;
import com.drarara.platform.runtime.extensions.hub.DataLocationFixture;
import com.drarara.platform.runtime.stats.IEntityStatistics;
import com.drarara.ui.platform.data.preferences.userfilters.CriteriaBasedFilter;
import com.drarara.ui.platform.data.preferences.userfilters.FilterCriteria;
import com.drarara.ui.platform.data.preferences.userfilters.FullTextFilter;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The data of a data location read through the data access context of its data edition, as the
 * data UI opens it: SemQL queries of the golden and master records of the getting-started model.
 */
class DataAccessContextTest {

	private DataLocationFixture mFixture;
	private DataAccessContext mContext;
	private IEntity mEmployee;

	@BeforeEach
	void openDataEdition() throws Exception {
		mFixture = new DataLocationFixture();
		mEmployee = mFixture.getEmployee();
		mFixture.load(1, "E1", "Ann", "E2", "Bob", "E3", "Alan");
		mFixture.integrate(1, 1, 0);
		mContext = mFixture.openDataEdition("alice", Set.of("drararaAdmin", "DemoDataSteward"), "DemoApplication");
	}

	@AfterEach
	void close() {
		mFixture.close();
	}

	@Test
	void queriesTheGoldenAndMasterRecordsWithASemQLFilter() {
		final IDataManager dataManager = mContext.getDataManager();
		final Query golden = new Query(mContext.getDataAccessModel().getGoldenView(mEmployee));
		golden.setCondition("FirstName like 'A%'");
		golden.addSelectExpression("FirstName");
		golden.addOrderByCriteria("FirstName", false);
		assertEquals(List.of("Alan", "Ann"), firstNames(dataManager.getAllRows(golden)));
		assertEquals(2, dataManager.getRowCount(golden));
		// A page of one row from the second (indexes start at 0): paged by the database.
		assertEquals(List.of("Ann"), firstNames(dataManager.getDataPage(golden, new PageCriteria(1, 1)).getRows()));

		final Query master = new Query(mContext.getDataAccessModel().getMasterView(mEmployee));
		master.setCondition("FirstName = :NAME and PublisherID = 'HR'");
		master.addBinding("NAME", "Bob");
		master.addSelectExpression("FirstName");
		assertEquals(List.of("Bob"), firstNames(dataManager.getAllRows(master)));

		// A part of a complex attribute (the input address of customers) in a filter.
		final Query customers = new Query(mContext.getDataAccessModel().getMasterView(mFixture.getProvider().getLogicalModel().getEntity("Customer")));
		customers.setCondition("InputAddress.City = 'Paris'");
		assertEquals(0, dataManager.getRowCount(customers));
	}

	@Test
	void theEntityStatisticsCountTheRecordsOfTheLatestBatch() throws Exception {
		mFixture.integrate(2, 2, 0);
		final IEntityStatistics statistics = mContext.getStatisticsService().computeEntityStatistics(mEmployee);
		assertEquals(3, statistics.getGoldenRecords());
		assertEquals(0, statistics.getGoldenRecordsWithDuplicates());
		// The second batch had no source record of employees: the latest is the first.
		assertEquals(1, statistics.getLatestBatchID());
		assertEquals(3, statistics.getLatestBatchSourceRecords());
		assertEquals(3, statistics.getAverageBatchSourceRecords());
	}

	@Test
	void aTextSearchOfContactsWhoseEntityHasABooleanAttributeFindsTheContactByName() throws Exception {
		mFixture.loadContacts(2, "CRM", "C1", "Maria", "Garcia", "maria@x.org", "CRM", "C2", "Bob", "Stone", "bob@x.org");
		mFixture.integrate("DE_CONTACT", 2, 2, 0);
		// The condition of the quick search of /data on the golden view (Is Influencer is a boolean).
		final IView contacts = mContext.getDataAccessModel().getGoldenView(mFixture.getProvider().getLogicalModel().getEntity("Contact"));
		final Query query = new Query(contacts);
		query.appendCondition(FullTextFilter.buildCondition(FullTextFilter.searchedAttributes(mContext.getDataAccessSecurityProvider(), contacts),
				new DefaultBindNameProvider(), "search", "garcia"));
		query.addSelectExpression("FirstName");
		assertEquals(List.of("Maria"), firstNames(mContext.getDataManager().getAllRows(query)));
	}

	@Test
	void aTextSearchOnlyOnTheBinaryPictureOfEmployeesFindsEveryEmployee() {
		// Binary values are left out of the search: with the picture alone, nothing is compared.
		final IView golden = mContext.getDataAccessModel().getGoldenView(mEmployee);
		final Query query = new Query(golden);
		query.appendCondition(FullTextFilter.buildCondition(List.of(golden.getAttribute("Picture")),
				new DefaultBindNameProvider(), "search", "ann"));
		query.addSelectExpression("FirstName");
		query.addOrderByCriteria("FirstName", false);
		assertEquals(List.of("Alan", "Ann", "Bob"), firstNames(mContext.getDataManager().getAllRows(query)));
	}

	@Test
	void aUserFilterIsValidOnceItsCriterionIsAdded() {
		new ApplicationContextImpl().start();
		final CriteriaBasedFilter filter = new CriteriaBasedFilter(mContext.getDataAccessModel().getGoldenView(mEmployee), "F1",
				mContext.getDataAccessSecurityProvider());
		// No criterion yet: an empty condition.
		assertFalse(filter.isValid());
		final FilterCriteria criterion = new FilterCriteria();
		criterion.setAttributeQualifiedName("FirstName");
		criterion.setValue("Ann");
		filter.addCriteria(criterion);
		assertTrue(filter.isValid());
	}

	private static List<Object> firstNames(final List<? extends IDataRow> pRows) {
		final List<Object> names = new ArrayList<>();
		for (final IDataRow row : pRows) {
			names.add(row.getValue("FirstName"));
		}
		return names;
	}
}
