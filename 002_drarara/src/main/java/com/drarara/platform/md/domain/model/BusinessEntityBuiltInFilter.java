package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.metadata.MdaClass;
import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.platform.md.util.ModelNamingRules;

/**
 * A filter offered to the users on the records of a business entity of a view.
 */
@MdaClass(table = "MTA_MD_BO_VIEW_ENTITY_FILTER")
public class BusinessEntityBuiltInFilter extends AbstractDomainSubject implements INamedDomainSubject {

	/**
	 * Creates a new BusinessEntityBuiltInFilter in the given object manager, or rebuilds a loaded one.
	 */
	public BusinessEntityBuiltInFilter(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	/**
	 * The name is mandatory and up to 128 characters. Set it through setName so that the label can
	 * follow it.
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
	public String getFilter() {
		return (String) get("filter");
	}

	public void setFilter(final String pFilter) {
		set("filter", pFilter);
	}

	@MdaProp
	public boolean isAutoCalc() {
		// A flag that was never set reads as false, because null is not Boolean.TRUE.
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
		// The name is stored first, then the label is derived from it. With auto-calculation off,
		// the label keeps its old value.
		if (isAutoCalc()) {
			setLabel(ModelNamingRules.getLabelFromName(pName));
		}
	}

	/**
	 * Ownership reference: the view entity owns this filter and lists it in
	 * businessEntityBuiltInFilters.
	 */
	@MdaRef(name = "BOViewEntityHasBuiltInFilters", type = RefType.OWNERSHIP_PROP, inverse = "businessEntityBuiltInFilters")
	public BOViewEntity getBOViewEntity() {
		return getRef("BOViewEntity");
	}

	public void setBOViewEntity(final BOViewEntity pBOViewEntity) {
		setRef("BOViewEntity", pBOViewEntity);
	}
}
