/*
 * Contract for a duplicates-management task on one entity. It is bound to an activity task,
 * reports counts, builds checkout queries and checks out golden records by filter, by conditions
 * or by rows. It also splits, merges, moves, validates, reconsolidates and removes data rows.
 * Selections arrive as a GoldenRecordsFilter subtype or a DupsQueryCondition collection, and
 * counts come back as SelectedDupsStatitistics, IEntityStatistics or IDupsActivityStatistics.
 */
package com.drarara.platform.runtime.activity.dups;

import com.drarara.commons.util.progress.ISemProgressMonitor;
import com.drarara.commons.util.progress.OperationCanceledException;
import com.drarara.mdm.runtime.activity.IActivityTask;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.platform.data.core.datamgr.IDataRow;
import com.drarara.platform.data.core.datamgr.Query;
import com.drarara.platform.language.semql.attributes.ISemQLAttrProvider;
import com.drarara.platform.runtime.stats.IEntityStatistics;

import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public interface IDupsTaskService  {
		
		/**
		 * Interface fields are implicitly public, static and final, so every implementation shares
		 * this one logger.
		 */
		public final static Logger LOGGER = LoggerFactory.getLogger(IDupsTaskService.class);
				
		void setCurrentActivityTask(IActivityTask activityTask);

		IEntity getEntity();
		
		SelectedDupsStatitistics getSelectedDuplicatesStatistics(GoldenRecordsFilter filter); 

		/**
		 * The golden and master counts of the golden records that satisfy all the conditions.
		 */
		SelectedDupsStatitistics getSelectedDuplicatesStatistics(Collection<DupsQueryCondition> conditions);
		
		IEntityStatistics getEntityStatistics();
		
		void cancelStats(Thread pThread);

		Query createCheckoutGoldenQuery(GoldenRecordsFilter filter);

		/**
		 * The query of the golden records that satisfy all the conditions.
		 */
		Query createCheckoutGoldenQuery(Collection<DupsQueryCondition> conditions);

		/**
		 * Checks out the golden records that satisfy all the conditions.
		 */
		void checkoutGoldenFromConditions(Collection<DupsQueryCondition> conditions, ISemProgressMonitor monitor) throws OperationCanceledException;

		/**
		 * The checkout methods declare the checked OperationCanceledException, so callers must
		 * handle an abort raised through the monitor; the row-editing methods below declare none.
		 */
		void checkoutGoldenRecords(GoldenRecordsFilter filter, ISemProgressMonitor monitor) throws OperationCanceledException;

		void checkoutGoldenRecords(Collection<IDataRow> goldenRows, ISemProgressMonitor monitor) throws OperationCanceledException;
		
		void reconsolidateGoldenRecords(Collection<IDataRow> goldenRows);

		ISemQLAttrProvider getMasterFilteringInputAttributeProvider();

		ISemQLAttrProvider getMasterFilteringAttributeProvider();

		void validateAll();

		void validate(Collection<IDataRow> rows);
		
		void removeGoldenFromTransaction(Collection<IDataRow> goldenRows);
		
		void splitGoldens(Collection<IDataRow> goldenRows);
		
		void moveToNewGolden(Collection<IDataRow> masterRows);

		void mergeGoldens(Collection<IDataRow> goldenRows);

		/**
		 * The target golden is passed separately from the masters being moved, unlike
		 * moveToNewGolden.
		 */
		void moveToExistingGolden(Collection<IDataRow> masterRows, IDataRow targetGoldenRow);

		IDupsActivityStatistics getDupsActivityStatistics();

		Query getActivityGoldenQuery();

		Query getActivityMasterQuery();

}
