/*
 * Serializable pair of a browsing mode and a target view name; neither is checked for null, and
 * getTargetView returns the stored name.
 */
package com.drarara.mdm.runtime.model.logical;

import java.io.Serializable;

public class ReferenceBrowsingConfig implements Serializable {

	public enum BrowsingMode {
		BUSINESS_OBJECT_VIEW, MODAL_DEFAULT_FORM, NOT_NAVIGABLE;
	}

	private final BrowsingMode browsingMode;

	private final String targetViewName;

	public ReferenceBrowsingConfig(BrowsingMode navigationMode, String targetViewName) {
		this.browsingMode = navigationMode;
		this.targetViewName = targetViewName;
	}

	public BrowsingMode getBrowsingMode() {
		return browsingMode;
	}

	public String getTargetView() {
		return targetViewName;
	}

}
