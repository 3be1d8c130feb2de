/*
 * Adds a response output to the RestClient that owns the current action context and saves it at
 * once, without a wizard. It opens a repository-realm work unit under the current user's name,
 * adds the output, names it from the resulting output count, and persists. The work unit is closed
 * in a finally block.
 */
package com.drarara.ui.platform.admin.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.workunit.WorkUnit;
import com.drarara.commons.mda.workunit.WorkUnitMgr;
import com.drarara.platform.product.CoreServicesLocator;
import com.drarara.platform.repository.core.workunit.RepositoryRealm;
import com.drarara.platform.repository.domain.repository.ResponseOutput;
import com.drarara.platform.repository.domain.repository.RestClient;
import com.drarara.ui.commons.mda.MDASessionContext;
import com.drarara.ui.commons.mda.actions.AbstractCreateAction;
import com.drarara.ui.commons.mda.actions.ModifyActionContext;
import com.drarara.ui.commons.util.old.actions.ActionSelection;
import com.drarara.ui.platform.commons.security.SecurityContextHelper;

/**
 * This action adds a new response output to a RestClient.
 */
public class NewResponseOutputAction extends AbstractCreateAction {

	@Override
	public Object executeAction(ActionSelection pActionSelection) {
		final ModifyActionContext context = getActionContext(pActionSelection);

		// A null context means no owner was resolved, so nothing is created and null is returned.
		if (context != null) {

			final WorkUnitMgr wuMgr = MDASessionContext.instance().getWorkUnitMgr(RepositoryRealm.REALM_ID);
			final WorkUnit wu = wuMgr.createWorkUnit(this.getCurrentUserName(), null);
			try {

				RestClient restClient = (RestClient) getActionContext(pActionSelection).getOwner();
				ResponseOutput output = restClient.addResponseOutput();
				// The count is read after the add, so it includes the new output; a client with
				// one output names the new one Output_2.
				output.setName("Output_" + restClient.getResponseOutputs().size());

				wu.persist();
			}
			finally {
				// Runs even when adding or persisting throws, so the work unit is released; the
				// exception still propagates.
				wu.close();
			}
		}

		return null;
	}

	@Override
	protected Class<? extends IDomainSubject> getChildClass() {
		return ResponseOutput.class;
	}

	@Override
	protected Class<? extends IDomainSubject> getOwnerClass() {
		return RestClient.class;
	}

	/**
	 * The user name comes from the security context built on the platform authorizations provider
	 * and becomes the owner name of the work unit.
	 */
	private String getCurrentUserName() {
		return new SecurityContextHelper(CoreServicesLocator.instance().getPlatformAuthorizationsProvider()).getCurrentUserAuth()
				.userName();
	}
}
