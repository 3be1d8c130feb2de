/*
 * Enricher that hands a copy of the row to the data-entry task service, together with the current
 * task and the converted trigger. It returns only the values that changed for the expressions the
 * service reports as impacted. The caller's row is never given to the service; the form model
 * applies the returned map itself.
 */
package com.drarara.mdm.dataui.dataentry;

import com.drarara.commons.util.lang.Assert;
import com.drarara.mdm.dataui.binding.ChangeTrigger;
import com.drarara.mdm.dataui.binding.enrichment.Enricher;
import com.drarara.mdm.runtime.activity.IActivityTask;
import com.drarara.mdm.runtime.model.logical.DETaskTriggerType;
import com.drarara.platform.data.core.datamgr.IDataEntryDataRow;
import com.drarara.platform.data.core.datamgr.impl.DataEntryDataRow;
import com.drarara.platform.data.core.datamgr.impl.InternalDataRowValuesUtil;
import com.drarara.platform.runtime.activity.dataentry.DataRowEnrichementResult;
import com.drarara.platform.runtime.activity.dataentry.EnrichmentConfig;
import com.drarara.platform.runtime.activity.dataentry.IDataEntryTaskService;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class DataEditingFormEnricher implements Enricher {
	private final IDataEntryTaskService deTaskService;
	private final IActivityTask activityTask;

	public DataEditingFormEnricher(final IActivityTask activityTask, final IDataEntryTaskService deTaskService) {
		this.activityTask = Assert.assertArgumentNotNull(activityTask);
		this.deTaskService = Assert.assertArgumentNotNull(deTaskService);
	}

	@Override
	public Map<String, Object> enrich(final Object object, final ChangeTrigger trigger) {
		// No limit is set in this config, so the service may enrich every expression.
		final DETaskTriggerType deTrigger = TriggerConversionUtil.convertTrigger(trigger);
		final EnrichmentConfig enrichmentConfig = new EnrichmentConfig();
		return enrich(object, deTrigger, enrichmentConfig);
	}

	@Override
	public Map<String, Object> enrich(final Object object, final Set<String> changedProperties,
			final ChangeTrigger trigger) {
		final DETaskTriggerType deTrigger = TriggerConversionUtil.convertTrigger(trigger);
		final EnrichmentConfig enrichmentConfig = new EnrichmentConfig();
		// Restricts enrichment to the properties that just changed.
		enrichmentConfig.setLimitToSelectExpressions(changedProperties);
		return enrich(object, deTrigger, enrichmentConfig);
	}

	private Map<String, Object> enrich(final Object dataRow, final DETaskTriggerType deTrigger,
			final EnrichmentConfig enrichmentConfig) {
		final IDataEntryDataRow originalDataRow = (IDataEntryDataRow) dataRow;
		// The copy constructor needs a DataEntryDataRow; any other IDataEntryDataRow fails the
		// cast.
		final IDataEntryDataRow enrichedDataRow = createDataRowCopy(originalDataRow);
		final DataRowEnrichementResult enrichmentResult = deTaskService.enrichDataEntryRow(activityTask.getTaskUUID(),
				enrichedDataRow, deTrigger, enrichmentConfig);
		return computeDeltaMap(originalDataRow, enrichedDataRow, enrichmentResult);
	}

	private Map<String, Object> computeDeltaMap(final IDataEntryDataRow originalDataRow,
			final IDataEntryDataRow enrichedDataRow, final DataRowEnrichementResult enrichmentResult) {
		final HashMap<String, Object> changes = new HashMap<>();
		// For example, if the impacted expressions are {"A","B"}, A goes from 1 to 2 and B is
		// unchanged, the result is {"A": 2}.
		for (final String selectExpression : enrichmentResult.getImpactedExpressions()) {
			final Object enrichedValue = enrichedDataRow.getValue(selectExpression);
			if (valueHasChanged(originalDataRow, selectExpression, enrichedValue)) {
				changes.put(selectExpression, enrichedValue);
			}
		}
		return changes;
	}

	private boolean valueHasChanged(final IDataEntryDataRow originalDataRow, final String selectExpression,
			final Object enrichedValue) {
		// Expressions missing from the original row are dropped, so the form only receives keys
		// the row already holds.
		if (!originalDataRow.contains(selectExpression)) {
			return false;
		}
		final Object originalValue = originalDataRow.getValue(selectExpression);
		// Compares with InternalDataRowValuesUtil.valueEqual instead of equals.
		if (!InternalDataRowValuesUtil.valueEqual(originalValue, enrichedValue)) {
			return true;
		}
		return false;
	}

	private IDataEntryDataRow createDataRowCopy(final IDataEntryDataRow dataRow) {
		return new DataEntryDataRow((DataEntryDataRow) dataRow);
	}
}
