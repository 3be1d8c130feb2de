package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.metadata.MdaClass;
import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;

/**
 * A parameter of a dashboard of a form, given by a SemQL expression on the record.
 */
@MdaClass(table = "MTA_MD_FORM_DASHBOARD_PARAMETER")
public class FormDashboardParameter extends AbstractDomainSubject implements INamedDomainSubject {

	/**
	 * Creates a new FormDashboardParameter in the given object manager, or rebuilds a loaded one.
	 */
	public FormDashboardParameter(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	@MdaProp(mandatory = true, length = 128)
	public String getName() {
		return (String) get("name");
	}

	/**
	 * There is no label here, so the name sets nothing else.
	 */
	public void setName(final String pName) {
		set("name", pName);
	}

	/**
	 * The value maps to the column VAL. It holds a SemQL expression of up to 4000 characters.
	 */
	@MdaProp(length = 4000, column = "VAL")
	public String getValue() {
		return (String) get("value");
	}

	public void setValue(final String pValue) {
		set("value", pValue);
	}

	/**
	 * The owner is the dashboard; removal goes through FormDashboard.removeFormDashboardParameter.
	 */
	@MdaRef(name = "FormDashboardHasParameters", type = RefType.OWNERSHIP_PROP, inverse = "formDashboardParameters")
	public FormDashboard getFormDashboard() {
		return getRef("formDashboard");
	}

	public void setFormDashboard(final FormDashboard pFormDashboard) {
		setRef("formDashboard", pFormDashboard);
	}
}
