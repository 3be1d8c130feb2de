/*
 * Looks up the data editions navigator, model editions navigator and overview views in the active
 * workbench page, and opens the matching perspective and shows the view when it is absent. Each
 * public getter passes a perspective ID and a view ID to findOrShowView and casts the result to
 * its view class. A work unit can be hooked so that the data navigator refreshes whenever the unit
 * turns clean.
 */
package com.drarara.ui.platform.admin;

import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.ui.commons.util.editors.EditorUtility;
import com.drarara.ui.platform.admin.dataadmin.views.DataEditionsNavigatorView;
import com.drarara.ui.platform.admin.i18n.Messages;
import com.drarara.ui.platform.admin.modeladmin.views.ModelEditionsNavigatorView;
import com.drarara.ui.platform.product.PerspectiveHelper;
import com.drarara.ui.platform.product.views.OverviewView;

import org.eclipse.rap.rwt.RWT;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class AdminUIUtil {

	public static DataEditionsNavigatorView getDataEditionsNavigatorView() {

		return (DataEditionsNavigatorView) findOrShowView(
				"com.drarara.ui.platform.dataadmin.dataAdminPerspective",
				"com.drarara.ui.platform.dataadmin.dataEditionsNavigatorView");
	}

	/**
	 * Refreshes the data editions navigator each time the work unit is persisted (an editor's
	 * Save of an object that a wizard has just created).
	 */
	public static void refreshDataEditionsNavigatorWhenPersisted(IWorkUnit pWorkUnit) {

		// The listener runs on every dirty-state change, but only a change to not-dirty refreshes;
		// the lookup may open the data admin perspective if the navigator is closed.
		pWorkUnit.addDirtyStatusChangeListener(pEvent -> {
			if (!pEvent.getNewValue()) {
				getDataEditionsNavigatorView().refresh();
			}
		});
	}

	public static ModelEditionsNavigatorView getModelEditionsNavigatorView() {

		return (ModelEditionsNavigatorView) findOrShowView(
				"com.drarara.ui.platform.modeladmin.modelAdminPerspective",
				ModelEditionsNavigatorView.ID);
	}

	public static OverviewView getOverviewView() {

		return (OverviewView) findOrShowView(
				"com.drarara.ui.platform.product.overviewPerspective",
				OverviewView.ID);
	}

	private static IViewPart findOrShowView(String pPerspectiveID,
			String pViewID) {
		IWorkbench workbench = PlatformUI.getWorkbench();
		final IWorkbenchWindow activeWindow = workbench
				.getActiveWorkbenchWindow();
		// findView gives null when the view is not open in the active page.
		IViewPart viewpart = activeWindow.getActivePage().findView(pViewID);
		if (viewpart == null) {
			// Open the perspective, then show the view in it.
			try {
				PerspectiveHelper.openPerspective(pPerspectiveID);
				// The active page is fetched again after the perspective switch instead of reusing
				// the earlier one.
				viewpart = activeWindow.getActivePage().showView(pViewID);
			} catch (Exception e) {
				// The error is shown to the user, not rethrown, so viewpart stays null and the
				// check below still runs.
				EditorUtility.handleException(activeWindow.getShell(), Messages
						.getString("AdminUIUtil_CantShowPerspective",
								RWT.getLocale()), e);
			}
			// Callers never get null: failure ends in a RuntimeException with a localized message.
			if (viewpart == null) {
				throw new RuntimeException(Messages.getString(
						"AdminUIUtil_CantFindView", RWT.getLocale()));
			}
		}

		return viewpart;
	}

}
