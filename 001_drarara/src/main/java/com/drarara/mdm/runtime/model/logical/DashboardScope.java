package com.drarara.mdm.runtime.model.logical;

/**
 * This scope decides whether the dashboard can take entity parameters: APPLICATION cannot, and
 * MODEL can.
 */
public enum DashboardScope {

	/**
	 * The dashboard will be opened in the scope of an application. Visualization
	 * panels data will be automatically scoped by the application's entitlements and
	 * won't be parameterized.
	 */
	APPLICATION,

	/**
	 * The Dashboard will be opened in the scope of application entitlements. The
	 * dashboard can be parameterized by application entities and optionally by a
	 * default language, country and entity key value per entity. Visualization
	 * panels data will be automatically scoped by the application's entitlements.
	 */
	MODEL
}
