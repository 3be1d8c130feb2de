package com.drarara.ui.platform.admin.actions;

import com.drarara.platform.repository.domain.repository.AbstractNotificationServer;
import com.drarara.ui.commons.mda.actions.AbstractMDAAction;
import com.drarara.ui.commons.mda.editors.AbstractDomainEditor;
import com.drarara.ui.commons.mda.editors.ListOfSubjectEditorInput;
import com.drarara.ui.commons.mda.security.IMDASecurityProvider;
import com.drarara.ui.commons.util.editors.EditorUtility;
import com.drarara.ui.commons.util.old.actions.ActionSelection;
import com.drarara.ui.platform.admin.i18n.Messages;
import com.drarara.ui.platform.admin.wizards.NewNotificationServerWizard;

import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

/**
 * Creates a new notification server and adds it to the list of notification
 * servers at once.
 * 
 * Applicable only while the editor for notification servers is active.
 */
public class NewNotificationServerAction extends AbstractMDAAction {

	/**
	 * Input to find the notification server editor in the active workbench page.
	 */
	public final static IEditorInput EDITOR_INPUT_FINDER = new ListOfSubjectEditorInput(AbstractNotificationServer.class,
			null, null);

	/**
	 * This action is only applicable while the Notification server editor is
	 * active.
	 */
	@Override
	protected boolean internalIsActionEnabled(final ActionSelection pActionSelection) {

		// The action is enabled only when the active part is an editor whose input equals the
		// finder input, so any other editor or a view disables it.
		final IWorkbenchPart part = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getPartService().getActivePart();

		if (part != null && part instanceof IEditorPart) {
			return ((IEditorPart) part).getEditorInput().equals(EDITOR_INPUT_FINDER);
		}

		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Class<?>[] getAcceptedClasses() {
		// Null accepted classes: enablement comes from the active editor, not from the selection.
		return null;
	}

	/**
	 * Shows a wizard to create a new notification server.
	 */
	@Override
	public Object executeAction(final ActionSelection pActionSelection) {

		try {
			// The editor is looked up by the same finder input used for enablement; the wizard
			// works inside that editor's work unit.
			AbstractDomainEditor editor = (AbstractDomainEditor) this.getSite().getPage().findEditor(EDITOR_INPUT_FINDER);

			NewNotificationServerWizard wizard = new NewNotificationServerWizard();
			wizard.init(editor.getWorkUnit(), null);
			WizardDialog dlg = new WizardDialog(this.getSite().getShell(), wizard);

			// The editor's work unit is persisted only when the dialog ends with OK; on cancel the
			// work unit is left untouched.
			if (dlg.open() == Window.OK) {
				editor.getWorkUnit().persist();
			}
		}
		catch (Exception e) {
			// Any failure, including a missing editor, is reported under the action's localized
			// title.
			EditorUtility.handleException(this.getSite().getShell(),
					Messages.getString("NewNotificationServerAction_NewNotificationServer", RWT.getLocale()), e);
		}

		return null;
	}

	@Override
	protected boolean isActionAuthorized(final ActionSelection pActionSelection) {
		if (getAccessType(AbstractNotificationServer.class) == IMDASecurityProvider.MDAAccessType.READ_WRITE) {
			return true;
		}
		return false;
	}
}
