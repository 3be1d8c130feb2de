/*
 * Shows a dialog for choosing who receives a workflow notification, with a label-and-checkbox row
 * for each recipient flag, a combo for picking one other workflow task, and a multi-line field for
 * extra e-mail addresses. createDialogArea picks the flags by whether the notification is a task
 * or a transition notification, seeds every widget from the notification, and attaches listeners
 * that copy each user change into fields of the dialog. The notification itself is never written
 * here. After the dialog closes, callers read the results through getCheckBoxesStates,
 * getCustomEmails and getOtherTask, because the fields outlive the widgets, which are disposed
 * with the shell.
 */
package com.drarara.ui.platform.modeldesign.workflows;

import com.drarara.commons.mda.MDAContext;
import com.drarara.commons.mda.core.MDADomainManager;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.MdaPropertyHandle;
import com.drarara.commons.mda.metadata.MdaReferenceHandle;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.platform.md.domain.model.AbstractWorkflowNotification;
import com.drarara.platform.md.domain.model.WorkflowTask;
import com.drarara.platform.md.domain.model.WorkflowTaskNotification;
import com.drarara.platform.md.domain.model.WorkflowTransitionNotification;
import com.drarara.platform.md.i18n.Messages;
import com.drarara.ui.commons.util.widgets.IWidgetToolkit;
import com.drarara.ui.commons.util.widgets.NoFormWidgetToolkit;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class WorkflowNotificationRecipientsDialog extends TrayDialog {

	/**
	 * Read only to label and seed the widgets; no setter on it is called in this class.
	 */
	private AbstractWorkflowNotification notification;
	private MDADomainManager domainManager;
	private ComboViewer otherTaskViewer;
	/**
	 * Keyed by the property name passed to createCheckboxField, for example "ToPerformersOfTask".
	 * An entry appears only once the user clicks that box, so an absent key means the box kept the
	 * value it started with.
	 */
	private Map<String, Boolean> checkboxStates = new HashMap<>();
	/**
	 * Starts empty, takes the notification's value when that is non-null, then follows every edit
	 * of the text field.
	 */
	private String customEmails = "";
	/**
	 * Stays null until an existing other task is preselected or the user picks one; an empty combo
	 * selection sets it back to null.
	 */
	private WorkflowTask otherTaskSelected;

	public WorkflowNotificationRecipientsDialog(Shell shell, AbstractWorkflowNotification notification) {
		super(shell);
		this.notification = notification;
	}

	/**
	 * Transition notifications get the taller size because they show 13 label/control rows,
	 * against 10 for a task notification.
	 */
	@Override
	protected Point getInitialSize() {
		if (notification instanceof WorkflowTransitionNotification) {
			return new Point(480, 480);
		} else {
			return new Point(480, 380);
		}

	}

	@Override
	protected boolean isResizable() {
		return true;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		getShell().setText(Messages.getString("WorkflowNotificationRecipientsDialog_ShellText", RWT.getLocale())); //$NON-NLS-1$
		// Two columns, so each field (label, then control) fills exactly one row and rows appear
		// in the order of the calls below.
		final Composite dialogComposite = (Composite) super.createDialogArea(parent);
		GridLayoutFactory.fillDefaults().margins(20, 10).numColumns(2).applyTo(dialogComposite);

		// createCheckboxField reads domainManager, so this assignment has to happen before the
		// first checkbox is created.
		domainManager = MDAContext.instance().getDomainManager();
		IWidgetToolkit toolKit = NoFormWidgetToolkit.instance();
		createCheckboxField(toolKit, dialogComposite, "ToPerformersInWorkflow",
				notification.isToPerformersInWorkflow(), AbstractWorkflowNotification.class);

		// Which flags appear depends only on the subtype; a notification of neither subtype gets
		// only the shared rows: in-workflow performers, other task, admin role and custom e-mails.
		if (notification instanceof WorkflowTaskNotification) {
			createCheckboxField(toolKit, dialogComposite, "ToMembersOfAssignedRole",
					((WorkflowTaskNotification) notification).isToMembersOfAssignedRole(),
					WorkflowTaskNotification.class);
		}
		if (notification instanceof WorkflowTransitionNotification) {
			createCheckboxField(toolKit, dialogComposite,
					"ToMembersOfPreviousTaskAssignedRole",
					((WorkflowTransitionNotification) notification).isToMembersOfPreviousTaskAssignedRole(),
					WorkflowTransitionNotification.class);
		}

		if (notification instanceof WorkflowTransitionNotification) {
			createCheckboxField(toolKit, dialogComposite,
					"ToMembersOfNextTaskAssignedRole",
					((WorkflowTransitionNotification) notification).isToMembersOfNextTaskAssignedRole(),
					WorkflowTransitionNotification.class);
		}

		if (notification instanceof WorkflowTaskNotification) {
			createCheckboxField(toolKit, dialogComposite, "ToMembersOfAssignerRole",
					((WorkflowTaskNotification) notification).isToMembersOfAssignerRole(),
					WorkflowTaskNotification.class);
		}

		if (notification instanceof WorkflowTransitionNotification) {
			createCheckboxField(toolKit, dialogComposite,
					"ToMembersOfPreviousTaskAssignerRole",
					((WorkflowTransitionNotification) notification).isToMembersOfPreviousTaskAssignerRole(),
					WorkflowTransitionNotification.class);
		}

		if (notification instanceof WorkflowTransitionNotification) {
			createCheckboxField(toolKit, dialogComposite,
					"ToMembersOfNextTaskAssignerRole",
					((WorkflowTransitionNotification) notification).isToMembersOfNextTaskAssignerRole(),
					WorkflowTransitionNotification.class);
		}

		if (notification instanceof WorkflowTaskNotification) {
			createCheckboxField(toolKit, dialogComposite, "ToPerformersOfTask",
					((WorkflowTaskNotification) notification).isToPerformersOfTask(), WorkflowTaskNotification.class);
		}

		if (notification instanceof WorkflowTransitionNotification) {
			createCheckboxField(toolKit, dialogComposite,
					"ToPerformersOfPreviousTask",
					((WorkflowTransitionNotification) notification).isToPerformersOfPreviousTask(),
					WorkflowTransitionNotification.class);
		}

		if (notification instanceof WorkflowTransitionNotification) {
			createCheckboxField(toolKit, dialogComposite, "ToPerformersOfNextTask",
					((WorkflowTransitionNotification) notification).isToPerformersOfNextTask(),
					WorkflowTransitionNotification.class);
		}

		// The returned button is kept so its listener can enable or disable the other-task combo.
		Button otherTaskButton = createCheckboxField(toolKit, dialogComposite,
				"ToPerformersOfOtherTask", notification.isToPerformersOfOtherTask(),
				AbstractWorkflowNotification.class);
		otherTaskButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				// The viewer is assigned only further down in this method, so the null check
				// covers the time before it exists.
				if (otherTaskViewer != null) {
					otherTaskViewer.getCombo().setEnabled(otherTaskButton.getSelection());
				}
			}
		});

		// The metamodel of the abstract notification class supplies the labels for the other-task
		// reference and for the custom e-mails property.
		MetaModel notificationMetaModel = domainManager.getMetadata(AbstractWorkflowNotification.class)
				.getMetaModel();

		MdaReferenceHandle refLabelHandle = MdaReferenceHandle
				.create("AbstractWorkflowNotificationReferencesOtherTask");
		// getLabelTo takes its text from the reference, not from a property as in the checkbox
		// rows.
		final String otherTaskLabelText = notificationMetaModel.getLabelTo(refLabelHandle, RWT.getLocale());
		toolKit.createLabel(dialogComposite, otherTaskLabelText);

		otherTaskViewer = new ComboViewer(dialogComposite);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(otherTaskViewer.getControl());
		toolKit.adapt(otherTaskViewer.getControl());
		otherTaskViewer.setContentProvider(ArrayContentProvider.getInstance());
		otherTaskViewer.setLabelProvider(new LabelProvider() {

			@Override
			public String getText(Object element) {
				if (element instanceof WorkflowTask) {
					return ((WorkflowTask) element).getLabel();
				}

				// Elements other than WorkflowTask are shown with an empty label.
				return "";
			}
		});
		// The choices come from the parent workflow, not from the notification.
		otherTaskViewer.setInput(notification.getParentworkflow().getOtherTaskCandidates());

		// The combo's enabled state starts out matching the checkbox and afterwards follows it
		// through the listener above.
		otherTaskViewer.getCombo().setEnabled(notification.isToPerformersOfOtherTask());

		// Preselection happens before the selection listener is attached, so the field is set
		// directly here and not through the listener.
		if (notification.getOtherTask() != null) {
			otherTaskSelected = notification.getOtherTask();
			otherTaskViewer.setSelection(new StructuredSelection(otherTaskSelected));
		}

		otherTaskViewer.addSelectionChangedListener(new ISelectionChangedListener() {

			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				// When the selection becomes empty, getFirstElement returns null and the field is
				// cleared.
				otherTaskSelected = (WorkflowTask) ((StructuredSelection) otherTaskViewer.getSelection())
						.getFirstElement();
			}
		});

		if (notification instanceof WorkflowTaskNotification) {
			createCheckboxField(toolKit, dialogComposite, "ToAssignedAssignee",
					((WorkflowTaskNotification) notification).isToAssignedAssignee(), WorkflowTaskNotification.class);
		}

		if (notification instanceof WorkflowTransitionNotification) {
			createCheckboxField(toolKit, dialogComposite,
					"ToPreviousTaskAssignee",
					((WorkflowTransitionNotification) notification).isToPreviousTaskAssignee(),
					WorkflowTransitionNotification.class);
		}

		if (notification instanceof WorkflowTransitionNotification) {
			createCheckboxField(toolKit, dialogComposite,
					"ToNextTaskAssignee",
					((WorkflowTransitionNotification) notification).isToNextTaskAssignee(),
					WorkflowTransitionNotification.class);
		}

		if (notification instanceof WorkflowTaskNotification) {
			createCheckboxField(toolKit, dialogComposite, "ToUnassignedAssignee",
					((WorkflowTaskNotification) notification).isToUnassignedAssignee(),
					WorkflowTaskNotification.class);
		}

		createCheckboxField(toolKit, dialogComposite, "ToMembersOfAdminRole",
				notification.isToMembersOfAdminRole(), AbstractWorkflowNotification.class);

		MdaPropertyHandle customEmailsHandle = MdaPropertyHandle.create(AbstractWorkflowNotification.class,
				"CustomEmails");

		final String customEmailsLabelText = notificationMetaModel.getLabel(customEmailsHandle, RWT.getLocale());
		Label customEmailsLabel = toolKit.createLabel(dialogComposite, customEmailsLabelText);
		customEmailsLabel.setToolTipText(notificationMetaModel.getDescription(customEmailsHandle, RWT.getLocale()));
		final Text customEmailsText = toolKit.createText(dialogComposite,
				SWT.BORDER | SWT.MULTI | SWT.LEFT);
		customEmailsText.setEditable(true);

		// With a null value the text stays empty and customEmails keeps its initial empty string.
		if (notification.getCustomEmails() != null) {
			customEmails = notification.getCustomEmails();
			customEmailsText.setText(customEmails);
		}

		customEmailsText.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent event) {
				// Copied on every change so the text is still available after the widget has been
				// disposed.
				customEmails = customEmailsText.getText();

			}
		});

		GridDataFactory.fillDefaults().grab(true, false).applyTo(customEmailsText);

		return dialogComposite;
	}

	/**
	 * Returns the live map, not a copy, holding only the boxes the user clicked.
	 */
	public Map<String, Boolean> getCheckBoxesStates() {
		return checkboxStates;
	}

	public String getCustomEmails() {
		return customEmails;
	}

	public WorkflowTask getOtherTask() {
		return otherTaskSelected;
	}

	/**
	 * classType names the class that declares propertyName, so the label and tooltip come from the
	 * right metamodel. propertyName also becomes the key under which clicks are recorded.
	 */
	private Button createCheckboxField(IWidgetToolkit toolKit, Composite parent, final String propertyName,
			boolean initialValue, Class<? extends IDomainSubject> classType) {
		MdaPropertyHandle propLabelHandle = MdaPropertyHandle.create(classType, propertyName);
		MetaModel metaModel = domainManager.getMetadata(classType).getMetaModel();
		String propLabel = metaModel.getLabel(propLabelHandle, RWT.getLocale());
		Label label = toolKit.createLabel(parent, propLabel);
		label.setToolTipText(metaModel.getDescription(propLabelHandle, RWT.getLocale()));

		// The button gets no text of its own because the label created just before fills the left
		// column.
		final Button checkButton = toolKit.createButton(parent, null, SWT.CHECK);
		checkButton.setSelection(initialValue);
		checkButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Writes only on a click, so the initial setSelection above never creates an
				// entry.
				checkboxStates.put(propertyName, checkButton.getSelection());
			}
		});

		GridDataFactory.fillDefaults().grab(true, false).applyTo(checkButton);
		return checkButton;
	}
}
