package com.drarara.platform.runtime.activity.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.drarara.commons.util.progress.LazySemProgressMonitor;
import com.drarara.mdm.dataui.binding.ChangeTrigger;
import com.drarara.mdm.dataui.binding.validation.ValidationMessage;
import com.drarara.mdm.dataui.dataentry.DataEditingFormValidator;
import com.drarara.mdm.runtime.activity.IActivityTask;
import com.drarara.mdm.ws.activity.impl.ActivityServiceSupport;
import com.drarara.mdm.runtime.model.dataaccess.IManyToOneNode;
import com.drarara.mdm.runtime.model.logical.IBusinessObject;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IForeignAttribute;
import com.drarara.mdm.runtime.model.logical.ILovValidation;
import com.drarara.mdm.runtime.model.logical.IMandatoryValidation;
import com.drarara.platform.data.core.datamgr.EntityRowID;
import com.drarara.platform.data.core.datamgr.IDataEntryDataRow;
import com.drarara.platform.runtime.activity.dataentry.CheckoutResult;
import com.drarara.platform.runtime.activity.dataentry.IDataEntryTaskService;
import com.drarara.platform.runtime.activity.dataentry.SimpleCheckoutCallback;
import com.drarara.platform.runtime.datactx.DataAccessContext;
import com.drarara.platform.runtime.extensions.hub.DataLocationFixture;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * A data entry activity of the getting-started model: an HR manager starts the employee workflow,
 * checks a golden record out into its task, changes it (the submit's validations first refuse a
 * record that lacks a mandatory value or has a value out of its list) and submits, which enriches it
 * (names in initial capitals); the submitted batch is then integrated as the poller would, and the
 * golden record holds the change.
 */
class DataEntryActivityTest {

	private DataLocationFixture mFixture;
	private DataAccessContext mContext;
	private IEntity mEmployee;

	@BeforeEach
	void openDataEdition() throws Exception {
		mFixture = new DataLocationFixture();
		mEmployee = mFixture.getEmployee();
		// An initial load and batch numbered apart from those that the repository's sequences give.
		mFixture.load(100, "E1", "Ann");
		// The employee's cost center, which the submit requires (EmployeeHasCostCenter is one-to-many: mandatory).
		final IForeignAttribute costCenter = (IForeignAttribute) mEmployee.getAttribute("CostCenter");
		try (Connection c = mFixture.getDataLocation().getConnection(); Statement st = c.createStatement()) {
			st.execute("insert into GD_" + costCenter.getToEntity().getPhysicalName() + " (B_BRANCHID, B_FROMEDITION, B_CLASSNAME, "
					+ costCenter.getToEntity().getPKAttribute().getPhysicalName() + ") values (0, 0, 'CostCenter', 'CC1')");
			st.execute("update SD_" + mEmployee.getPhysicalName() + " set F_" + costCenter.getToRolePhysicalName() + " = 'CC1', LAST_NAME = null");
		}
		mFixture.integrate(100, 100, 0);
		mContext = mFixture.openDataEdition("alice", Set.of("DemoHRManager"), "DemoApplication");
	}

	@AfterEach
	void close() {
		mFixture.close();
	}

	/** Starts the HR manager's employee workflow in a new task of that name. */
	private IActivityTask startEmployeesTask(final String pName) throws Exception {
		return mContext.getActivityService().startActivity(mContext.getApplication().getHumanWorkflow("EmployeesCreationProcess").getStartTasks().get(0),
				pName, null, null, true, false, Locale.ENGLISH);
	}

	private IDataEntryTaskService dataEntry(final IActivityTask pTask) {
		return mContext.getLoadDataAccessContext(pTask.getLoadID()).getDataEntryTaskService();
	}

	private IBusinessObject employees() {
		return mContext.getApplication().getBOView("EmployeesView").getBusinessObject();
	}

	/** Ann's golden record (E1, from the initial load). */
	private EntityRowID ann() {
		return EntityRowID.createGoldenRowID(mContext.getDataAccessModel().getGoldenView(mEmployee), "E1");
	}

