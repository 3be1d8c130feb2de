/*
 * Enrich phase that groups a list of enrich sub-phases alongside the pre and post tasks inherited
 * from AbstractPhase.
 */
package com.drarara.mdm.runtime.model.integration.impl;

import com.drarara.mdm.runtime.model.integration.IEnrichPhase;
import com.drarara.mdm.runtime.model.integration.IEnrichSubPhase;

import java.util.List;

public class EnrichPhase extends AbstractPhase implements IEnrichPhase {
	
	private List<IEnrichSubPhase> mEnrichSubPhases;
	
	/**
	 * @see AbstractPhase#AbstractPhase(String)
	 */
	public EnrichPhase(String pName) {
		super(pName);
	}
	
	/**
	 * @param pEnrichSubPhases the enrich sub-phases to set
	 */
	public void setEnrichSubPhases(List<IEnrichSubPhase> pEnrichSubPhases) {
		// Stores the caller's list reference without copying, so later changes to that list show
		// through getEnrichSubPhases; before any call the getter returns null.
		mEnrichSubPhases = pEnrichSubPhases;
	}
	
	/**
	 * @see com.drarara.mdm.runtime.model.integration.IEnrichPhase#getEnrichSubPhases()
	 */
	@Override
	public List<IEnrichSubPhase> getEnrichSubPhases(){
		return mEnrichSubPhases;
	}

	
}
