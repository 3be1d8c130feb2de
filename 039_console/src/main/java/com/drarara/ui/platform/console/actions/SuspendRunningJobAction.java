/*
 * Suspends the job of the selected engine part, then refreshes that part's status page if the part
 * adapts to one. The action is enabled only when the first selected element is an
 * IManagedEnginePart that is READY, has at least one executing job and owns no other parts.
 * Authorization requires read-write access to APP_MANAGEMENT, not only read access.
 */
package com.drarara.ui.platform.console.actions;

import com.drarara.mdm.platform.roles.PlatformAccessType;
import com.drarara.mdm.platform.roles.PlatformPriv;
import com.drarara.platform.management.monitoring.IManagedEnginePart;
import com.drarara.platform.product.CoreServicesLocator;
import com.drarara.ui.commons.util.old.actions.AbstractAction;
import com.drarara.ui.commons.util.old.actions.ActionSelection;
import com.drarara.ui.platform.commons.security.SecurityContextHelper;
import com.drarara.ui.platform.console.editors.EngineStatusPage;

public class SuspendRunningJobAction extends AbstractAction {
	public static final String ID = "com.drarara.ui.platform.console.SuspendRunningJobAction";

	@Override
	public Class<?>[] getAcceptedClasses() {
		return null;
	}

	@Override
	public Object executeAction(final ActionSelection pActionSelection) {
		// The cast depends on internalIsActionEnabled having already confirmed that the first
		// element is an IManagedEnginePart.
		final IManagedEnginePart part = (IManagedEnginePart) pActionSelection.getFirstElement();
		part.suspendJob();
		final EngineStatusPage page = part.getAdaptable(EngineStatusPage.class);
		// getAdaptable may return null when the part has no status page; the refresh is then
		// skipped.
		if (page != null)
			page.refresh(part);
		return null;
	}

	@Override
	protected boolean isActionAuthorized(final ActionSelection pActionSelection) {
		return new SecurityContextHelper(CoreServicesLocator.instance().getPlatformAuthorizationsProvider())
				.isAuthorized(PlatformPriv.APP_MANAGEMENT, PlatformAccessType.READ_WRITE);
	}

	@Override
	protected boolean internalIsActionEnabled(final ActionSelection pActionSelection) {

		// Any first element that is not an engine part keeps the action disabled.
		if (pActionSelection.getFirstElement() instanceof IManagedEnginePart) {
			final IManagedEnginePart part = (IManagedEnginePart) pActionSelection.getFirstElement();
			// Only a ready part running jobs and owning no other parts can be suspended.
			if (!pActionSelection.isEmpty() &&
					IManagedEnginePart.PartStatus.READY.equals(part.getPartStatus()) &&
					part.getExecutingJobs() > 0 &&
					(part.getOwnedParts() == null || part.getOwnedParts().isEmpty()))
				return true;
			// For example, a READY part with 2 executing jobs and null owned parts is enabled; the
			// same part with 0 executing jobs falls through to here.
			return false;
		}
		return false;
	}
}