	/** Checks Ann out into the task: her data-entry row, with those select expressions. */
	private IDataEntryDataRow checkOutAnn(final IActivityTask pTask, final List<String> pExpressions) throws Exception {
		final CheckoutResult checkout = dataEntry(pTask).checkoutFromIds(pTask.getTaskUUID(), List.of(ann()), employees(), null, null,
				new SimpleCheckoutCallback(), new LazySemProgressMonitor());
		return dataEntry(pTask).getDataEntryRow(pTask.getTaskUUID(), checkout.getCheckedOutRow(ann()), pExpressions);
	}

	/** The form's Validate: the validator of the task's data-entry form model. */
	private DataEditingFormValidator formValidator(final IActivityTask pTask) {
		return new DataEditingFormValidator(() -> Locale.ENGLISH, pTask, dataEntry(pTask), mFixture.getProvider().getLogicalModel(),
				mContext.getDataAccessModel(), mContext.getDataManager());
	}

	/** Ann renamed in a task of her own, submitted and integrated: the data entry publisher's master gets a row of that batch. */
	private void submitAnn(final String pLastName) throws Exception {
		final IActivityTask task = startEmployeesTask("Rename Ann " + pLastName);
		final IDataEntryDataRow row = checkOutAnn(task, List.of("FirstName", "LastName", "Gender"));
		row.setValue("LastName", pLastName);
		dataEntry(task).persistDataEntryRow(task.getTaskUUID(), row);
		mFixture.integrate(task.getLoadID(), mContext.getActivityService().submit(task.getTaskUUID(), "Renamed"), 0);
	}

	/** The concurrent changes that the form's Validate lists for Ann checked out by a new task. */
	private List<String> concurrentChangesOfAnnInANewTask() throws Exception {
		final IActivityTask task = startEmployeesTask("Edit Ann again");
		final IDataEntryDataRow row = checkOutAnn(task, List.of("FirstName", "LastName", "Gender"));
		return formValidator(task).validate(row, ChangeTrigger.MANUAL).getMessages().stream()
				.filter(m -> m.getValidationId().getValidationType().equals("CONCURRENT_CHANGE")).map(ValidationMessage::getMessage).toList();
	}

	@Test
	void aCheckedOutRecordChangedAndSubmittedReachesTheGoldenRecord() throws Exception {
		final IActivityTask task = startEmployeesTask("Rename Ann");
		final IDataEntryTaskService dataEntry = dataEntry(task);
		final IDataEntryDataRow row = checkOutAnn(task, List.of("FirstName", "LastName", "Gender"));
		row.setValue("FirstName", "annie");
		row.setValue("Gender", "W");
		dataEntry.persistDataEntryRow(task.getTaskUUID(), row);
		// The submit transition's validations find the mandatory last name missing and a gender that
		// is not a code of its list of values.
		final String submit = ActivityServiceSupport.findSubmitTransition(task.getHumanTask()).getName();
		final DETransitionProblemReport problems = (DETransitionProblemReport) mContext.getActivityService().validatePreTransition(
				task.getTaskUUID(), submit, new LazySemProgressMonitor());
		assertEquals(Set.of("LastName", "Gender"), problems.getBlockingProblems().stream()
				.map(p -> p.getDataValidation() instanceof IMandatoryValidation ? ((IMandatoryValidation) p.getDataValidation()).getAttribute().getName()
						: ((ILovValidation) p.getDataValidation()).getAttribute().getName())
				.collect(Collectors.toSet()));
		row.setValue("LastName", "Smith");
		row.setValue("Gender", "F");
		dataEntry.persistDataEntryRow(task.getTaskUUID(), row);

		final long batchID = mContext.getActivityService().submit(task.getTaskUUID(), "Renamed");
		try (Connection c = mFixture.getRepository().getConnection(); Statement st = c.createStatement();
				ResultSet rs = st.executeQuery("select STATUS from MTA_INTEG_BATCH where BATCHID = " + batchID)) {
			rs.next();
			assertEquals("PENDING", rs.getString(1));
		}
		mFixture.integrate(task.getLoadID(), batchID, 0);
		assertEquals("Annie", mContext.getDataManager().getById(ann(), Set.of("FirstName")).getValue("FirstName"));
	}

