package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.metadata.MdaClass;
import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.platform.md.util.ModelNamingRules;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * A form of search parameters offered to find records of an entity; its SemQL condition uses the
 * parameters.
 */
@MdaClass(table = "MTA_MD_SEARCH_FORM")
public class SearchForm extends AbstractDomainSubject implements INamedDomainSubject {

	/**
	 * Creates a new SearchForm in the given object manager, or rebuilds a loaded one.
	 */
	public SearchForm(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	/**
	 * Mandatory and at most 128 characters. The setter is further down because it also drives the
	 * label.
	 */
	@MdaProp(mandatory = true, length = 128)
	public String getName() {
		return (String) get("name");
	}

	@MdaProp
	public String getLabel() {
		return (String) get("label");
	}

	public void setLabel(final String pLabel) {
		set("label", pLabel);
	}

	@MdaProp(length = 4000)
	public String getDescription() {
		return (String) get("description");
	}

	public void setDescription(final String pDescription) {
		set("description", pDescription);
	}

	/**
	 * The SemQL condition is plain text of up to 4000 characters; it is not checked against the
	 * parameters here.
	 */
	@MdaProp(length = 4000)
	public String getCondition() {
		return (String) get("condition");
	}

	public void setCondition(final String pCondition) {
		set("condition", pCondition);
	}

	@MdaProp
	public boolean isAutoCalc() {
		// An unset value reads as false, so auto-calculation is off until set.
		return Boolean.TRUE.equals(get("autoCalc"));
	}

	public void setAutoCalc(final boolean pAutoCalc) {
		set("autoCalc", pAutoCalc);
	}

	/**
	 * Sets the name; while auto-calculation is on, the derived names follow it.
	 */
	public void setName(final String pName) {
		set("name", pName);
		// The name is stored first; the label follows only while autoCalc is on. Turning autoCalc
		// on later changes nothing until the next setName.
		if (isAutoCalc()) {
			setLabel(ModelNamingRules.getLabelFromName(pName));
		}
	}

	/**
	 * Owned by an entity; the inverse names the entity's searchForms list.
	 */
	@MdaRef(name = "EntityHasSearchForms", type = RefType.OWNERSHIP_PROP, inverse = "searchForms")
	public Entity getEntity() {
		return getRef("entity");
	}

	public void setEntity(final Entity pEntity) {
		setRef("entity", pEntity);
	}

	/**
	 * @return the search parameters whose searchForm is this SearchForm, read-only
	 */
	public List<SearchParameter> getSearchParameters() {
		return getRefList("searchParameters");
	}

	/**
	 * Creates a SearchParameter owned by this SearchForm.
	 */
	public SearchParameter addSearchParameter() {
		// The parameter shares this form's object manager.
		final SearchParameter newSearchParameter = new SearchParameter(getObjMgr());
		// This ref makes the parameter appear in getSearchParameters().
		newSearchParameter.setSearchForm(this);
		return newSearchParameter;
	}

	/**
	 * Removes the given SearchParameter, and the objects it owns, from the model (nothing for null).
	 */
	public void removeSearchParameter(final SearchParameter pSearchParameter) {
		if (pSearchParameter != null) {
			pSearchParameter.remove();
		}
	}

	/**
	 * @return the parameters in their order
	 */
	public List<SearchParameter> getSortedSearchParameters() {
		// A copy, so sorting never touches the read-only ref list.
		final List<SearchParameter> parameters = new ArrayList<>(getSearchParameters());
		// Unset positions read as 0 and sort first. The sort is stable, so equal positions keep
		// list order. Positions 2, unset, 1 give unset, 1, 2.
		parameters.sort(Comparator.comparingInt(SearchParameter::getPosInForm));
		return parameters;
	}
}
