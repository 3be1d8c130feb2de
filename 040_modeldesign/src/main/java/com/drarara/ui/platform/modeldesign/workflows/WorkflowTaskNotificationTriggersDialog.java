/*
 * Shows a dialog of checkboxes for the events that trigger a workflow task notification, each
 * seeded from the notification's current flag. Its label and tooltip come from the
 * WorkflowTaskNotification metamodel. A click records the new state in a map keyed by property
 * name. After the dialog closes, callers read that map through getCheckBoxesStates; the
 * notification itself is not changed here.
 */
package com.drarara.ui.platform.modeldesign.workflows;

import com.drarara.commons.mda.MDAContext;
import com.drarara.commons.mda.core.MDADomainManager;
import com.drarara.commons.mda.metadata.MdaPropertyHandle;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.platform.md.domain.model.WorkflowTaskNotification;
import com.drarara.platform.md.domain.model.WorkflowTaskType;
import com.drarara.platform.md.i18n.Messages;
import com.drarara.ui.commons.util.widgets.IWidgetToolkit;
import com.drarara.ui.commons.util.widgets.NoFormWidgetToolkit;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class WorkflowTaskNotificationTriggersDialog extends TrayDialog {

	private WorkflowTaskNotification notification;
	private MDADomainManager domainManager;
	/**
	 * Holds entries only for boxes the user clicked, so an absent key means the flag kept the
	 * notification's value.
	 */
	private Map<String, Boolean> checkboxStates = new HashMap<>();

	public WorkflowTaskNotificationTriggersDialog(Shell shell, WorkflowTaskNotification notification) {
		super(shell);
		this.notification = notification;
	}

	@Override
	protected Point getInitialSize() {
		return new Point(480, 360);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		getShell().setText(Messages.getString("WorkflowTaskNotificationTriggersDialog_ShellText", RWT.getLocale())); //$NON-NLS-1$
		final Composite dialogComposite = (Composite) super.createDialogArea(parent);
		// Two columns put each label next to its checkbox, one trigger per row.
		GridLayoutFactory.fillDefaults().margins(20, 10).numColumns(2).applyTo(dialogComposite);

		// Must be assigned before createCheckboxField, which reads it for the metadata lookup.
		domainManager = MDAContext.instance().getDomainManager();
		IWidgetToolkit toolKit = NoFormWidgetToolkit.instance();
		// A task of type BUILTIN_SUBMIT offers only the post-job submit trigger; every other type
		// gets the eight start, finish, assignment and max-reached triggers instead.
		if (notification.getWorkflowTask().getTaskType().equals(WorkflowTaskType.BUILTIN_SUBMIT)) {
			createCheckboxField(toolKit, dialogComposite, "IsOnSubmitPostJob",
					notification.isIsOnSubmitPostJob());
		} else {
			createCheckboxField(toolKit, dialogComposite, "IsOnTaskStart",
					notification.isIsOnTaskStart());

			createCheckboxField(toolKit, dialogComposite, "IsOnTaskFinish",
					notification.isIsOnTaskFinish());

			createCheckboxField(toolKit, dialogComposite, "IsOnTaskAssign",
					notification.isIsOnTaskAssign());

			createCheckboxField(toolKit, dialogComposite, "IsOnTaskUnassign",
					notification.isIsOnTaskUnassign());

			createCheckboxField(toolKit, dialogComposite, "IsOnTaskReassign",
					notification.isIsOnTaskReassign());

			createCheckboxField(toolKit, dialogComposite, "IsOnTaskPendingMaxReached",
					notification.isIsOnTaskPendingMaxReached());

			createCheckboxField(toolKit, dialogComposite, "IsOnTaskRunningMaxReached",
					notification.isIsOnTaskRunningMaxReached());

			createCheckboxField(toolKit, dialogComposite, "IsOnTaskTotalMaxReached",
					notification.isIsOnTaskTotalMaxReached());
		}
		return dialogComposite;
	}

	/**
	 * Returns the live map, not a copy.
	 */
	public Map<String, Boolean> getCheckBoxesStates() {
		return checkboxStates;
	}

	/**
	 * propertyName serves both as the metamodel property looked up for the label and tooltip and
	 * as the map key for recorded clicks.
	 */
	private Button createCheckboxField(IWidgetToolkit toolKit, Composite parent, final String propertyName,
			boolean initialValue) {
		MdaPropertyHandle propLabelHandle = MdaPropertyHandle.create(WorkflowTaskNotification.class, propertyName);
		MetaModel metaModel = domainManager.getMetadata(WorkflowTaskNotification.class).getMetaModel();
		String propLabel = metaModel.getLabel(propLabelHandle, RWT.getLocale());
		Label label = toolKit.createLabel(parent, propLabel, 1);
		label.setToolTipText(metaModel.getDescription(propLabelHandle, RWT.getLocale()));

		final Button checkButton = toolKit.createButton(parent, null, SWT.CHECK);
		checkButton.setSelection(initialValue);
		checkButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Only user clicks write here; the initial setSelection does not add an entry.
				checkboxStates.put(propertyName, checkButton.getSelection());
			}
		});

		GridDataFactory.fillDefaults().grab(true, false).applyTo(checkButton);
		return checkButton;
	}
}
