/*
 * Runs missing-request-input detection on the REST client that owns the action context, inside a
 * fresh repository work unit, and persists the result. Permission depends on read-write access to
 * the RestClient type.
 */
package com.drarara.ui.platform.admin.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.workunit.WorkUnit;
import com.drarara.commons.mda.workunit.WorkUnitMgr;
import com.drarara.platform.product.CoreServicesLocator;
import com.drarara.platform.repository.core.workunit.RepositoryRealm;
import com.drarara.platform.repository.domain.repository.RequestInput;
import com.drarara.platform.repository.domain.repository.RestClient;
import com.drarara.ui.commons.mda.MDASessionContext;
import com.drarara.ui.commons.mda.actions.AbstractCreateAction;
import com.drarara.ui.commons.mda.security.IMDASecurityProvider;
import com.drarara.ui.commons.util.old.actions.ActionSelection;
import com.drarara.ui.platform.commons.security.SecurityContextHelper;

/**
 * A simple action that detects new Request Inputs and creates the matching
 * subjects.
 */
public class DetectRequestInputsAction extends AbstractCreateAction {

	@Override
	protected boolean isActionAuthorized(ActionSelection pActionSelection) {
		// Any access level other than READ_WRITE, including read-only, makes the action
		// unauthorized.
		return (getAccessType(getOwnerClass()) == IMDASecurityProvider.MDAAccessType.READ_WRITE);
	}

	@Override
	public Object executeAction(ActionSelection pActionSelection) {

		final WorkUnitMgr wuMgr = MDASessionContext.instance()
				.getWorkUnitMgr(RepositoryRealm.REALM_ID);
		// The unit is opened under the current user's name. Closing it in the finally block
		// releases it even when detection or persist throws.
		final WorkUnit wu = wuMgr.createWorkUnit(getCurrentUserName(), null);
		try {
			final RestClient restClient = (RestClient) getActionContext(
					pActionSelection).getOwner();
			restClient.addMissingRequestInputs();
			wu.persist();
		} finally {
			wu.close();
		}
		return null;
	}

	@Override
	protected Class<? extends IDomainSubject> getChildClass() {
		return RequestInput.class;
	}

	@Override
	protected Class<? extends IDomainSubject> getOwnerClass() {
		return RestClient.class;
	}

	/**
	 * Reads the user name from the current UserAuth obtained through the platform authorizations
	 * provider.
	 */
	private String getCurrentUserName() {
		return new SecurityContextHelper(CoreServicesLocator.instance()
				.getPlatformAuthorizationsProvider()).getCurrentUserAuth()
				.userName();
	}
}
