/*
 * Bundles the view settings of one business-object entity: form and table views, an optional
 * data-entry form, display-name and sort overrides, and reference browsing and selection settings
 * keyed by form attribute. It also keeps an ordered list of search type configurations. Everything
 * except that list is fixed at construction. Each add method creates one search configuration,
 * appends it and returns it so the caller can keep configuring it. The browsing form and table
 * views return the same objects as the plain form and table views.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.drarara.commons.util.collections.MapUtil;
import com.drarara.commons.util.lang.Assert;
import com.drarara.mdm.runtime.model.logical.IBOViewEntity;
import com.drarara.mdm.runtime.model.logical.IFormAttribute;
import com.drarara.mdm.runtime.model.logical.IFormView;
import com.drarara.mdm.runtime.model.logical.ISearchForm;
import com.drarara.mdm.runtime.model.logical.ISearchTypeConfig;
import com.drarara.mdm.runtime.model.logical.ITableView;
import com.drarara.mdm.runtime.model.logical.ReferenceBrowsingConfig;
import com.drarara.mdm.runtime.model.logical.ReferenceSelectionConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BOViewEntityImpl implements Serializable, IBOViewEntity {

	private final IFormView formView;
	private final ITableView tableView;
	private final IFormView dataEntryFormView;
	private final boolean overrideDisplayName;
	private final String displayNameExpressionOverride;
	private final boolean overrideDefaultSort;
	private final String sortExpressionOverride;
	private final boolean allowUserDefinedSort;
	private final Map<IFormAttribute, ReferenceSelectionConfig> referenceSelectionConfigs;
	private final Map<IFormAttribute, ReferenceBrowsingConfig> referenceBrowsingConfigs;
	/**
	 * The only state that changes after construction. The getter hands out this list itself, so
	 * additions made through it or through the add methods are seen by every holder. Entries keep
	 * insertion order, and adding the same kind twice is not prevented.
	 */
	private final List<ISearchTypeConfig> searchTypeConfigs = new ArrayList<ISearchTypeConfig>();

	public BOViewEntityImpl(IFormView formView, ITableView tableView,
			boolean overrideDisplayName,
			String overridenDisplayNameExpression,
			boolean allowUserDefinedSort, boolean overrideDefaultSort,
			String overridenSortExpression,
			Map<IFormAttribute, ReferenceBrowsingConfig> referenceBrowsingConfigs,
			IFormView dataEntryFormView,
			Map<IFormAttribute, ReferenceSelectionConfig> referenceSelectionConfigs
			) {
		super();
		// Form and table views are mandatory, and the value returned by the assertion is what gets
		// stored.
		this.formView = Assert.assertArgumentNotNull(formView);
		this.tableView = Assert.assertArgumentNotNull(tableView);

		this.overrideDisplayName = overrideDisplayName;

		// An expression is required only when its flag is set. When the flag is false, any passed
		// expression is discarded and the field stays null, so callers must check
		// isDisplayNameOverriden before using it.
		if (overrideDisplayName) {
			this.displayNameExpressionOverride = Assert.assertArgumentNotNull(overridenDisplayNameExpression);
		}
		else {
			this.displayNameExpressionOverride = null;
		}

		this.allowUserDefinedSort = allowUserDefinedSort;
		this.overrideDefaultSort = overrideDefaultSort;

		// The sort override follows the same rule: true with a null expression fails the
		// assertion, and false stores null whatever was passed.
		if (overrideDefaultSort) {
			this.sortExpressionOverride = Assert.assertArgumentNotNull(overridenSortExpression);
		}
		else {
			this.sortExpressionOverride = null;
		}
		// The data-entry form view is not checked, so getDataEntryFormView may return null.
		this.dataEntryFormView = dataEntryFormView;
		// Both maps pass through MapUtil.immutableCopy before being stored, and the two map
		// getters return these stored results directly.
		this.referenceBrowsingConfigs = MapUtil.immutableCopy(referenceBrowsingConfigs);
		this.referenceSelectionConfigs = MapUtil.immutableCopy(referenceSelectionConfigs);
	}

	@Override
	public ITableView getTableView() {
		return tableView;
	}

	@Override
	public IFormView getFormView() {
		return formView;
	}

	@Override
	public IFormView getDataEntryFormView() {
		return dataEntryFormView;
	}

	@Override
	public boolean allowUserDefinedSort() {
		return allowUserDefinedSort;
	}

	@Override
	public boolean isDefaultSortOverriden() {
		return overrideDefaultSort;
	}

	@Override
	public String getSortExpressionOverride() {
		return sortExpressionOverride;
	}

	@Override
	public boolean isDisplayNameOverriden() {
		return overrideDisplayName;
	}

	@Override
	public String getDisplayNameExpressionOverride() {
		return displayNameExpressionOverride;
	}

	@Override
	public IFormView getBrowsingFormView() {
		return this.formView;
	}

	@Override
	public ReferenceBrowsingConfig getReferenceBrowsingConfig(IFormAttribute formAttribute) {
		Assert.assertArgumentNotNull(formAttribute);
		return referenceBrowsingConfigs.get(formAttribute);
	}

	@Override
	public ReferenceSelectionConfig getReferenceSelectionConfig(IFormAttribute formAttribute) {
	    // As with browsing, an attribute without a selection configuration yields null rather than
	    // an error.
	    Assert.assertArgumentNotNull(formAttribute);
		return referenceSelectionConfigs.get(formAttribute);
	}

	@Override
	public Map<IFormAttribute, ReferenceBrowsingConfig> getReferenceBrowsingConfigs() {
		return referenceBrowsingConfigs;
	}

	@Override
	public Map<IFormAttribute, ReferenceSelectionConfig> getReferenceSelectionConfigs() {
		return referenceSelectionConfigs;
	}

	@Override
	public ITableView getBrowsingTableView() {
		return getTableView();
	}

	@Override
	public List<ISearchTypeConfig> getSearchTypeConfigs() {
		return searchTypeConfigs;
	}

	public SearchTypeConfigImpl addBuiltInTextSearchConfig(boolean enabled) {
		SearchTypeConfigImpl stc = SearchTypeConfigImpl.builtInTextSearchConfig(enabled);
		searchTypeConfigs.add(stc);
		return stc;
	}

	public SearchTypeConfigImpl addBuiltInByFormSearchConfig(boolean enabled) {
		SearchTypeConfigImpl stc = SearchTypeConfigImpl.builtInByFormSearchConfig(enabled);
		searchTypeConfigs.add(stc);
		return stc;
	}

	public SearchTypeConfigImpl addBuiltInAdvancedSearchConfig(boolean enabled) {
		SearchTypeConfigImpl stc = SearchTypeConfigImpl.builtInAdvancedSearchConfig(enabled);
		searchTypeConfigs.add(stc);
		return stc;
	}

	public SearchTypeConfigImpl addBuiltInSemQLSearchConfig(boolean enabled) {
		SearchTypeConfigImpl stc = SearchTypeConfigImpl.builtInSemQLSearchConfig(enabled);
		searchTypeConfigs.add(stc);
		return stc;
	}

	public SearchTypeConfigImpl addCustomSearchConfig(boolean enabled, ISearchForm searchForm) {
		SearchTypeConfigImpl stc = SearchTypeConfigImpl.customSearchConfig(enabled, searchForm);
		searchTypeConfigs.add(stc);
		return stc;
	}

}
