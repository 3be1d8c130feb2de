/*
 * Checks golden and master rows out into a duplicates-management activity and returns a result
 * that maps each input row to its copy inside that activity. There are two public entry points:
 * one starts a new activity from a start task, and the other reuses an existing activity. Both
 * reject an empty row list and a list whose rows span more than one managed entity. Both then hand
 * off to one private routine. That routine checks out the golden records behind the rows, then
 * looks up each input row again in the activity's golden or master query.
 */
package com.drarara.ui.platform.data.activity.dups;

import com.drarara.commons.util.lang.Assert;
import com.drarara.commons.util.progress.ISemProgressMonitor;
import com.drarara.mdm.runtime.activity.ActivityPermissionDeniedException;
import com.drarara.mdm.runtime.activity.IActivityTask;
import com.drarara.mdm.runtime.data.QueryCondition;
import com.drarara.mdm.runtime.model.dataaccess.DataAccessModelConstants;
import com.drarara.mdm.runtime.model.logical.IDupsTask;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IHumanWorkflow;
import com.drarara.mdm.runtime.model.security.ILogicalModelSecurityProvider;
import com.drarara.platform.data.core.datamgr.IDataRow;
import com.drarara.platform.data.core.datamgr.IEntityDataRow;
import com.drarara.platform.data.core.datamgr.Query;
import com.drarara.platform.runtime.activity.ActivityUtil;
import com.drarara.platform.runtime.activity.dups.IDupsTaskService;
import com.drarara.platform.runtime.activity.dups.impl.DupsTaskServiceImpl;
import com.drarara.platform.runtime.datactx.IDataAccessContext;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DupsUtil {
	
	/**
	 * Starts a new activity and checks the rows out into it. The start-task check and both
	 * permission checks run before startActivity, so no activity is created for a request that is
	 * refused.
	 */
	public static DupsCheckoutResult checkoutInNewDupsActivity(IDataAccessContext pDataAccessContext,
			IDupsTask pDupsStartTask, List<IEntityDataRow> pDataRowsToCheckout, String pActivityLabel,
			String pStartComments, ISemProgressMonitor pProgressMonitor) {
		Assert.assertArgumentNotNull(pDataAccessContext, "dataAccessContext");
		Assert.assertArgumentNotNull(pDupsStartTask, "dupsStartTask");
		Assert.assertArgumentInstanceOf(pDupsStartTask, "dupsStartTask", IDupsTask.class);
		Assert.assertArgumentNotNull(pDataRowsToCheckout, "dataRowsToCheckout");
		Assert.assertArgumentNotNull(pProgressMonitor, "pProgressMonitor");
		
		ILogicalModelSecurityProvider logicalSecu = pDataAccessContext.getLogicalModelSecurityProvider();		
		
		// Only a start task can open a new activity. Any other dups task is rejected here, before
		// anything is started.
		if (pDupsStartTask.isStartTask() == false) {
			throw new IllegalArgumentException("dupsStartTask should be a startTask");
		}
		if (pDataRowsToCheckout.isEmpty()) {
			throw new IllegalArgumentException("At least one row should be provided");
		}
		// A null result means the rows belong to more than one entity. The task service below
		// needs exactly one entity.
		IEntity managedEntity = ActivityUtil.getUniqueManagedEntity(pDataRowsToCheckout);
		if (managedEntity == null) {
			throw new IllegalArgumentException("selection contains multiple type of entities");
		}

		IHumanWorkflow dupsWorkflow = pDupsStartTask.getWorkflow();	
		
		// Two permissions are needed: starting the task's workflow and acting on the start task
		// itself. Each refusal reports the current username.
		if (!logicalSecu.isStartAuthorized(dupsWorkflow)) {
			throw ActivityPermissionDeniedException.workflowStartNotAuthorized(dupsWorkflow, logicalSecu.getUsername());
		}
		
		if (!logicalSecu.isTaskActionAuthorized(pDupsStartTask)) {
            throw ActivityPermissionDeniedException.taskActionNotAuthorized(pDupsStartTask, logicalSecu.getUsername());
        }
		// The activity returned here is passed straight on, so the checkout happens in this newly
		// started activity.
		IActivityTask startedActivity = pDataAccessContext.getActivityService().startActivity(pDupsStartTask, pActivityLabel, pStartComments,
				null, true, false, pProgressMonitor.getLocale());
		return internalCheckoutInExistingDupsActivity(pDataAccessContext, managedEntity, startedActivity, pDataRowsToCheckout, pProgressMonitor);
    }
	
	
	/**
	 * Same validation as the new-activity path, except for the start-task and permission checks,
	 * which are not repeated here. The caller supplies an activity that is already running.
	 */
	public static DupsCheckoutResult checkoutInExistingDupsActivity(IDataAccessContext pDataAccessContext, 
			IActivityTask pActivity, List<IEntityDataRow> pDataRowsToCheckout, ISemProgressMonitor pProgressMonitor) {
		Assert.assertArgumentNotNull(pDataAccessContext, "dataAccessContext");
		Assert.assertArgumentNotNull(pActivity, "Activity");
		Assert.assertArgumentNotNull(pDataRowsToCheckout, "dataRowsToCheckout");
		Assert.assertArgumentNotNull(pProgressMonitor, "pProgressMonitor");
		
		if (pDataRowsToCheckout.isEmpty()) {
			throw new IllegalArgumentException("At least one row should be provided");
		}
		IEntity managedEntity = ActivityUtil.getUniqueManagedEntity(pDataRowsToCheckout);
		if (managedEntity == null) {
			throw new IllegalArgumentException("selection contains multiple type of entities");
		}
		
		return internalCheckoutInExistingDupsActivity(pDataAccessContext, managedEntity, pActivity, pDataRowsToCheckout, pProgressMonitor);
	}
	
	/**
	 * Checks out the golden records behind the given rows in the activity and maps
	 * each given row to its checked-out counterpart.
	 */
	private static DupsCheckoutResult internalCheckoutInExistingDupsActivity(IDataAccessContext pDataAccessContext,
			IEntity pManagedEntity,
			IActivityTask pActivity, List<IEntityDataRow> pDataRowsToCheckout, ISemProgressMonitor pProgressMonitor) {
		// The service is bound to the entity and to the activity's load ID. It is then told which
		// activity task is current before any query or checkout runs.
		IDupsTaskService dupsTaskService = new DupsTaskServiceImpl(pDataAccessContext, pManagedEntity, pActivity.getLoadID());
		dupsTaskService.setCurrentActivityTask(pActivity);
		
		// Collect the golden records of the golden and master rows to check out
		List<IDataRow> goldenRecords = ActivityUtil.createGoldenListFromGoldenAndMaster(pDataRowsToCheckout, dupsTaskService, pDataAccessContext);

		// If no golden records result from the rows, nothing is checked out. The result then holds
		// a null activity and an empty mapping, so callers must allow for a null activity.
		if (goldenRecords.size() == 0) {
			Map<IDataRow, IDataRow> checkoutMapping = new HashMap<IDataRow, IDataRow>();
			return new DupsCheckoutResult(null, checkoutMapping);
		}
		// The checkout comes before the loop below, which searches the activity's golden and
		// master queries for copies of the rows.
		dupsTaskService.checkoutGoldenRecords(goldenRecords, pProgressMonitor);
      
		Map<IDataRow, IDataRow> checkoutMapping = new HashMap<IDataRow, IDataRow>();
		
       for (IDataRow dataRowToCheckout : pDataRowsToCheckout) {
			if (ActivityUtil.isGolden(dataRowToCheckout)) {
			   // The condition is appended to a mutable copy, not to the service's own activity
			   // query. For example, a golden row whose golden-ID attribute holds 42 produces
			   // "<attr> = :ID" with ID bound to 42.
			   Query qryUG = dupsTaskService.getActivityGoldenQuery().makeMutableCopy();
			   String goldenIDAttr = DataAccessModelConstants.getGoldenIDAttrName(dataRowToCheckout.getView());
			   QueryCondition goldenIDCond = new QueryCondition(goldenIDAttr + " = :ID", Collections.singletonMap("ID", dataRowToCheckout.getValue(goldenIDAttr)));
			   qryUG.appendCondition(goldenIDCond);
			   checkoutMapping.put(dataRowToCheckout, pDataAccessContext.getDataManager().queryRow(qryUG));
			} else if (ActivityUtil.isMaster(dataRowToCheckout)) {
			   // A master row is matched by the pair SourceID and PublisherID, both read from the
			   // input row and bound as named parameters.
			   Query qryUM = dupsTaskService.getActivityMasterQuery().makeMutableCopy();
			   Map<String, Object> bindings = new HashMap<String, Object>();
			   bindings.put("SourceID", dataRowToCheckout.getValue("SourceID"));
			   bindings.put("PublisherID", dataRowToCheckout.getValue("PublisherID"));
			   QueryCondition masterIDCond = new QueryCondition("SourceID = :SourceID and PublisherID = :PublisherID",
			           bindings);
			   qryUM.appendCondition(masterIDCond);
			   checkoutMapping.put(dataRowToCheckout, pDataAccessContext.getDataManager().queryRow(qryUM));
			} else {
			   // A row that is neither golden nor master ends the loop with an exception. The
			   // golden records were already checked out by then.
			   throw new RuntimeException("unsupported view type");
			}
		}
		return new DupsCheckoutResult(pActivity, checkoutMapping);
    
	}
}
