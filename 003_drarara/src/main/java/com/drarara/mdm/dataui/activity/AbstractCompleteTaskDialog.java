/*
 * Shows a dialog that confirms one workflow transition of an activity and collects the options for
 * completing it. The dialog area shows the transition, the next task, that task's assigned role
 * and an editable comment. It adds a claim checkbox only when the target is a human task the user
 * may act on, and a notify checkbox only when notification is supported. On OK the checkbox states
 * and the comment become completion options, which go to the subclass's doComplete before the
 * dialog closes. Labels and descriptions come from the logical model's label provider in the
 * current locale.
 */
package com.drarara.mdm.dataui.activity;

import com.drarara.mdm.dataui.application.ApplicationServicesLocator;
import com.drarara.mdm.dataui.application.support.DataUiApplicationServicesSupport;
import com.drarara.mdm.dataui.dataentry.ResponsiveControlLayout;
import com.drarara.mdm.dataui.dialog.DialogSizeUtils;
import com.drarara.mdm.dataui.i18n.LocaleContext;
import com.drarara.mdm.runtime.activity.ActivityType;
import com.drarara.mdm.runtime.activity.CompletionOptions;
import com.drarara.mdm.runtime.model.logical.IHumanTask;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.logical.IWorkflowTransition;
import com.drarara.mdm.runtime.model.security.ILogicalModelSecurityProvider;
import com.drarara.platform.runtime.activity.ExtendedCompletionOptions;
import com.drarara.ui.commons.util.SafeRunnableUtil;
import com.drarara.ui.commons.util.forms.DrararaFormColors;
import com.drarara.ui.platform.data.i18n.Messages;
import com.drarara.ui.platform.data.images.DataIcons;

import java.util.Locale;

