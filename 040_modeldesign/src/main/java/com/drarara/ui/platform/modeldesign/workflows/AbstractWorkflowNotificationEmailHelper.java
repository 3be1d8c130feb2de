/*
 * Lets a user edit a workflow notification's subject and message in a modal dialog. openDialog
 * copies both values back onto the notification and returns true only when the dialog closes with
 * OK; any other result leaves the notification unchanged and returns false.
 */
package com.drarara.ui.platform.modeldesign.workflows;

import com.drarara.platform.md.domain.model.AbstractWorkflowNotification;
import com.drarara.ui.commons.mda.widgets.expr.IEditExpressionHelper;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;

/**
 * {@link IEditExpressionHelper} for {@link AbstractWorkflowNotification}.
 */
public class AbstractWorkflowNotificationEmailHelper implements IEditExpressionHelper<AbstractWorkflowNotification> {

	@Override
	public boolean openDialog(Shell shell, AbstractWorkflowNotification notification, boolean isRootSubject) {
		AbstractWorkflowNotificationMessageDialog dialog = new AbstractWorkflowNotificationMessageDialog(shell,
				notification);

		int res = dialog.open();
		if (res == Window.OK) {
			// Both values are written even if unchanged; they were seeded from this same
			// notification, so an untouched field writes back its old value.
			notification.setSubject(dialog.getSubject());
			notification.setMessage(dialog.getMessage());
			return true;
		}
		return false;

	}

	@Override
	public boolean forceEnableOpenDialogButton(AbstractWorkflowNotification subject) {
		// Always enable the "..." button
		return true;
	}
}
