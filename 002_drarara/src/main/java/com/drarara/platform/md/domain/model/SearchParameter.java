/*
 * Describes one parameter of a search form as a domain object, with each property read and written
 * by string key through the inherited get and set. The form owns the parameter through the
 * searchForm link, and SearchForm.getSortedSearchParameters orders the form's parameters by
 * posInForm. While autoCalc is on, setName also rewrites the label from the name through
 * ModelNamingRules. The parameter's type comes from a mandatory link to an AbstractAtomicType.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.metadata.MdaClass;
import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.mdm.runtime.model.logical.SearchDisplayType;
import com.drarara.platform.md.util.ModelNamingRules;
import java.util.Collections;
import java.util.List;

/**
 * A parameter of a search form: its binding name in the condition, its type and how it is
 * entered.
 */
@MdaClass(table = "MTA_MD_SEARCH_PARAMETER")
public class SearchParameter extends AbstractDomainSubject implements INamedDomainSubject {

	/**
	 * Creates a new SearchParameter in the given object manager, or rebuilds a loaded one.
	 */
	public SearchParameter(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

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

	@MdaProp
	public int getPosInForm() {
		// An unset position reads as 0, so in SearchForm.getSortedSearchParameters a parameter
		// with no position sorts before ones at 1 or 2. For stored positions null, 2 and 1 the
		// order becomes 0, 1, 2, and ties keep their list order because List.sort is stable.
		final Integer value = (Integer) get("posInForm");
		return value == null ? 0 : value;
	}

	public void setPosInForm(final int pPosInForm) {
		set("posInForm", pPosInForm);
	}

	@MdaProp
	public boolean isMandatory() {
		// An unset flag reads as false.
		return Boolean.TRUE.equals(get("mandatory"));
	}

	public void setMandatory(final boolean pMandatory) {
		set("mandatory", pMandatory);
	}

	@MdaProp
	public SearchDisplayType getDisplayType() {
		return (SearchDisplayType) get("displayType");
	}

	public void setDisplayType(final SearchDisplayType pDisplayType) {
		set("displayType", pDisplayType);
	}

	@MdaProp(length = 4000)
	public String getDefaultValue() {
		return (String) get("defaultValue");
	}

	public void setDefaultValue(final String pDefaultValue) {
		set("defaultValue", pDefaultValue);
	}

	@MdaProp
	public Integer getLength() {
		// Unlike getPosInForm, the Integer sizes stay null when unset, so callers must check
		// before unboxing.
		return (Integer) get("length");
	}

	public void setLength(final Integer pLength) {
		set("length", pLength);
	}

	@MdaProp
	public Integer getPrecision() {
		return (Integer) get("precision");
	}

	public void setPrecision(final Integer pPrecision) {
		set("precision", pPrecision);
	}

	@MdaProp
	public Integer getScale() {
		return (Integer) get("scale");
	}

	public void setScale(final Integer pScale) {
		set("scale", pScale);
	}

	@MdaProp
	public boolean isAutoCalc() {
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
		// The name is stored first either way, but the label is derived only if autoCalc is
		// already on. So setAutoCalc(true) must come before setName, and while it is on each call
		// replaces any label set by hand.
		if (isAutoCalc()) {
			setLabel(ModelNamingRules.getLabelFromName(pName));
		}
	}

	@MdaRef(name = "SearchFormHasParameters", type = RefType.OWNERSHIP_PROP, inverse = "searchParameters")
	public SearchForm getSearchForm() {
		return getRef("searchForm");
	}

	public void setSearchForm(final SearchForm pSearchForm) {
		// SearchForm.addSearchParameter calls this to attach each new parameter to its form.
		setRef("searchForm", pSearchForm);
	}

	@MdaRef(name = "SearchParameterReferencesAbstractAtomicType", type = RefType.MANDATORY_PROP)
	public AbstractAtomicType getAbstractAtomicType() {
		return getRef("abstractAtomicType");
	}

	public void setAbstractAtomicType(final AbstractAtomicType pAbstractAtomicType) {
		setRef("abstractAtomicType", pAbstractAtomicType);
	}

	/**
	 * @return the objects of the model that abstractAtomicType may be set to
	 */
	public List<AbstractAtomicType> getAbstractAtomicTypeCandidates() {
		// With no work unit the list is empty; otherwise it is whatever the work unit returns for
		// AbstractAtomicType.
		return getWorkUnit() == null ? Collections.<AbstractAtomicType> emptyList() : getWorkUnit().getObjects(AbstractAtomicType.class, null);
	}
}