import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public abstract class AbstractCompleteTaskDialog extends TitleAreaDialog {

	/**
	 * True only when the caller allows notification and the transition leads to a human task;
	 * decides whether the notify checkbox is created.
	 */
	private final boolean notificationSupported;
	private Text completionCommentsText;
	/**
	 * Null unless canClaimNextTask returned true when the dialog area was built.
	 */
	private Button claimNextTaskCheckbox;
	/**
	 * Null unless notificationSupported is true.
	 */
	private Button notifyNextAssigneeCheckbox;

	protected final IWorkflowTransition transition;
	private final DataUiApplicationServicesSupport services = new DataUiApplicationServicesSupport(ApplicationServicesLocator.services());
	private final ActivityType activityType;
	/**
	 * Never null: the constructor keeps this empty default when it receives null, so the comment
	 * field always gets a string.
	 */
	private String taskComment ="";
	
	public AbstractCompleteTaskDialog(ActivityType activityType, IWorkflowTransition wfTransition, boolean notificationSupported, String taskComment, Shell parentShell) {
		super(parentShell);
		this.activityType = activityType;
		this.notificationSupported = notificationSupported && wfTransition.getToNode() instanceof IHumanTask;
		this.transition = wfTransition;
		if(taskComment != null) this.taskComment = taskComment;
	}

	@Override
	protected void configureShell(Shell newShell) {
	    super.configureShell(newShell);
	    DialogSizeUtils.registerDisplayResizeListener(this, newShell);
	    
	    // The window title names the node the transition starts from, labelled in the current
	    // locale.
	    newShell.setText(getMessage("DataEntryBrowser_CompleteTaskDialog_Title", getLogicalModel().getLabelProvider().getLabel(transition.getFromNode(), getLocale())));
	}
	
	@Override
	protected void setShellStyle(int newShellStyle) {
		// Wraps whatever style JFace requests so that the dialog is resizable, matching the resize
		// listener registered in configureShell.
		super.setShellStyle(DialogSizeUtils.resizableShellStyle(newShellStyle));
	}

	@Override
	protected void okPressed() {
		// Built from the widgets before super.okPressed, because closing the dialog disposes the
		// checkboxes and the text field and their values could no longer be read.
		final ExtendedCompletionOptions options = new ExtendedCompletionOptions();
		// Every completion from this dialog skips the pre-transition step.
		options.setSkipPreTransition(true);
		// Same check as in createDialogArea; the checkbox exists only if that earlier call
		// returned true, so both calls must agree or the checkbox would be null here.
		if (canClaimNextTask()) {
			options.setClaimNextTask(claimNextTaskCheckbox.getSelection());
		}
		// The locale and the notify flag are set only when the notify checkbox was created.
		if (notificationSupported) {
			options.setNotificationLocale(getLocale());
			options.setNotifyNextTaskAssignee(notifyNextAssigneeCheckbox.getSelection());
		}
		// doComplete runs through SafeRunnableUtil with the transition name, the comment as typed
		// and the options built above.
		SafeRunnableUtil.safeRun(new Runnable() {
			@Override
			public void run() {
				doComplete(transition.getName(), completionCommentsText.getText(), options);
			}
		});
		super.okPressed();
	}

	protected abstract void doComplete(String transitionName, String completionComments, CompletionOptions options);

	private Locale getLocale() {
		return ApplicationServicesLocator.services().getService(LocaleContext.class).getLocale();
	}

	private String getMessage(String messageKey, Object... args) {
		return Messages.getString(messageKey, getLocale(), args);
	}

	@Override
	protected Control createDialogArea(Composite parent) {

		// Picks the large title image by activity type; other types keep the dialog's default
		// title image.
		switch (activityType) {
		case DUPS_MGMT:
			setTitleImage(DataIcons.WORKFLOW_DUPS.getLargeImageDescriptor().createImage());
			break;
		case DATA_ENTRY:
			setTitleImage(DataIcons.WORKFLOW_DE.getLargeImageDescriptor().createImage());
			break;
		default:
			break;
		}
		
		final Composite parentComposite = (Composite)super.createDialogArea(parent);
		
		// The fields sit in a vertically scrolling composite that expands to the available width,
		// so content taller than the dialog scrolls instead of being cut off.
		final ScrolledComposite scrolledComposite = new ScrolledComposite(parentComposite, SWT.V_SCROLL);
		scrolledComposite.setExpandHorizontal(true);
		scrolledComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		final Composite dialogComposite = new Composite(scrolledComposite, SWT.NONE);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(dialogComposite);
		
		scrolledComposite.setContent(dialogComposite);
	
		final ResponsiveControlLayout contentLayout = new ResponsiveControlLayout();
		dialogComposite.setLayout(contentLayout);

		//Transition Name
		final Label transitionActionLabel = createLabelControl(dialogComposite, getMessage("DataEntryBrowser_CompleteTaskDialog_Transition_Label"));

		final Text transitionActionText = new Text(dialogComposite, SWT.SINGLE);
		transitionActionText.setEditable(false);
		String transtionLabel = getLogicalModel().getLabelProvider().getLabel(transition, getLocale());
		transitionActionText.setText(transtionLabel);
		// The transition label fills both the read-only field and the dialog title, and the
		// transition description becomes the title-area message.
		setTitle(transtionLabel);
		contentLayout.registerField(transitionActionLabel, transitionActionText);

		// Transition description
		setMessage(getLogicalModel().getLabelProvider().getDescription(transition, getLocale()));

		// Target Node
		final Label nextTaskLabel = createLabelControl(dialogComposite, getMessage("DataEntryBrowser_CompleteTaskDialog_NextTask_Label"));

		final Text nextTaskText = new Text(dialogComposite, SWT.SINGLE);
		nextTaskText.setEditable(false);
		nextTaskText.setText(getLogicalModel().getLabelProvider().getLabel(transition.getToNode(), getLocale()));
		contentLayout.registerField(nextTaskLabel, nextTaskText);

		// The claim checkbox appears only when the target is a human task the user is authorized
		// to act on.
		if (canClaimNextTask()) {

			// Claim Next Task
			final Label claimNextTaskLabel = createLabelControl(dialogComposite, getMessage("DataEntryBrowser_CompleteTaskDialog_ClaimTask_Label"));

			claimNextTaskCheckbox = new Button(dialogComposite, SWT.CHECK);
			contentLayout.registerField(claimNextTaskLabel, claimNextTaskCheckbox);
			
			if(notificationSupported) {
				// Checking claim clears and disables the notify checkbox, and unchecking claim
				// re-enables it. notifyNextAssigneeCheckbox is created further down, but this
				// listener only runs on later user clicks, when the checkbox exists because both
				// depend on notificationSupported.
				claimNextTaskCheckbox.addSelectionListener(new SelectionAdapter() {
					
					@Override
					public void widgetSelected(SelectionEvent e) {
						boolean claimNextSelected = claimNextTaskCheckbox.getSelection();
						if(claimNextSelected) notifyNextAssigneeCheckbox.setSelection(false); 
						notifyNextAssigneeCheckbox.setEnabled(!claimNextSelected);
					}
					
				});
			}
		}

		//Next Assigned Role
		if (transition.getToNode() instanceof IHumanTask) {
			final Label assignedRoleLabel = createLabelControl(dialogComposite, getMessage("DataEntryBrowser_CompleteTaskDialog_NextAssignedRole_Label"));
			final Text assignedRoleText = new Text(dialogComposite, SWT.SINGLE);
			assignedRoleText.setEditable(false);
			// The cast holds because of the instanceof check just above.
			assignedRoleText.setText(((IHumanTask)transition.getToNode()).getAssignedToRoleName());
			contentLayout.registerField(assignedRoleLabel, assignedRoleText);
		}

		if(notificationSupported) {
			final Label notifyNextAssigneeLabel = createLabelControl(dialogComposite, getMessage("DataEntryBrowser_CompleteTaskDialog_NotifyAssignee"));
			notifyNextAssigneeCheckbox = new Button(dialogComposite, SWT.CHECK);
			contentLayout.registerField(notifyNextAssigneeLabel, notifyNextAssigneeCheckbox);
		}
		
		// Completion Comments
		Label completionCommentsLabel = createLabelControl(dialogComposite, getMessage("DataEntryBrowser_CompleteTaskDialog_CompletionComments_Label"));

		completionCommentsText = new Text(dialogComposite, SWT.MULTI | SWT.BORDER | SWT.WRAP);
		// Pre-filled with the comment passed to the constructor, or empty when that was null.
		completionCommentsText.setText(taskComment);
		contentLayout.registerField(completionCommentsLabel, completionCommentsText, 4);

		// Limits the responsive layout to a single column of fields.
		contentLayout.setMaximumNumberOfColumns(1);
		
		contentLayout.setSeparatorVisible(false);
		contentLayout.setLabelHorizontalAlignment(SWT.LEFT);
		contentLayout.setLabelVerticalAlignment(SWT.CENTER);

		
		// On each resize the content is given the viewport's width and the height it needs at that
		// width, so wrapped text gets room and the vertical scrollbar appears once that height
		// exceeds the viewport.
		scrolledComposite.addControlListener(new ControlAdapter() {
			@Override
			public void controlResized(ControlEvent e) {
				dialogComposite.setSize(dialogComposite.computeSize(scrolledComposite.getClientArea().width, SWT.DEFAULT));
			}
		});
		// Sizes the content once now, before any resize event has been received.
		dialogComposite.setSize(dialogComposite.computeSize(scrolledComposite.getClientArea().width, SWT.DEFAULT));
		return parentComposite;
	}

	/**
	 * True only when the transition leads to a human task and the security provider authorizes
	 * task actions on it; every other target node gives false.
	 */
	private boolean canClaimNextTask() {
		if (!(transition.getToNode() instanceof IHumanTask))
			return false;
		IHumanTask targetTask = (IHumanTask)transition.getToNode();
		ILogicalModelSecurityProvider authorizations = getLogicalModelSecurityProvider();
		return authorizations.isTaskActionAuthorized(targetTask);
	}

	@Override
	protected Control createButtonBar(Composite parent) {
		// Wraps the standard button bar in a grid with no margins. GridLayout defaults to one
		// column, so the separator, the optional help control indented by 7 dialog units, and the
		// buttons stack vertically.
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.horizontalSpacing = 0;
		composite.setLayout(layout);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		composite.setFont(parent.getFont());

		// Add the line separator
		final Label separator = new Label(composite, SWT.SEPARATOR | SWT.HORIZONTAL);
		separator.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		if (isHelpAvailable()) {
			Control helpControl = createHelpControl(composite);
			((GridData)helpControl.getLayoutData()).horizontalIndent = convertHorizontalDLUsToPixels(7);
		}

		// The inherited bar is created inside the wrapper and set to take the spare horizontal
		// width.
		Control buttonSection = super.createButtonBar(composite);
		((GridData)buttonSection.getLayoutData()).grabExcessHorizontalSpace = true;

		return composite;
	}

	private IModel getLogicalModel() {
		return services.getLogicalModel();
	}

	private ILogicalModelSecurityProvider getLogicalModelSecurityProvider() {
		return services.getLogicalModelSecurityProvider();
	}

	private Label createLabelControl(Composite composite, String labelText) {
		Label label = new Label(composite, SWT.NONE);
		label.setText(labelText);
		DrararaFormColors.customizeFormLabel(label);
		return label;
	}
}
