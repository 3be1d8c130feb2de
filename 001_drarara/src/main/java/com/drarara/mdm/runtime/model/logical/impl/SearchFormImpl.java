/*
 * Holds a search form defined on an entity: its name, its SemQL condition and its parameters.
 * Parameters are made through addSearchParameter, which builds each one with this form as owner
 * and appends it. The form's unique name is its plain name, and each parameter builds its own
 * unique name on top of it.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.drarara.mdm.runtime.model.DataTypeInfo;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.ISearchForm;
import com.drarara.mdm.runtime.model.logical.ISearchParameter;
import com.drarara.mdm.runtime.model.logical.SearchDisplayType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SearchFormImpl implements ISearchForm {

    private EntityImpl entity;
    
	private String name;
	
	private String semQLCondition;
	
	private List<ISearchParameter> searchParameters = new ArrayList<>();

	public SearchFormImpl(EntityImpl entity,
			               String name, String semQLCondition) {
		super();
		this.entity = entity;
		this.name = name;
		this.semQLCondition = semQLCondition;
	}

	@Override
	public String getUniqueName() {
		return getName();
	}

	@Override
	public String getPrefixedUniqueName() {
		// For form "ByCity" this returns "SearchForm.ByCity".
		return "SearchForm."+getUniqueName();
	}
	
	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getSemQLCondition() {
		return semQLCondition;
	}

	@Override
	public List<ISearchParameter> getSearchParameters() {
		// Returns the stored list itself, in the order the parameters were added.
		return searchParameters;
	}
	
	/**
	 * Does not check for duplicates, so adding two parameters with the same name gives two entries
	 * with the same unique name. The new parameter is returned so the caller can keep a handle on
	 * it.
	 */
	public SearchParameterImpl addSearchParameter(String name, String bindingName, boolean mandatory, 
			   DataTypeInfo dataTypeInfo, SearchDisplayType displayType, Map<String, Object> displayProperties) {
		SearchParameterImpl searchParam = new SearchParameterImpl(this, name, bindingName, mandatory, dataTypeInfo, displayType, displayProperties);
		searchParameters.add(searchParam);
		return searchParam;
	}

	@Override
	public IEntity getEntity() {
		return entity;
	}
	
	@Override
	public String toString() {
		return getName();
	}
	
	
}
