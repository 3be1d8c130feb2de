/*
 * Base for enrich sub-phases that keeps the enricher in a protected field with no setter here, so
 * subclasses assign it directly; getEnricher returns null until they do.
 */
package com.drarara.mdm.runtime.model.integration.impl;

import com.drarara.mdm.runtime.model.integration.IEnrichSubPhase;
import com.drarara.mdm.runtime.model.logical.IEnricher;

/**
 * Abstract implementation of {@link IEnrichSubPhase}
 */
public abstract class AbstractEnrichSubPhase extends AbstractPhase implements IEnrichSubPhase {

	/** The enricher */
	protected IEnricher mEnricher;
	
	/**
	 * @see AbstractPhase#AbstractPhase(String)
	 */
	public AbstractEnrichSubPhase(String pName) {
		super(pName);
	}

	/**
	 * @see com.drarara.mdm.runtime.model.integration.IEnrichSubPhase#getEnricher()
	 */
	@Override
	public IEnricher getEnricher() {
		return mEnricher;
	}

}
