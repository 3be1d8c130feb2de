/*
 * Creates a VariableValueProvider through a wizard. It is enabled only while the
 * VariableValueProvider list editor is the active part, and only for users with read-write access
 * to that class. Execution opens a repository work unit under the current user, builds the
 * provider in that work unit's object manager with auto-calculation on, and shows the wizard. On
 * OK it persists and refreshes an open provider list editor. The work unit is closed in a finally
 * block.
 */
package com.drarara.ui.platform.admin.actions;

import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.mda.workunit.WorkUnitMgr;
import com.drarara.platform.product.CoreServicesLocator;
import com.drarara.platform.repository.core.workunit.RepositoryRealm;
import com.drarara.platform.repository.domain.repository.VariableValueProvider;
import com.drarara.ui.commons.mda.MDASessionContext;
import com.drarara.ui.commons.mda.actions.AbstractMDAAction;
import com.drarara.ui.commons.mda.editors.ListOfDomainSubjectEditor;
import com.drarara.ui.commons.mda.editors.ListOfSubjectEditorInput;
import com.drarara.ui.commons.mda.security.IMDASecurityProvider;
import com.drarara.ui.commons.util.old.actions.ActionSelection;
import com.drarara.ui.platform.admin.wizards.NewVariableValueProviderWizard;
import com.drarara.ui.platform.commons.security.SecurityContextHelper;

import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

/**
 * This action shows a wizard to create a new VariableValueProvider.
 */
public class NewVariableValueProviderAction extends AbstractMDAAction {

	/**
	 * This input is used to find the VariableValueProvider editor. It is used to enable/disable
	 * this action.
	 */
	public static final IEditorInput EDITOR_INPUT_FINDER = new ListOfSubjectEditorInput(
			VariableValueProvider.class, null, null);

	@Override
	public Object executeAction(ActionSelection pActionSelection) {

		final WorkUnitMgr wuMgr = MDASessionContext.instance().getWorkUnitMgr(RepositoryRealm.REALM_ID);
		final IWorkUnit wu = wuMgr.createWorkUnit(currentUser(), null);
		try {

			// The provider belongs to the work unit's object manager, so the wizard and the
			// persist share the same work unit.
			final VariableValueProvider subj = new VariableValueProvider(wu.getObjMgr());
			subj.setAutoCalc(true);
			final WizardDialog dlg = new WizardDialog(getSite().getShell(), new NewVariableValueProviderWizard(wu, subj));

			// On any dialog result other than OK, nothing is persisted and the work unit is only
			// closed.
			if (dlg.open() == Window.OK) {
				wu.persist();

				// Refresh any opened variable value providers list
				final IEditorPart part = this.getSite().getPage().findEditor(EDITOR_INPUT_FINDER);
				// findEditor returns null when no editor with a matching input is open, and the
				// refresh is then skipped.
				if (part != null) {
					// The cast relies on the editor opened for EDITOR_INPUT_FINDER being a
					// ListOfDomainSubjectEditor.
					final ListOfDomainSubjectEditor ed = (ListOfDomainSubjectEditor) part;
					ed.refresh();
				}
			}
		}
		finally {
			// Runs after the refresh, and also when the wizard or persist throws.
			wu.close();
		}

		return null;
	}

	/**
	 * Public, unlike the matching helpers in the RestClient actions; it resolves the user name
	 * that owns the work unit, through the platform authorizations provider.
	 */
	public String currentUser() {
		return new SecurityContextHelper(CoreServicesLocator.instance().getPlatformAuthorizationsProvider()).getCurrentUserAuth()
				.userName();
	}

	@Override
	public Class<?>[] getAcceptedClasses() {

		// Returns null; enablement here ignores the selection and looks only at the active editor.
		return null;
	}

	/**
	 * This menu is enabled only when the VariableValueProvider editor page is active.
	 */
	@Override
	protected boolean internalIsActionEnabled(final ActionSelection pActionSelection) {

		final IWorkbenchPart part = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getPartService().getActivePart();

		// Views, other editors, or no active part leave the action disabled; only an editor whose
		// input equals EDITOR_INPUT_FINDER enables it.
		if (part != null && part instanceof IEditorPart) {
			return ((IEditorPart) part).getEditorInput().equals(EDITOR_INPUT_FINDER);
		}

		return false;
	}

	@Override
	protected boolean isActionAuthorized(final ActionSelection pActionSelection) {
		// Any access type other than READ_WRITE returns false.
		if (getAccessType(VariableValueProvider.class) == IMDASecurityProvider.MDAAccessType.READ_WRITE) {
			return true;
		}
		return false;
	}
}
