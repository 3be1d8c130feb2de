/*
 * Enrichment result that also carries the set of impacted select expressions, stored as the given
 * set without copying.
 */
package com.drarara.platform.runtime.activity.dataentry;

import com.drarara.mdm.runtime.model.logical.IEnricher;

import java.util.List;
import java.util.Set;

public class DataRowEnrichementResult extends EnrichementResult {
	private Set<String> mImpactedExpressions;

	public DataRowEnrichementResult(List<IEnricher> executedEnrichers,
			Set<String> impactedExpressions) {
		super(executedEnrichers);
		mImpactedExpressions = impactedExpressions;
	}

	public Set<String> getImpactedExpressions() {
		return mImpactedExpressions;
	}
}
