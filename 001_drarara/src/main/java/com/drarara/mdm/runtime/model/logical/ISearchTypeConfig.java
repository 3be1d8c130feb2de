package com.drarara.mdm.runtime.model.logical;

import java.io.Serializable;

/**
 * Represents a Search configuration set on an entity.
 * 
 */
public interface ISearchTypeConfig extends Serializable {
	
	/**
	 * Indicates if this search configuration is enabled.
	 * 
	 * @return if this search configuration is enabled.
	 */
	public boolean isEnabled();
	
	/**
	 * Indicates if the entity should use a built in text search in search box.
	 * 
	 * @return if the entity should use a built in text search in search box.
	 */
	public boolean isBuiltInTextSearch();
	
	/**
	 * Indicates if the entity should use a built in ByForm search.
	 * 
	 * @return if the entity should use a built in ByForm search.
	 */
	public boolean isBuiltInByFormSearch();
	
	/**
	 * Indicates if the entity should use a built in Advanced search.
	 * 
	 * @return if the entity should use a built in Advanced search.
	 */
	public boolean isBuiltInAdvancedSearch();

	/**
	 * Indicates if the entity should use a built in Semmantic Query (SemQL) search.
	 * 
	 * @return if the entity should use a built in SemQL search.
	 */
	public boolean isBuiltInSemQLSearch();

	
	/**
	 * Indicates if the entity should use a custom Search configuration.
	 * 
	 * @return if the entity should use a custom Search configuration.
	 */
	public boolean isCustomSearch();
	
	/**
	 * The custom SearchForm.
	 * 
	 * @return the custom SearchForm.
	 */
	public ISearchForm getSearchForm();
	
}
