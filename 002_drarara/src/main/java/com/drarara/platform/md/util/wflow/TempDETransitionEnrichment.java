package com.drarara.platform.md.util.wflow;

import com.drarara.platform.md.domain.model.AbstractEnricher;
import com.drarara.platform.md.domain.model.DETransition;
import com.drarara.platform.md.domain.model.DETransitionEnrichment;
import com.drarara.platform.md.domain.model.DataEntryWorkflow;
import com.drarara.platform.md.domain.model.Entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A row of the enrichers of a data-entry transition: an enricher of an entity of the workflow, and
 * whether the transition runs it.
 */
public class TempDETransitionEnrichment {

	/**
	 * Unlike a task row, which covers the entities of the task's views, this covers the entities
	 * of the whole workflow.
	 */
	private final DETransition mTransition;
	private final Entity mEntity;
	private final AbstractEnricher mEnricher;

	private TempDETransitionEnrichment(final DETransition pTransition, final Entity pEntity, final AbstractEnricher pEnricher) {
		mTransition = pTransition;
		mEntity = pEntity;
		mEnricher = pEnricher;
	}

	/**
	 * @return one row per enricher of the entities of the workflow of the transition
	 */
	public static List<TempDETransitionEnrichment> computeTransitionEnrichment(final DETransition pTransition) {
		final List<TempDETransitionEnrichment> rows = new ArrayList<>();
		// The cast expects the transition to belong to a data-entry workflow. Any other kind
		// throws ClassCastException.
		for (final Entity entity : DataEntryConfigurations.getEntities((DataEntryWorkflow) pTransition.getHumanWorkflow())) {
			for (final AbstractEnricher enricher : entity.getEnrichers()) {
				rows.add(new TempDETransitionEnrichment(pTransition, entity, enricher));
			}
		}
		return rows;
	}

	/**
	 * @return the enrichment configurations of the transition whose enricher no row shows any more
	 */
	public static List<DETransitionEnrichment> getConfigurationToRemove(final List<TempDETransitionEnrichment> pRows,
			final DETransition pTransition) {
		// An empty row list marks every enrichment configuration of the transition for removal.
		final Set<AbstractEnricher> shown = new HashSet<>();
		for (final TempDETransitionEnrichment row : pRows) {
			shown.add(row.getEnricher());
		}
		final List<DETransitionEnrichment> toRemove = new ArrayList<>();
		for (final DETransitionEnrichment enrichment : pTransition.getDETransitionEnrichments()) {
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

	private DETransitionEnrichment getConfiguration() {
		for (final DETransitionEnrichment enrichment : mTransition.getDETransitionEnrichments()) {
			if (mEnricher.equals(enrichment.getEnricher())) {
				return enrichment;
			}
		}
		return null;
	}

	/**
	 * @return true when the transition runs the enricher
	 */
	public boolean isExecute() {
		// No configuration reads as false.
		final DETransitionEnrichment enrichment = getConfiguration();
		return enrichment != null && enrichment.isExecute();
	}

	public void setExecute(final boolean pExecute) {
		final DETransitionEnrichment enrichment = getConfiguration();
		// Even setExecute(false) creates a configuration when there is none, so after any call one
		// always exists.
		if (enrichment == null) {
			mTransition.addDETransitionEnrichment(mEnricher, pExecute);
		} else {
			enrichment.setExecute(pExecute);
		}
	}
}
