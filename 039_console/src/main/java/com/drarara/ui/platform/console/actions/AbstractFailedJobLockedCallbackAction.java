/*
 * Base for console actions that resume a suspended engine part. The action is enabled when the
 * first selected element is an IManagedEnginePart with status SUSPENDED. It is authorized for
 * users with read-write application management. Running it calls resumeJob with the subclass's
 * restart flag, then refreshes the engine status page if the part adapts to one.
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

public abstract class AbstractFailedJobLockedCallbackAction extends AbstractAction {

	/**
	 * Subclasses pass this flag straight to resumeJob; CancelFailedJobAction returns false.
	 */
	protected abstract boolean isRestart();

	/**
	 * This method does nothing. No interface should be associated to this action.
	 */
	@Override
	public Class<?>[] getAcceptedClasses() {
		return null;
	}

	@Override
	public Object executeAction(ActionSelection pActionSelection) {

		// The cast holds once internalIsActionEnabled has passed, since that check accepts only an
		// IManagedEnginePart as the first element. Only the first element is acted on.
		final IManagedEnginePart enginePart = (IManagedEnginePart) pActionSelection.getFirstElement();
		enginePart.resumeJob(isRestart());

		// Forces the refresh of the Console page.
		final EngineStatusPage page = enginePart.getAdaptable(EngineStatusPage.class);
		// A part that does not adapt to an EngineStatusPage is resumed without any refresh.
		if (page != null) {
			page.refresh(enginePart);
		}

		return null;
	}

	@Override
	protected boolean isActionAuthorized(ActionSelection pActionSelection) {
		return new SecurityContextHelper(CoreServicesLocator.instance().getPlatformAuthorizationsProvider())
				.isAuthorized(PlatformPriv.APP_MANAGEMENT, PlatformAccessType.READ_WRITE);
	}

	@Override
	protected boolean internalIsActionEnabled(ActionSelection pActionSelection) {
		// Only the first element is inspected, so the statuses of other selected elements have no
		// effect.
		if (!pActionSelection.isEmpty() && pActionSelection.getFirstElement() instanceof IManagedEnginePart
				&& IManagedEnginePart.PartStatus.SUSPENDED
						.equals(((IManagedEnginePart) pActionSelection.getFirstElement()).getPartStatus())) {
			return true;
		}
		return false;
	}
}
