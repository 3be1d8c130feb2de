package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.metadata.MdaClass;
import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.platform.md.util.ModelNamingRules;

/**
 * A filter offered to the users on a collection of a form.
 */
@MdaClass(table = "MTA_MD_FORM_COLLECTION_FILTER")
public class FormCollectionBuiltInFilter extends AbstractDomainSubject implements INamedDomainSubject {

	/**
	 * Creates a new FormCollectionBuiltInFilter in the given object manager, or rebuilds a loaded one.
	 */
	public FormCollectionBuiltInFilter(final ObjMgr pObjMgr) {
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
	public String getFilter() {
		return (String) get("filter");
	}

	public void setFilter(final String pFilter) {
		set("filter", pFilter);
	}

	@MdaProp
	public boolean isAutoCalc() {
		// A value that was never set (null) counts as false.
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
		// The label follows the name only while autoCalc is on. A setLabel made afterwards holds
		// until the next setName with autoCalc on.
		if (isAutoCalc()) {
			setLabel(ModelNamingRules.getLabelFromName(pName));
		}
	}

	/**
	 * The collection owns the filter. The inverse name has to match the list read by
	 * FormCollection.getFormCollectionBuiltInFilters.
	 */
	@MdaRef(name = "FormCollectionHasBuiltInFilters", type = RefType.OWNERSHIP_PROP, inverse = "formCollectionBuiltInFilters")
	public FormCollection getFormCollection() {
		return getRef("formCollection");
	}

	public void setFormCollection(final FormCollection pFormCollection) {
		setRef("formCollection", pFormCollection);
	}
}
