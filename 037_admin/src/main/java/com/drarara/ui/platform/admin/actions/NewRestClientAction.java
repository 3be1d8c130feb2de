/*
 * Creates a RestClient through a wizard. It is enabled only while the RestClient list editor is
 * the active part, and only for users with read-write access to RestClient. Execution opens a
 * repository work unit under the current user, builds the client in that work unit's object
 * manager with auto-calculation on, and shows the wizard. On OK it persists, refreshes an open
 * RestClient list editor and opens the new client's editor page. The work unit is closed in a
 * finally block.
 */
package com.drarara.ui.platform.admin.actions;

import com.drarara.commons.mda.workunit.WorkUnit;
import com.drarara.commons.mda.workunit.WorkUnitMgr;
import com.drarara.platform.product.CoreServicesLocator;
import com.drarara.platform.repository.core.workunit.RepositoryRealm;
import com.drarara.platform.repository.domain.repository.RestClient;
import com.drarara.ui.commons.mda.MDASessionContext;
import com.drarara.ui.commons.mda.actions.AbstractMDAAction;
import com.drarara.ui.commons.mda.editors.ListOfDomainSubjectEditor;
import com.drarara.ui.commons.mda.editors.ListOfSubjectEditorInput;
import com.drarara.ui.commons.mda.editors.MDAEditorUtility;
import com.drarara.ui.commons.mda.security.IMDASecurityProvider;
import com.drarara.ui.commons.util.old.actions.ActionSelection;
import com.drarara.ui.platform.admin.wizards.NewRestClientWizard;
import com.drarara.ui.platform.commons.security.SecurityContextHelper;

import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

/**
 * This action shows a wizard to create a new RestClient.
 */
public class NewRestClientAction extends AbstractMDAAction {

	/**
	 * This input is used to find the RestClient editor. It is used to enable/disable
	 * this action.
	 */
	public static final IEditorInput EDITOR_INPUT_FINDER = new ListOfSubjectEditorInput(
			RestClient.class, null, null);

	@Override
	public Class<?>[] getAcceptedClasses() {

		// Returns null; enablement here ignores the selection and looks only at the active editor.
		return null;
	}

	@Override
	protected boolean isActionAuthorized(final ActionSelection pActionSelection) {
		// Any access type other than READ_WRITE returns false.
		if (getAccessType(RestClient.class) == IMDASecurityProvider.MDAAccessType.READ_WRITE) {
			return true;
		}
		return false;
	}

	/**
	 * This menu is enabled only when the RestClient editor page is active.
	 */
	@Override
	protected boolean internalIsActionEnabled(final ActionSelection pActionSelection) {

		final IWorkbenchPart part = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getPartService().getActivePart();

		// Views, other editors, or no active part all leave the action disabled; only an editor
		// whose input equals EDITOR_INPUT_FINDER enables it.
		if (part != null && part instanceof IEditorPart) {
			return ((IEditorPart) part).getEditorInput().equals(EDITOR_INPUT_FINDER);
		}

		return false;
	}

	@Override
	public Object executeAction(ActionSelection pActionSelection) {

		final WorkUnitMgr wuMgr = MDASessionContext.instance().getWorkUnitMgr(RepositoryRealm.REALM_ID);
		final WorkUnit wu = wuMgr.createWorkUnit(this.getCurrentUserName(), null);
		try {

			// The client is created in the work unit's object manager, so the wizard's edits and
			// the later persist act on the same work unit.
			final RestClient restClient = new RestClient(wu.getObjMgr());
			restClient.setAutoCalc(true);
			final WizardDialog dlg = new WizardDialog(getSite().getShell(), new NewRestClientWizard(wu, restClient));

			// On any dialog result other than OK, nothing is persisted and the work unit is only
			// closed.
			if (dlg.open() == Window.OK) {
				wu.persist();

				// Refresh any opened rest client list
				final IEditorPart part = this.getSite().getPage().findEditor(EDITOR_INPUT_FINDER);
				// findEditor returns null when no editor with a matching input is open on the
				// page, and the refresh is then skipped.
				if (part != null) {
					// The cast relies on the editor opened for EDITOR_INPUT_FINDER being a
					// ListOfDomainSubjectEditor.
					final ListOfDomainSubjectEditor ed = (ListOfDomainSubjectEditor) part;
					ed.refresh();
				}

				// Opened only after persisting and refreshing, so the page shows the saved client.
				MDAEditorUtility.openEditorPage(restClient, getSite());
			}
		}
		finally {
			// Closed after the editor page is opened, and also when the wizard or persist throws.
			wu.close();
		}

		return null;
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
