/*
 * Holds one parameter of a search form: its name, bind variable name, mandatory flag, data type,
 * display type and display properties. Its unique name is built from the owning form's unique
 * name.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.drarara.mdm.runtime.model.DataTypeInfo;
import com.drarara.mdm.runtime.model.logical.ISearchForm;
import com.drarara.mdm.runtime.model.logical.ISearchParameter;
import com.drarara.mdm.runtime.model.logical.SearchDisplayType;

import java.util.HashMap;
import java.util.Map;

public class SearchParameterImpl implements ISearchParameter {

	private ISearchForm searchForm;
	
	private String name;
	
	private String bindVariableName;
	
	private boolean mandatory;
	
	private DataTypeInfo dataTypeInfo;
	
	private SearchDisplayType displayType;
	
	private Map<String, Object> displayProperties;

	public SearchParameterImpl(ISearchForm searchForm, String name,
			                   String bindVariableName, boolean mandatory,
			                   DataTypeInfo dataTypeInfo, SearchDisplayType displayType,
			                   Map<String, Object> displayProperties) {
		super();
		this.searchForm = searchForm;
		this.name = name;
		this.bindVariableName = bindVariableName;
		this.mandatory = mandatory;
		this.dataTypeInfo = dataTypeInfo;
		this.displayType = displayType;
		// Copies the caller's map, so later changes to that map do not reach this parameter. A
		// null map throws NullPointerException.
		this.displayProperties = new HashMap<>(displayProperties);
	}

	@Override
	public SearchDisplayType getDisplayType() {
		return displayType;
	}

	@Override
	public String getUniqueName() {
		// Form "ByCity" and parameter "city" give "ByCity.city", and the prefixed name is
		// "SearchParameter.ByCity.city".
		return searchForm.getUniqueName()+"."+getName();
	}

    @Override
    public String getPrefixedUniqueName()
    {
        return "SearchParameter."+getUniqueName();
    }

    @Override
	public ISearchForm getSearchForm() {
		return searchForm;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getBindVariableName() {
		return bindVariableName;
	}

	@Override
	public boolean isMandatory() {
		return mandatory;
	}

	@Override
	public DataTypeInfo getDataTypeInfo() {
		return dataTypeInfo;
	}


	@Override
	public Map<String, Object> getDisplayProperties() {
		// Returns the internal copy, which the caller can still change.
		return displayProperties;
	}

	
	
	
	
}