	@Test
	void aContactsTaskCompletedToItsVerificationWithTheClaimFlagLeavesTheVerificationClaimedByItsPerformer() throws Exception {
		final DataAccessContext context = mFixture.openDataEdition("bob", Set.of("DemoSalesRep", "DemoDataSteward"), "DemoApplication");
		final IActivityTask task = context.getActivityService().startActivity(
				context.getApplication().getHumanWorkflow("ContactsCreationProcess").getStartTasks().get(0), "New contacts", null, null, true, false,
				Locale.ENGLISH);
		final IActivityTask verification = context.getActivityService().completeTask(task.getTaskUUID(), "Entered", "VerifyDataBeforeSubmit",
				true, false, Locale.ENGLISH);
		assertEquals("bob", verification.getTaskPerformer());
	}

	@Test
	void aNewEmployeeIsSavedWithANumberOfItsSequenceAndFoundAsTheDuplicateOfTheNext() throws Exception {
		final IActivityTask task = startEmployeesTask("New employees");
		final IDataEntryTaskService dataEntry = dataEntry(task);
		final IBusinessObject employees = employees();
		// Employees -> New: the new record holds the root ID that the form's ID field observes.
		final IDataEntryDataRow row = dataEntry.createRootDataRow(task.getTaskUUID(), employees);
		assertNull(row.getValue("EmployeeNumber"));
		row.setValue("FirstName", "Ann");
		row.setValue("LastName", "Doe");
		dataEntry.persistDataEntryRow(task.getTaskUUID(), row);
		// The employee's key is generated by the sequence (starting with 1000000) that the deployment created.
		assertEquals(1000000L, row.getValue("Gold_EmployeeNumber"));
		// Saving the next one first looks for its duplicates with the employee's matcher: Anne Doe is Ann Doe.
		final IDataEntryDataRow next = dataEntry.createRootDataRow(task.getTaskUUID(), employees);
		next.setValue("FirstName", "Anne");
		next.setValue("LastName", "Doe");
		assertEquals(List.of("1000000"), dataEntry.findPotentialMatches(next, List.of("EmployeeNumber", "Status"), 200).stream()
				.map(match -> match.getValue("EmployeeNumber")).toList());
	}

	@Test
	void theManualValidationOfANewEmployeeReportsItsMissingMandatoryValues() throws Exception {
		final IActivityTask task = startEmployeesTask("New employee");
		final IDataEntryDataRow row = dataEntry(task).createRootDataRow(task.getTaskUUID(), employees());
		row.setValue("FirstName", "Ann");
		final DataEditingFormValidator validator = formValidator(task);
		assertEquals(Set.of("Cost Center is mandatory.", "Gender is mandatory.", "Last Name is mandatory."),
				validator.validate(row, ChangeTrigger.MANUAL).getMessages().stream().map(ValidationMessage::getMessage).collect(Collectors.toSet()));
	}

