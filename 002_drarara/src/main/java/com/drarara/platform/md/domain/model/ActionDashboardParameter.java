/*
 * Model object for one name and value parameter given to the dashboard that an action opens,
 * stored in the MTA_MD_ACTION_DASHBOARD_PARAMETER table and owned by an OpenDashboardAction.
 * Unlike the abstract triggers it is a concrete class, and its properties go through the base
 * class's keyed store.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.metadata.MdaClass;
import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;

/**
 * A parameter of the dashboard opened by an action.
 */
@MdaClass(table = "MTA_MD_ACTION_DASHBOARD_PARAMETER")
public class ActionDashboardParameter extends AbstractDomainSubject implements INamedDomainSubject {

	/**
	 * Creates a new ActionDashboardParameter in the given object manager, or rebuilds a loaded one.
	 */
	public ActionDashboardParameter(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	/**
	 * The annotation marks the name as mandatory, with a length of 128.
	 */
	@MdaProp(mandatory = true, length = 128)
	public String getName() {
		return (String) get("name");
	}

	public void setName(final String pName) {
		set("name", pName);
	}

	/**
	 * The value is free text of up to 4000 characters, mapped to a column named VAL as the
	 * annotation declares.
	 */
	@MdaProp(length = 4000, column = "VAL")
	public String getValue() {
		return (String) get("value");
	}

	public void setValue(final String pValue) {
		set("value", pValue);
	}

	@MdaRef(name = "OpenDashboardActionHasParameters", type = RefType.OWNERSHIP_PROP, inverse = "actionDashboardParameters")
	public OpenDashboardAction getDashboardAction() {
		return getRef("dashboardAction");
	}

	public void setDashboardAction(final OpenDashboardAction pDashboardAction) {
		setRef("dashboardAction", pDashboardAction);
	}
}
