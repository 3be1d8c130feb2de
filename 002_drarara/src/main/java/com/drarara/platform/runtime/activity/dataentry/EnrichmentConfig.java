/*
 * Mutable options for an enrichment run: optional limits on select expressions and on enrichers,
 * plus a cascading mode.
 */
package com.drarara.platform.runtime.activity.dataentry;

import com.drarara.mdm.runtime.model.logical.IEnricher;

import java.util.Set;

public class EnrichmentConfig {
	/**
	 * Both limits stay null until they are set.
	 */
	private Set<String> limitToSelectExpressions;
	private Set<IEnricher> limitToEnrichers;

	public static enum EnrichmentCascading {
		NO_CASCADING, FULL_CASCADING, LIMITED_CASCADING
	}

	/**
	 * Full cascading is the mode in effect until another one is set.
	 */
	private EnrichmentCascading mEnrichmentCascading = EnrichmentCascading.FULL_CASCADING;

	public Set<String> getLimitToSelectExpressions() {
		return limitToSelectExpressions;
	}

	public void setLimitToSelectExpressions(Set<String> pLimitToSelectExpressions) {
		this.limitToSelectExpressions = pLimitToSelectExpressions;
	}

	public Set<IEnricher> getLimitToEnrichers() {
		return limitToEnrichers;
	}

	public void setLimitToEnrichers(Set<IEnricher> pLimitToEnrichers) {
		this.limitToEnrichers = pLimitToEnrichers;
	}

	public EnrichmentCascading getEnrichmentCascading() {
		return mEnrichmentCascading;
	}

	public void setEnrichmentCascading(EnrichmentCascading pEnrichmentCascading) {
		mEnrichmentCascading = pEnrichmentCascading;
	}
}
