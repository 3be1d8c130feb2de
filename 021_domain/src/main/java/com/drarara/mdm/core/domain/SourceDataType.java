/*
 * Classifies source data as authored or external and gives each kind a fixed pair of access view
 * types, one used as its working view and one as its landing view.
 */
package com.drarara.mdm.core.domain;

public enum SourceDataType {

	AUTHORING_DATA(DataAccessViewType.SA4L, DataAccessViewType.GD),
	EXTERNAL_DATA(DataAccessViewType.SD4L, DataAccessViewType.MD);

	private final DataAccessViewType workingViewType;
	private final DataAccessViewType landingViewType;

	SourceDataType(final DataAccessViewType workingViewType, final DataAccessViewType landingViewType) {
		this.workingViewType = workingViewType;
		this.landingViewType = landingViewType;
	}

	public DataAccessViewType getWorkingViewType() {
		return workingViewType;
	}

	public DataAccessViewType getLandingViewType() {
		return landingViewType;
	}
}
