package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.objmgr.ObjMgr;
import java.util.List;

/**
 * Opens a dashboard of a dashboard application, with parameters.
 */
public class OpenDashboardAction extends AbstractAppAction {

	/**
	 * Creates a new OpenDashboardAction in the given object manager, or rebuilds a loaded one.
	 */
	public OpenDashboardAction(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	/**
	 * The dashboard application and the dashboard are held as names of at most 255 characters, not
	 * as model references.
	 */
	@MdaProp(length = 255)
	public String getDashboardApplication() {
		return (String) get("dashboardApplication");
	}

	public void setDashboardApplication(final String pDashboardApplication) {
		set("dashboardApplication", pDashboardApplication);
	}

	@MdaProp(length = 255)
	public String getDashboard() {
		return (String) get("dashboard");
	}

	public void setDashboard(final String pDashboard) {
		set("dashboard", pDashboard);
	}

	/**
	 * @return the action dashboard parameters whose dashboardAction is this OpenDashboardAction, read-only
	 */
	public List<ActionDashboardParameter> getActionDashboardParameters() {
		return getRefList("actionDashboardParameters");
	}

	/**
	 * Creates a ActionDashboardParameter owned by this OpenDashboardAction.
	 */
	public ActionDashboardParameter addActionDashboardParameter() {
		// The parameter joins the same object manager, and setting its action makes it appear in
		// getActionDashboardParameters.
		final ActionDashboardParameter newActionDashboardParameter = new ActionDashboardParameter(getObjMgr());
		newActionDashboardParameter.setDashboardAction(this);
		return newActionDashboardParameter;
	}

	/**
	 * Removes the given ActionDashboardParameter, and the objects it owns, from the model (nothing for null).
	 */
	public void removeActionDashboardParameter(final ActionDashboardParameter pActionDashboardParameter) {
		// A null argument does nothing.
		if (pActionDashboardParameter != null) {
			pActionDashboardParameter.remove();
		}
	}
}
