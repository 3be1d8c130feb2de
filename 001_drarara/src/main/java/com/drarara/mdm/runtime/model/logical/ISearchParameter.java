package com.drarara.mdm.runtime.model.logical;

import com.drarara.mdm.runtime.model.DataTypeInfo;

import java.io.Serializable;
import java.util.Map;

/**
 * Defines a {@link ISearchForm} parameter.
 * 
 */
public interface ISearchParameter extends IUniquelyNamed, Serializable {

	/**
	 * Keys into the map returned by getDisplayProperties. The string values, not the constant
	 * names, are what get matched, so keep each value exactly as written.
	 */
	public static final String LOV_DISPLAY_MODE_PROPERTY = "lovDisplayMode";
	public static final String LOV_SORT_MODE_PROPERTY = "lovSortMode";
	public static final String DATA_LOOKUP_ENTITY_PROPERTY = "dataLookupEntity";
	public static final String DATA_LOOKUP_FILTER_PROPERTY = "dataLookupFilter";
	public static final String BOUND_SELECT_EXPRESSION_PROPERTY = "boundSelectExpression";
	public static final String DATA_LOOKUP_USES_DISTINCT_PROPERTY = "dataLookupUsesDistinct";
	/**
	 * The value spells "Loook" with three o's; any map entry must use this exact spelling to be
	 * found.
	 */
	public static final String DATA_LOOKUP_DISPLAYS_COUNT_PROPERTY = "dataLoookupDisplaysCount";
	public static final String DATA_LOOKUP_TABLE_VIEW_PROPERTY = "dataLookupTableView";
	public static final String DATA_LOOKUP_SORT_BY_COUNT_PROPERTY = "dataLookupSortByCount";
	public static final String DATA_LOOKUP_SORT_EXPRESSION_PROPERTY = "dataLookupSortExpression";

	/**
	 * Type prefix for search parameters. Keep this value stable for names built from it.
	 */
	public static final String SEARCH_PARAM_PREFIX = "SearchParameter";

	/**
	 * Returns the SearchForm owning this SearchParameter.
	 * 
	 * @return the SearchForm owning this SearchParameter.
	 */
	public ISearchForm getSearchForm();

	/**
	 * Returns the SearchParameter name
	 * 
	 * @return the SearchParameter name
	 */
	public String getName();

	/**
	 * Returns the Bind variable identifier associated to this Parameter to be used in the SemQL Query.
	 * 
	 * @return the bind variable identifier
	 */
	public String getBindVariableName();

	/**
	 * Indicates if the SearchParameter is mendatory
	 * 
	 * @return true when mendatory
	 */
	public boolean isMandatory();

	/**
	 * Returns the DataTypeInfo definition of this SearchParameter.
	 * 
	 * @return the DataTypeInfo definition of this SearchParameter.
	 */
	public DataTypeInfo getDataTypeInfo();

	/**
	 * Returns the Display type of the search Parameter.
	 * 
	 * @return the display type of the search Parameter.
	 */
	public SearchDisplayType getDisplayType();

	/**
	 * Returns the display properties of the search Parameter
	 * 
	 * @return the display properties of the search Parameter
	 */
	public Map<String, Object> getDisplayProperties();

}
