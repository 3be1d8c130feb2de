package com.drarara.mdm.runtime.model.logical;

import java.util.List;
import java.util.Map;

/**
 * Per-entity view settings of a business object view: forms, tables, sorting and reference
 * handling.
 */
public interface IBOViewEntity {

	ITableView getTableView();

	IFormView getFormView();

	/**
	 * @return the table view for browsing the search results
	 */
	ITableView getBrowsingTableView();

	boolean allowUserDefinedSort();

	/**
	 * When true, getSortExpressionOverride supplies the sort; likewise for the display name
	 * override.
	 */
	boolean isDefaultSortOverriden();

	String getSortExpressionOverride();

	boolean isDisplayNameOverriden();

	String getDisplayNameExpressionOverride();

	/**
	 * @return the form view used to do CRUD operations
	 */
	IFormView getDataEntryFormView();

	/**
	 * @return the form view used to browse the reference
	 */
	IFormView getBrowsingFormView();

	/**
	 * Browsing and selection configs are keyed by form attribute; the map getters expose all of
	 * them.
	 */
	ReferenceBrowsingConfig getReferenceBrowsingConfig(IFormAttribute attribute);

	Map<IFormAttribute, ReferenceBrowsingConfig> getReferenceBrowsingConfigs();

	ReferenceSelectionConfig getReferenceSelectionConfig(IFormAttribute attribute);

	Map<IFormAttribute, ReferenceSelectionConfig> getReferenceSelectionConfigs();

	List<ISearchTypeConfig> getSearchTypeConfigs();
}
