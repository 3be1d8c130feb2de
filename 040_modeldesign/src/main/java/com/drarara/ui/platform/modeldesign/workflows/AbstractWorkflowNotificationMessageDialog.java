/*
 * Builds a resizable dialog with a single-line subject field and a multi-line, wrapping message
 * field for a workflow notification. createDialogArea fills both fields from the notification and
 * adds modify listeners that copy every edit into the subject and message fields. getSubject and
 * getMessage can therefore still be read after the dialog's widgets are disposed on close. Labels
 * and tooltips come from the AbstractWorkflowNotification metamodel in the current RWT locale. The
 * notification is only read here; writing the values back is left to the caller.
 */
package com.drarara.ui.platform.modeldesign.workflows;

import com.drarara.commons.mda.MDAContext;
import com.drarara.commons.mda.core.MDADomainManager;
import com.drarara.commons.mda.metadata.MdaPropertyHandle;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.platform.md.domain.model.AbstractWorkflowNotification;
import com.drarara.platform.md.i18n.Messages;
import com.drarara.ui.commons.util.widgets.IWidgetToolkit;
import com.drarara.ui.commons.util.widgets.NoFormWidgetToolkit;

import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class AbstractWorkflowNotificationMessageDialog extends TrayDialog {

	/**
	 * Read only in createDialogArea to seed the two fields.
	 */
	private AbstractWorkflowNotification notification;
	/**
	 * Null unless the notification already had a subject or the user edits the field; afterwards
	 * it holds the latest text.
	 */
	protected String subject;
	protected String message;

	public AbstractWorkflowNotificationMessageDialog(Shell parentShell, AbstractWorkflowNotification notification) {
		super(parentShell);
		this.notification = notification;
	}

	/**
	 * Starting size of 530 by 360 pixels; the user can enlarge it because the dialog is resizable.
	 */
	protected Point getInitialSize() {
		return new Point(530, 360);
	}

	protected boolean isResizable() {
		return true;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		this.getShell().setText(
				Messages.getString("WorkflowNotificationMessageDialog_ShellText",
						RWT.getLocale()));
		// The superclass area gets a single filling column, so the inner composite below can carry
		// its own margins and two-column grid.
		Composite container = (Composite) super.createDialogArea(parent);
		GridLayoutFactory.fillDefaults().numColumns(1).applyTo(container);

		Composite dialogComposite = new Composite(container, SWT.NONE);
		// Two columns pair each label with its field, with 20-pixel horizontal and 10-pixel
		// vertical margins.
		GridLayoutFactory.fillDefaults().margins(20, 10).numColumns(2).applyTo(dialogComposite);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(dialogComposite);

		MDADomainManager domainManager = MDAContext.instance().getDomainManager();
		IWidgetToolkit toolKit = NoFormWidgetToolkit.instance();

		/*
		 * Subject
		 */
		MetaModel notificationMetaModel = domainManager.getMetadata(AbstractWorkflowNotification.class).getMetaModel();
		// The handle names the Subject attribute, so the label and tooltip text come from the
		// metamodel rather than fixed strings.
		MdaPropertyHandle subjectHandle = MdaPropertyHandle.create(AbstractWorkflowNotification.class, "Subject");
		String subjectLabelText = notificationMetaModel.getLabel(subjectHandle, RWT.getLocale());
		Label subjectLabel = toolKit.createLabel(dialogComposite, subjectLabelText);
		subjectLabel.setToolTipText(notificationMetaModel.getDescription(subjectHandle, RWT.getLocale()));
		final Text subjectText = toolKit.createText(dialogComposite, SWT.LEFT | SWT.BORDER);
		subjectText.setEditable(true);
		// Only a non-null subject is put into the widget, because SWT's Text.setText rejects null;
		// otherwise the field starts empty and subject stays null.
		if (notification.getSubject() != null) {
			subject = notification.getSubject();
			subjectText.setText(subject);
		}
		subjectText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent event) {
				subject = subjectText.getText();
			}
		});

		GridDataFactory.fillDefaults().grab(true, false).applyTo(subjectText);

		/*
		 * Message
		 */
		MdaPropertyHandle messageHandle = MdaPropertyHandle.create(AbstractWorkflowNotification.class, "Message"); //$NON-NLS-1$
		String messageLabelText = notificationMetaModel.getLabel(messageHandle, RWT.getLocale());
		Label messageLabel = toolKit.createLabel(dialogComposite, messageLabelText);
		messageLabel.setToolTipText(notificationMetaModel.getDescription(messageHandle, RWT.getLocale()));
		// Top alignment keeps the label beside the first line of the tall message field instead of
		// centring it vertically.
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.BEGINNING).applyTo(messageLabel);

		// Unlike the subject field this one has no SWT.BORDER; grabbing vertical space below gives
		// it all extra height when the dialog grows.
		final Text messageText = toolKit.createText(dialogComposite, SWT.MULTI | SWT.WRAP);
		messageText.setEditable(true);

		// Same null guard as for the subject.
		if (notification.getMessage() != null) {
			message = notification.getMessage();
			messageText.setText(message);
		}
		messageText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent event) {
				message = messageText.getText();
			}
		});

		GridDataFactory.fillDefaults().grab(true, true).applyTo(messageText);

		return dialogComposite;
	}

	public String getSubject() {
		return subject;
	}

	public String getMessage() {
		return message;
	}

}
