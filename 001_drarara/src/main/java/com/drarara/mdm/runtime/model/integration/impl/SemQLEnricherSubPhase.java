/*
 * An enrich sub-phase for a SemQL enricher. setEnricher writes the inherited mEnricher field,
 * getEnricher casts it back, and a list of database task definitions is held alongside.
 */
package com.drarara.mdm.runtime.model.integration.impl;

import com.drarara.mdm.runtime.model.integration.IDBTaskDefinition;
import com.drarara.mdm.runtime.model.integration.ISemQLEnricherSubPhase;
import com.drarara.mdm.runtime.model.logical.ISemQLEnricher;

import java.util.List;

public class SemQLEnricherSubPhase extends AbstractEnrichSubPhase implements ISemQLEnricherSubPhase {

	private List<IDBTaskDefinition> mTasks;

	public SemQLEnricherSubPhase(String pName) {
		super(pName);
	}

	public void setEnricher(ISemQLEnricher pEnricher) {
		mEnricher = pEnricher;
	}

	@Override
	public ISemQLEnricher getEnricher() {
		return (ISemQLEnricher) super.getEnricher();
	}

	@Override
	public List<IDBTaskDefinition> getTasks() {
		return mTasks;
	}

	/**
	 * Stored by reference and null until set, unlike the purge phase lists, which start empty.
	 */
	public void setTasks(List<IDBTaskDefinition> pTasks) {
		mTasks = pTasks;
	}

}
