/*
 * Serializable pair of a flag for the referenced-id input field and a picker filter string; the
 * constructor's referencedFilter is stored unchecked as pickerFiltering.
 */
package com.drarara.mdm.runtime.model.logical;

import java.io.Serializable;

public class ReferenceSelectionConfig implements Serializable {

	private final boolean referencedIdInputFieldEnabled;
	private final String pickerFiltering;

	public ReferenceSelectionConfig(boolean referencedIdInputFieldEnabled, String referencedFilter) {
		super();
		this.referencedIdInputFieldEnabled = referencedIdInputFieldEnabled;
		this.pickerFiltering = referencedFilter;
	}

	public boolean isReferencedIdInputFieldEnabled() {
		return referencedIdInputFieldEnabled;
	}

	public String getPickerFiltering() {
		return pickerFiltering;
	}

}
