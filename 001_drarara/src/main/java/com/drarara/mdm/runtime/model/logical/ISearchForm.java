package com.drarara.mdm.runtime.model.logical;

import java.io.Serializable;
import java.util.List;

/**
 * A search form lets you retrieve golden records for an {@link IEntity}.
 * 
 */
public interface ISearchForm extends IUniquelyNamed, Serializable {

	/**
	 * Type prefix for search forms. Do not change the value, because names built from it depend on
	 * it.
	 */
	public static final String SEARCH_FORM_PREFIX = "SearchForm";

	/**
	 * Returns the SearchForm name.
	 * 
	 * @return name
	 */
	public String getName();

	/**
	 * Returns the SemQL Condition.
	 * 
	 * @return The SemQL Condition
	 */
	public String getSemQLCondition();

	/**
	 * Gets all the Search parameters.
	 * 
	 * @return the search parameters
	 */
	List<ISearchParameter> getSearchParameters();

	/**
	 * Returns the entity owning this Search Form.
	 * 
	 * @return the entity
	 */
	IEntity getEntity();

}
