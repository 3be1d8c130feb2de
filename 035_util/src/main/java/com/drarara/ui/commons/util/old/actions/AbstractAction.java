package com.drarara.ui.commons.util.old.actions;

import java.util.List;

import org.eclipse.jface.action.IContributionItem;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.PlatformUI;

/**
 * Action superclass for statically contributed, non-dynamic actions. An action
 * is enabled when it is both internally enabled and authorized for the
 * selection.
 */

public abstract class AbstractAction implements IActionContribution {

	/**
	 * This is called by ActionUtils.executeAction only after isActionEnabled returns true for the
	 * same selection.
	 */
	public abstract Object executeAction(ActionSelection actionSelection);

	protected abstract boolean internalIsActionEnabled(ActionSelection pActionSelection);

	protected abstract boolean isActionAuthorized(ActionSelection pActionSelection);

	/**
	 * Returns the selected site
	 * 
	 * @return the selected site (Active part site, may be <code>null</code>)
	 */
	public final IWorkbenchPartSite getSite() {

		// This throws if there is no active workbench window, for example when called outside the
		// UI thread.
		IWorkbenchPart part = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getPartService()
				.getActivePart();

		if (part != null) {
			return part.getSite();
		}
		return null;

	}

	@Override
	public final boolean isDynamic() {
		return false;
	}

	@Override
	public final boolean isActionEnabled(ActionSelection pActionSelection) {
		// Authorization is checked only when the internal check passes.
		return internalIsActionEnabled(pActionSelection) && isActionAuthorized(pActionSelection);
	}

	@Override
	public void fillContributionItem(List<IContributionItem> pContributionList,
			ActionSelection pActionSelection) {
		// Static actions are not contributed dynamically, so any call to this method fails.
		throw new IllegalStateException("This method cannot be called here"); //$NON-NLS-1$
	}

}