	@Test
	void theManualValidationOfACheckedOutEmployeeThatAnotherBatchChangedSinceReportsTheConcurrentChange() throws Exception {
		final IActivityTask[] tasks = new IActivityTask[2];
		final IDataEntryDataRow[] rows = new IDataEntryDataRow[2];
		for (int i = 0; i < 2; i++) {
			tasks[i] = startEmployeesTask("Edit Ann " + i);
			rows[i] = checkOutAnn(tasks[i], List.of("FirstName", "LastName", "Gender"));
		}
		// The second task changes Ann and is submitted (a batch numbered after the initial load's) and
		// integrated while the first one still holds her.
		try (Connection c = mFixture.getRepository().getConnection(); Statement st = c.createStatement()) {
			st.execute("alter sequence SEQ_BATCHID restart with 101");
		}
		rows[1].setValue("LastName", "Smith");
		rows[1].setValue("Gender", "F");
		dataEntry(tasks[1]).persistDataEntryRow(tasks[1].getTaskUUID(), rows[1]);
		mFixture.integrate(tasks[1].getLoadID(), mContext.getActivityService().submit(tasks[1].getTaskUUID(), "Renamed"), 0);
		// The first task's form Validate lists the concurrent change, by whom and when (alice integrated it), on the manual trigger.
		assertEquals(List.of("Changed by alice"), formValidator(tasks[0]).validate(rows[0], ChangeTrigger.MANUAL).getMessages().stream()
				.filter(m -> m.getValidationId().getValidationType().equals("CONCURRENT_CHANGE") && m.getChangeTrigger() == ChangeTrigger.MANUAL)
				.map(m -> m.getMessage().replaceAll(" on .*", "")).toList());
	}

	@Test
	void theManualValidationOfAnEmployeeCheckedOutAfterTwoSubmissionsOfHisReportsNoConcurrentChange() throws Exception {
		try (Connection c = mFixture.getRepository().getConnection(); Statement st = c.createStatement()) {
			st.execute("alter sequence SEQ_BATCHID restart with 101");
		}
		// Ann is submitted and integrated from two tasks in turn.
		submitAnn("Smith");
		submitAnn("Jones");
		// Checked out by a third task, she is based on the latest of them: nothing changed her since.
		assertEquals(List.of(), concurrentChangesOfAnnInANewTask());
	}

	@Test
	void theManualValidationOfAnEmployeeThatASourceChangedAfterHisSubmissionReportsNoConcurrentChangeAtHisNextCheckout() throws Exception {
		try (Connection c = mFixture.getRepository().getConnection(); Statement st = c.createStatement()) {
			st.execute("alter sequence SEQ_BATCHID restart with 101");
		}
		submitAnn("Smith");
		// Then HR's source changes her, in a later batch that the golden record takes.
		mFixture.load(102, "E1", "Annie");
		mFixture.integrate(102, 102, 0);
		// Checked out by a new task, she is based on the golden record that holds that change.
		assertEquals(List.of(), concurrentChangesOfAnnInANewTask());
	}

	@Test
	void theManualValidationOfACheckedOutEmployeeChecksEachOfHisSpokenLanguagesAgainstTheList() throws Exception {
		final IActivityTask task = startEmployeesTask("Languages of Ann");
		final IDataEntryDataRow row = checkOutAnn(task, List.of("SpokenLanguages"));
		final DataEditingFormValidator validator = formValidator(task);
		// The multi-valued Spoken Languages: each code of the value is one of the list's, or the value is refused.
		final Supplier<List<String>> languageMessages = () -> validator.validate(row, ChangeTrigger.MANUAL).getMessages().stream()
				.map(ValidationMessage::getMessage).filter(m -> m.startsWith("Spoken Languages")).toList();
		row.setValue("SpokenLanguages", "ar,fr");
		assertEquals(List.of(), languageMessages.get());
		row.setValue("SpokenLanguages", "fr,xx");
		assertEquals(List.of("Spoken Languages has a value that is not in its list of values."), languageMessages.get());
	}

	@Test
	void aManagerPickerReadsTheManagersDisplayNameOfTwoOfHisAttributes() throws Exception {
		final IActivityTask task = startEmployeesTask("Manager of Ann");
		final IManyToOneNode manager = (IManyToOneNode) mContext.getDataAccessModel().getDataEntryView(mEmployee).getNavigationNode("Manager");
		// The picker's select expression as the form builds it: each root attribute of the display name through the reference.
		assertEquals("ANN (E1)", dataEntry(task).queryReferencedExactIdMatchingDisplayName(manager, "E1",
				"Upper(Manager.FirstName) || ' (' || Manager.EmployeeNumber || ')'"));
	}
}
