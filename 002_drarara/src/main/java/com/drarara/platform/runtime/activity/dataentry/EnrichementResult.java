/*
 * Records which enrichers ran; the list is stored as passed, not copied, so later changes to it
 * show through.
 */
package com.drarara.platform.runtime.activity.dataentry;

import com.drarara.mdm.runtime.model.logical.IEnricher;

import java.util.List;

public class EnrichementResult {
	private final List<IEnricher> mExecutedEnrichers;

	public EnrichementResult(List<IEnricher> executedEnrichers) {
		super();
		mExecutedEnrichers = executedEnrichers;
	}

	public List<IEnricher> getExecutedEnrichers() {
		return mExecutedEnrichers;
	}
}
