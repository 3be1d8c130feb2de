package com.drarara.platform.md.util.wflow;

import com.drarara.platform.md.domain.model.AbstractEnricher;
import com.drarara.platform.md.domain.model.DETask;
import com.drarara.platform.md.domain.model.DETaskEnrichment;
import com.drarara.platform.md.domain.model.DEWorkflowTaskTrigger;
import com.drarara.platform.md.domain.model.Entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A row of the enrichers of a data-entry task: an enricher of an entity that the task edits, and
 * the trigger on which the task runs it (none when it does not).
 */
public class TempDETaskEnrichment {

	private final DETask mTask;
	private final Entity mEntity;
	private final AbstractEnricher mEnricher;

	private TempDETaskEnrichment(final DETask pTask, final Entity pEntity, final AbstractEnricher pEnricher) {
		mTask = pTask;
		mEntity = pEntity;
		mEnricher = pEnricher;
	}

	/**
	 * @return one row per enricher of the entities that the task edits
	 */
	public static List<TempDETaskEnrichment> computeTaskEnrichment(final DETask pTask) {
		final List<TempDETaskEnrichment> rows = new ArrayList<>();
		// Rows hold no trigger of their own; the trigger is read from the task's configurations
		// each time it is needed.
		for (final Entity entity : DataEntryConfigurations.getEntities(DataEntryConfigurations.getBOViews(pTask))) {
			for (final AbstractEnricher enricher : entity.getEnrichers()) {
				rows.add(new TempDETaskEnrichment(pTask, entity, enricher));
			}
		}
		return rows;
	}

	/**
	 * @return the enrichment configurations of the task whose enricher no row shows any more
	 */
	public static List<DETaskEnrichment> getConfigurationToRemove(final List<TempDETaskEnrichment> pRows, final DETask pTask) {
		// Enrichers are matched with equals and hashCode. An empty row list marks every
		// configuration of the task for removal.
		final Set<AbstractEnricher> shown = new HashSet<>();
		for (final TempDETaskEnrichment row : pRows) {
			shown.add(row.getEnricher());
		}
		final List<DETaskEnrichment> toRemove = new ArrayList<>();
		for (final DETaskEnrichment enrichment : pTask.getDETaskEnrichments()) {
			if (!shown.contains(enrichment.getEnricher())) {
				toRemove.add(enrichment);
			}
		}
		return toRemove;
	}

	public Entity getEntity() {
		return mEntity;
	}

	public AbstractEnricher getEnricher() {
		return mEnricher;
	}

	/**
	 * Returns the first configuration for the enricher, or null when the task has none.
	 */
	private DETaskEnrichment getConfiguration() {
		for (final DETaskEnrichment enrichment : mTask.getDETaskEnrichments()) {
			if (mEnricher.equals(enrichment.getEnricher())) {
				return enrichment;
			}
		}
		return null;
	}

	/**
	 * @return the trigger on which the task runs the enricher, null when it does not
	 */
	public DEWorkflowTaskTrigger getEnricherTrigger() {
		final DETaskEnrichment enrichment = getConfiguration();
		return enrichment == null ? null : enrichment.getTrigger();
	}

	/**
	 * Makes the task run the enricher on the trigger; null makes it no longer run it.
	 */
	public void setEnricherTrigger(final DEWorkflowTaskTrigger pTrigger) {
		// Null removes an existing configuration. When there is none, nothing happens.
		if (pTrigger == null) {
			final DETaskEnrichment enrichment = getConfiguration();
			if (enrichment != null) {
				enrichment.remove();
			}
		} else {
			// Creating or updating the configuration is left to the task.
			mTask.configureEnrichment(mEnricher, pTrigger);
		}
	}
}
