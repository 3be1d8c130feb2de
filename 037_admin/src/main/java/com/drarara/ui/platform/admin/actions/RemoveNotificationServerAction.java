/*
 * Deletes the selected notification servers after a yes/no confirmation, using the work unit of
 * the notification server list editor. Each server's own editor is closed and the server is
 * removed from that work unit. The work unit is then persisted once and the list editor refreshed.
 * The action is enabled for any non-empty selection, its accepted classes come from
 * IActionConstants, and it is authorized by read-write access.
 */
package com.drarara.ui.platform.admin.actions;

import com.drarara.commons.mda.workunit.WorkUnit;
import com.drarara.platform.repository.domain.repository.AbstractNotificationServer;
import com.drarara.ui.commons.mda.actions.AbstractMDAAction;
import com.drarara.ui.commons.mda.editors.AbstractDomainEditor;
import com.drarara.ui.commons.mda.editors.MDAEditorUtility;
import com.drarara.ui.commons.util.old.actions.ActionSelection;
import com.drarara.ui.platform.admin.i18n.Messages;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.rap.rwt.RWT;

public class RemoveNotificationServerAction extends AbstractMDAAction {

	@Override
	protected boolean internalIsActionEnabled(final ActionSelection pActionSelection) {
		// An empty selection disables the action; one or more elements enable it.
		if (pActionSelection.getElements().length > 0) {
			return true;
		}
		return false;
	}

	@Override
	public Class<?>[] getAcceptedClasses() {
		return IActionConstants.ACCEPTED_CLASSES_NOTIFICATION_SERVER;
	}

	@Override
	public Object executeAction(final ActionSelection pActionSelection) {
		// Open a dialog to confirm deletion
		final boolean confirmResult = MessageDialog.openQuestion(getSite().getShell(), Messages.getString("RemoveNotificationServerAction_ConfirmRemoveTitle", RWT.getLocale()),
				Messages.getString("RemoveNotificationServerAction_ConfirmRemoveMessage", RWT.getLocale()));
		// Answering no returns before any editor is touched.
		if (!confirmResult) {
			return null;
		}
		// The list editor is found through NewNotificationServerAction's finder, and its work unit
		// is used directly. This requires that editor to be open.
		final AbstractDomainEditor editor = (AbstractDomainEditor) getSite().getPage().findEditor(NewNotificationServerAction.EDITOR_INPUT_FINDER);

		// Perform deletion
		final WorkUnit wu = editor.getWorkUnit();

		for (final Object obj : pActionSelection.getElements()) {
			final AbstractNotificationServer server = (AbstractNotificationServer) obj;
			// close directly here since the view will be refreshed after
			MDAEditorUtility.closeEditor(server, getSite(), false);
			// Removals are staged in the list editor's work unit and are only saved by the persist
			// below.
			wu.getObjMgr().removeObject(server);
		}

		// A single persist covers every selected server, and the following refresh shows the
		// result in the list editor.
		wu.persist();
		editor.refresh();
		return null; // NOSONAR
	}

	@Override
	protected boolean isActionAuthorized(final ActionSelection pActionSelection) {
		return hasReadWriteAccess(pActionSelection);
	}

}
