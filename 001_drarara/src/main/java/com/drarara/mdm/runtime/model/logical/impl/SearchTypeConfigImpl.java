/*
 * Describes one kind of search and whether it is enabled. The constructor is private, so instances
 * come only from the static factories. Each factory sets exactly one of the four built-in flags or
 * stores a custom search form, so an instance stands for a single search kind. The enabled flag is
 * passed through as given.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.drarara.mdm.runtime.model.logical.ISearchForm;
import com.drarara.mdm.runtime.model.logical.ISearchTypeConfig;

public class SearchTypeConfigImpl implements ISearchTypeConfig {
	
	private boolean enabled;
	
	private boolean builtInTextSearch;
	private boolean builtInByFormSearch;	
	private boolean builtInAdvancedSearch;
	private boolean builtInSemQLSearch;
	
	private ISearchForm customSearchForm;
	
	public static SearchTypeConfigImpl builtInTextSearchConfig(boolean enabled) {		 
		SearchTypeConfigImpl stc = new SearchTypeConfigImpl(enabled);
		stc.builtInTextSearch = true;
		return stc;
	}
	
	public static SearchTypeConfigImpl builtInByFormSearchConfig(boolean enabled) {		 
		SearchTypeConfigImpl stc = new SearchTypeConfigImpl(enabled);
		stc.builtInByFormSearch = true;
		return stc;
	}

	public static SearchTypeConfigImpl builtInAdvancedSearchConfig(boolean enabled) {		 
		SearchTypeConfigImpl stc = new SearchTypeConfigImpl(enabled);
		stc.builtInAdvancedSearch = true;
		return stc;
	}

	public static SearchTypeConfigImpl builtInSemQLSearchConfig(boolean enabled) {		 
		SearchTypeConfigImpl stc = new SearchTypeConfigImpl(enabled);
		stc.builtInSemQLSearch = true;
		return stc;
	}
	
	/**
	 * A null searchForm yields a config with no built-in flag set and isCustomSearch false.
	 */
	public static SearchTypeConfigImpl customSearchConfig(boolean enabled, ISearchForm searchForm) {		 
		SearchTypeConfigImpl stc = new SearchTypeConfigImpl(enabled);
		stc.customSearchForm = searchForm;
		return stc;
	}

	private SearchTypeConfigImpl(boolean enabled) {
		super();
		this.enabled = enabled;
	}

	@Override
	public boolean isEnabled() {
		return enabled;
	}

	@Override
	public boolean isBuiltInTextSearch() {
		return builtInTextSearch;
	}

	@Override
	public boolean isBuiltInByFormSearch() {
		return builtInByFormSearch;
	}

	@Override
	public boolean isBuiltInAdvancedSearch() {
		return builtInAdvancedSearch;
	}

	@Override
	public boolean isBuiltInSemQLSearch() {
		return builtInSemQLSearch;
	}

	@Override
	public boolean isCustomSearch() {
		// Custom search is not stored as a flag: it is true exactly when a custom form is present.
		if(customSearchForm != null) {
			return true;
		}
		return false;
	}

	@Override
	public ISearchForm getSearchForm() {
		return customSearchForm;
	}
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		// A custom form takes precedence in the text even if a built-in flag were set.
		// builtInTextSearchConfig(true) prints "Built-in SearchTypeConfig [Text enabled=true]".
		if(customSearchForm != null) {
			// The form is appended through its toString, which for SearchFormImpl is its name,
			// e.g. "Custom SearchTypeConfig [searchForm=ByCity enabled=false]".
			builder.append("Custom SearchTypeConfig [searchForm=").append(customSearchForm);
		} else {
			builder.append("Built-in SearchTypeConfig [");
			if(builtInTextSearch) {
				builder.append("Text");
			}
			if(builtInByFormSearch) {
				builder.append("ByForm");
			}
			if(builtInAdvancedSearch) {
				builder.append("Advanced");
			}
			if(builtInSemQLSearch) {
				builder.append("SemQL");
			}
		}
		builder.append(" enabled=").append(enabled).append("]");
		return builder.toString();
	}
	
}
