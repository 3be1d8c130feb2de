/*
 * Static helpers that find the model-design views in the active workbench page and switch which
 * model edition is open. openModelEdition and closeModelEdition follow the same sequence. First
 * they close the MDA editors of the navigator's current work-unit realm, stopping if that is
 * refused. Then they close that work unit, clear the validation report, update the session's
 * current edition and reset the navigator. Opening also builds a fresh work unit, loads the
 * branch's root model into the navigator and records the edition in the recent list. All helpers
 * assume an active window with an active page.
 */
package com.drarara.ui.platform.modeldesign.views;

import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.md.core.workunit.ModelRealm;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.platform.repository.domain.repository.ModelEdition;
import com.drarara.ui.commons.mda.editors.MDAEditorUtility;
import com.drarara.ui.commons.mda.views.ValidationLogView;
import com.drarara.ui.commons.util.editors.EditorUtility;
import com.drarara.ui.platform.modeldesign.i18n.Messages;
import com.drarara.ui.platform.modeldesign.preferences.ModelDesignPreferenceHelper;
import com.drarara.ui.platform.product.PerspectiveHelper;
import com.drarara.ui.platform.product.SessionContext;

import org.eclipse.rap.rwt.RWT;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * 
 * Utility class to manage views in model design.
 */
public class ModelWorkbenchUtil {

	/**
	 * Gets the Model Navigator view, opening the model perspective if needed.
	 * 
	 * @return the view; throws a RuntimeException if it cannot be shown.
	 */
	public static ModelNavigatorView getModelNavigatorView() {
		IWorkbench workbench = PlatformUI.getWorkbench();
		IWorkbenchWindow activeWindow = workbench.getActiveWorkbenchWindow();

		ModelNavigatorView navView = (ModelNavigatorView) activeWindow
				.getActivePage().findView(ModelNavigatorView.ID);
		// If the perspective fails to open, the error is reported and showView is still attempted.
		if (navView == null) {
			// No model navigation view, maybe we're not in the model
			// perspective; try to open it.
			try {
				PerspectiveHelper
						.openPerspective("com.drarara.ui.platform.modeldesign.modelWorkbenchPerspective");
			} catch (Exception e) {
				EditorUtility.handleException(activeWindow.getShell(), Messages
						.getString("ModelWorkbenchUtil_ShowModelView",
								RWT.getLocale()), e); 
			}

			try {
				navView = (ModelNavigatorView) activeWindow.getActivePage()
						.showView(ModelNavigatorView.ID);
			} catch (PartInitException e) {
				EditorUtility
						.handleException(
								activeWindow.getShell(),
								Messages
										.getString(
												"ModelWorkbenchUtil_CouldntFindModelView", RWT.getLocale()), //$NON-NLS-1$
								e);
			}
			// Both failures were already reported to the user. Throwing here means this method
			// never returns null.
			if (navView == null) {
				throw new RuntimeException(
						Messages
								.getString(
										"ModelWorkbenchUtil_CouldntFindModelView", //$NON-NLS-1$ 
										RWT.getLocale()));
			}
		}
		return navView;
	}

	/**
	 * Gets the Validation Log view.
	 * 
	 * @return the view or null if it is not open in the active page.
	 */
	public static ValidationLogView getValidationLogView() {
		IWorkbench workbench = PlatformUI.getWorkbench();
		IWorkbenchWindow activeWindow = workbench.getActiveWorkbenchWindow();

		// findView does not open the view, so this returns null when the view is closed.
		return (ValidationLogView) activeWindow.getActivePage().findView(
				"com.drarara.views.validationLogView");
	}

	public static void openModelEdition(ModelEdition pModelEdition,
			boolean pAskSaveOpenEditors) {
		// A null edition does nothing.
		if (pModelEdition != null) {
			ModelNavigatorView modelNavigatorView = getModelNavigatorView();
			// On the first open there is no work unit yet, so there are no editors to close.
			if (modelNavigatorView != null && modelNavigatorView.getWorkUnit() != null) {
				// False means the user cancelled when asked to save. The current edition then
				// stays open, and nothing after this runs.
				if (!MDAEditorUtility.closeMDAEditors(modelNavigatorView.getWorkUnit()
						.getRealmID(), modelNavigatorView.getSite(), pAskSaveOpenEditors)) {
					return;
				}
				SessionContext.instance().closeWorkUnit(modelNavigatorView.getWorkUnit());
			}

			ValidationLogView validationLogView = getValidationLogView();
			if (validationLogView != null) {
				// Clears the report so it does not show results from the previous edition.
				validationLogView.setValidationReport(null);
			}

			SessionContext.instance().setCurrentModelEdition(pModelEdition);

			IWorkUnit unit = SessionContext.instance().createModelWorkUnit(pModelEdition, null);
			// Loads the branch's root model by its internal ID inside the new work unit. That work
			// unit is handed to the navigator together with the model.
			Model model = ModelRealm.getModel(unit, pModelEdition
					.getModelBranch().getRootModel().getInternalID());
			modelNavigatorView.setModelToDisplay(pModelEdition, model, unit);
			// Recorded only after the navigator shows the edition, so a failed open earlier in the
			// method adds nothing to the recent list.
			ModelDesignPreferenceHelper.addModelEditionToMRU(pModelEdition);
		}
	}

	public static boolean closeModelEdition(boolean pAskSaveOpenEditors) {
		// With no current edition there is nothing to close, and the method reports success.
		if (SessionContext.instance().getCurrentModelEdition() != null) {
			ModelNavigatorView modelNavigatorView = getModelNavigatorView();
			if (modelNavigatorView != null && modelNavigatorView.getWorkUnit() != null) {
				if (!MDAEditorUtility.closeMDAEditors(modelNavigatorView.getWorkUnit()
						.getRealmID(), modelNavigatorView.getSite(), pAskSaveOpenEditors)) {
					return false;
				}
				SessionContext.instance().closeWorkUnit(modelNavigatorView.getWorkUnit());
			}

			ValidationLogView validationLogView = getValidationLogView();
			if (validationLogView != null) {
				validationLogView.setValidationReport(null);
			}
			SessionContext.instance().setCurrentModelEdition(null);
			// Passing all nulls clears the tree and detaches the navigator's persist listener.
			modelNavigatorView.setModelToDisplay(null, null, null);
		}
		// True means the edition was closed or none was open. ModelNavigatorView.close relies on
		// this before maximizing.
		return true;
	}
}
