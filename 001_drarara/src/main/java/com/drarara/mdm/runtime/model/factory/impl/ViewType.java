/*
 * Enumerates the kinds of view built per entity. Each constant carries a suffix that viewName
 * appends to an entity name, and a flag that restricts the kind to fuzzy entities, which
 * supportsEntity checks.
 */
package com.drarara.mdm.runtime.model.factory.impl;

import com.drarara.mdm.runtime.model.logical.IEntity;

enum ViewType {
	
	GD("GoldenData"), 
	MD("MasterData"),
	SD("SourceData"),
	GI("GoldenIntegration"),
	MI("MasterIntegration"),
	SE("SourceErrors"),
	GE("GoldenErrors"),
	/**
	 * UM and UG are the only constants with fuzzyEntityOnly set.
	 */
	UM("DupsMgmtMaster", true),
	UG("DupsMgmtGolden", true),
	SDE("SourceDataEntry"),
	SDL("SourceDataEntryLookup");

	
	private final String viewNameSuffix;
	private final boolean fuzzyEntityOnly;
	
	ViewType(String viewNameSuffix) {
		this(viewNameSuffix, false);
	}
	
	ViewType(String viewNameSuffix, boolean fuzzyEntityOnly) {
		this.viewNameSuffix = viewNameSuffix;
		this.fuzzyEntityOnly = fuzzyEntityOnly;
	}
	
	public String getName() {
		return this.name();
	}
	
	/**
	 * For example, UM.viewName("Customer") returns "Customer_DupsMgmtMaster".
	 */
	public String viewName(String entityName) {
		return entityName + "_" + viewNameSuffix; //$NON-NLS-1$
	}
	
	public boolean isFuzzyEntityOnly() {
		return fuzzyEntityOnly;
	}
	
	public boolean supportsEntity(IEntity entity) {
		if (isFuzzyEntityOnly() && !entity.isFuzzy()) {
			return false;
		}
		return true;
	}
	
	/**
	 * The argument must be a constant's name such as "UG", not its suffix, because valueOf throws
	 * IllegalArgumentException for an unknown name and NullPointerException for null.
	 */
	public static String viewName(String viewTypeName, String entityName) {
		return valueOf(viewTypeName).viewName(entityName);
	}
	
}
