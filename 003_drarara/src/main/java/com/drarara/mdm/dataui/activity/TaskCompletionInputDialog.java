/*
 * Builds a resizable dialog in which the user reviews a workflow transition before completing the
 * current task. Here the user can claim the next task or notify its assignee, and can edit the
 * completion comments. The constructor fixes the transition, the option flags and the starting
 * comments. createDialogArea then builds a scrolled one-column form from them. okPressed reads the
 * widgets into a CompletionData object, which callers fetch through getCompletionData after the
 * dialog closes. The logical model supplies all labels, and its security provider decides whether
 * claiming is allowed.
 */
package com.drarara.mdm.dataui.activity;

import com.drarara.mdm.dataui.application.ApplicationServicesLocator;
import com.drarara.mdm.dataui.application.support.DataUiApplicationServicesSupport;
import com.drarara.mdm.dataui.dataentry.ResponsiveControlLayout;
import com.drarara.mdm.dataui.dialog.DialogSizeUtils;
import com.drarara.mdm.dataui.i18n.LocaleContext;
import com.drarara.mdm.runtime.activity.ActivityType;
import com.drarara.mdm.runtime.model.logical.IHumanTask;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.logical.IWorkflowTransition;
import com.drarara.mdm.runtime.model.security.ILogicalModelSecurityProvider;
import com.drarara.platform.runtime.activity.ExtendedCompletionOptions;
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

/**
 * Input page for logical view record workflow task completion.
 */
public class TaskCompletionInputDialog extends TitleAreaDialog {

  /**
   * True only when the caller allows notification and the transition leads to a human task. It is
   * fixed in the constructor and decides whether the notify checkbox is ever created.
   */
  private final boolean notificationSupported;
  private Text completionCommentsText;
  private Button claimNextTaskCheckbox;
  private Button notifyNextAssigneeCheckbox;
  private final IWorkflowTransition transition;
  private final DataUiApplicationServicesSupport services;
  private final boolean skipPreTransitionProcessing;
  /**
   * Starts empty so the comments field is never given null. The constructor replaces it only with
   * a non-null argument.
   */
  private String taskComments = "";
  private final ActivityType activityType;

  /**
   * Stays null until OK is pressed, so getCompletionData returns null after Cancel.
   */
  private CompletionData completionData;

  public TaskCompletionInputDialog(ActivityType activityType, IWorkflowTransition wfTransition, boolean notificationSupported, boolean skipPreTransitionProcessing,
      String taskComments, Shell parentShell) {
    super(parentShell);
    services = new DataUiApplicationServicesSupport(ApplicationServicesLocator.services());
    this.activityType = activityType;

    // Forcing the flag to false for non-human targets keeps createDialogArea and okPressed from
    // touching a notify checkbox that was never built.
    this.notificationSupported = notificationSupported && wfTransition.getToNode() instanceof IHumanTask;
    transition = wfTransition;
    this.skipPreTransitionProcessing = skipPreTransitionProcessing;
    if (taskComments != null) {
      this.taskComments = taskComments;
    }
  }

  @Override
  protected void configureShell(Shell newShell) {
    super.configureShell(newShell);
    DialogSizeUtils.registerDisplayResizeListener(this, newShell);
    // The window text names the node the transition leaves, using the current locale.
    newShell.setText(getMessage("DataEntryBrowser_CompleteTaskDialog_Title", getLogicalModel().getLabelProvider().getLabel(transition.getFromNode(), getLocale())));
  }

  @Override
  protected void setShellStyle(int newShellStyle) {
    super.setShellStyle(DialogSizeUtils.resizableShellStyle(newShellStyle));
  }

  @Override
  protected void okPressed() {
    ExtendedCompletionOptions options = new ExtendedCompletionOptions();
    options.setSkipPreTransition(skipPreTransitionProcessing);
    // Each checkbox is read under the same condition that created it; otherwise the field would
    // still be null. When claiming is not allowed, the claim option keeps the default value of
    // ExtendedCompletionOptions.
    if (canClaimNextTask()) {
      options.setClaimNextTask(claimNextTaskCheckbox.getSelection());
    }
    if (notificationSupported) {
      // The notification locale is set only when a notification can be requested, and it is taken
      // from the same LocaleContext as the dialog text.
      options.setNotificationLocale(getLocale());
      options.setNotifyNextTaskAssignee(notifyNextAssigneeCheckbox.getSelection());
    }
    // The widgets must be read here, because super.okPressed closes the dialog and disposes them.
    completionData = new CompletionData(options, completionCommentsText.getText());
    super.okPressed();
  }

  /**
   * Asks the LocaleContext service on every call rather than caching the result, so each label
   * uses the locale current at that moment.
   */
  private Locale getLocale() {
    return ApplicationServicesLocator.services().getService(LocaleContext.class).getLocale();
  }

  private String getMessage(String messageKey, Object... args) {
    return Messages.getString(messageKey, getLocale(), args);
  }

  @Override
  protected Control createDialogArea(Composite parent) {
    // Only data-entry and duplicate-management activities get a title image; any other activity
    // type leaves the title area without one.
    switch(activityType) {
      case DUPS_MGMT:
        setTitleImage(DataIcons.WORKFLOW_DUPS.getLargeImageDescriptor().createImage());
        break;
      case DATA_ENTRY:
        setTitleImage(DataIcons.WORKFLOW_DE.getLargeImageDescriptor().createImage());
        break;
      default:
        break;
    }

    Composite parentComposite = (Composite) super.createDialogArea(parent);


    // The form sits inside a vertically scrolling composite, so a small screen or a long comment
    // scrolls instead of being clipped. expandHorizontal keeps the form as wide as the viewport.
    final ScrolledComposite scrolledComposite = new ScrolledComposite(parentComposite, SWT.V_SCROLL);
    scrolledComposite.setExpandHorizontal(true);
    scrolledComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    final Composite dialogComposite = new Composite(scrolledComposite, SWT.NONE);
    GridDataFactory.fillDefaults().grab(true, false).applyTo(dialogComposite);
    scrolledComposite.setContent(dialogComposite);

    ResponsiveControlLayout contentLayout = new ResponsiveControlLayout();
    dialogComposite.setLayout(contentLayout);


    Label transitionActionLabel = createLabelControl(dialogComposite, getMessage("DataEntryBrowser_CompleteTaskDialog_Transition_Label"));
    Text transitionActionText = new Text(dialogComposite, SWT.SINGLE);
    transitionActionText.setEditable(false);
    String transtionLabel=getLogicalModel().getLabelProvider().getLabel(transition, getLocale());
    transitionActionText.setText(transtionLabel);
    // The transition label appears both in the read-only field and as the dialog title, and its
    // description becomes the title-area message.
    setTitle(transtionLabel);
    contentLayout.registerField(transitionActionLabel, transitionActionText);
    setMessage(getLogicalModel().getLabelProvider().getDescription(transition, getLocale()));

    // Next task name
    Label nextTaskLabel = createLabelControl(dialogComposite, getMessage("DataEntryBrowser_CompleteTaskDialog_NextTask_Label"));
    Text nextTaskText = new Text(dialogComposite, SWT.SINGLE);
    nextTaskText.setEditable(false);
    // Set the next task (transition node) name.
    nextTaskText.setText(getLogicalModel().getLabelProvider().getLabel(transition.getToNode(), getLocale()));
    contentLayout.registerField(nextTaskLabel, nextTaskText);

    // Create Checkbox for claim next task.
    if (canClaimNextTask()) {
      Label claimNextTaskLabel = createLabelControl(dialogComposite, getMessage("DataEntryBrowser_CompleteTaskDialog_ClaimTask_Label"));
      claimNextTaskCheckbox = new Button(dialogComposite, SWT.CHECK);
      contentLayout.registerField(claimNextTaskLabel, claimNextTaskCheckbox);

      if (notificationSupported) {
        // The listener is added only when the notify checkbox will also exist. That checkbox is
        // assigned further down this method, before the user can click anything.
        claimNextTaskCheckbox.addSelectionListener(new SelectionAdapter() {
          @Override
          public void widgetSelected(SelectionEvent e) {
            boolean claimNextSelected = claimNextTaskCheckbox.getSelection();
            // Claiming the next task unselects and disables the assignee notification.
            if (claimNextSelected) {
              notifyNextAssigneeCheckbox.setSelection(false);
            }
            // Ticking claim clears the notify box and disables it. Unticking claim enables notify
            // again but leaves it unticked.
            notifyNextAssigneeCheckbox.setEnabled(!claimNextSelected);
          }
        });
      }
    }

    // The next task is human task.
    if (transition.getToNode() instanceof IHumanTask) {
      Label assignedRoleLabel = createLabelControl(dialogComposite, getMessage("DataEntryBrowser_CompleteTaskDialog_NextAssignedRole_Label"));
      Text assignedRoleText = new Text(dialogComposite, SWT.SINGLE);
      assignedRoleText.setEditable(false);
      // The cast is safe because the instanceof test above guards it.
      assignedRoleText.setText(((IHumanTask) transition.getToNode()).getAssignedToRoleName());

      contentLayout.registerField(assignedRoleLabel, assignedRoleText);
    }


    if (notificationSupported) {
      // notify next task assignee.
      Label notifyNextAssigneeLabel = createLabelControl(dialogComposite, getMessage("DataEntryBrowser_CompleteTaskDialog_NotifyAssignee"));
      notifyNextAssigneeCheckbox = new Button(dialogComposite, SWT.CHECK);
      contentLayout.registerField(notifyNextAssigneeLabel, notifyNextAssigneeCheckbox);
    }
    
    // Completion comment.
    Label completionCommentsLabel = createLabelControl(dialogComposite, getMessage("DataEntryBrowser_CompleteTaskDialog_CompletionComments_Label"));
    completionCommentsText = new Text(dialogComposite, SWT.MULTI | SWT.BORDER | SWT.WRAP);
    completionCommentsText.setText(taskComments);
    
    // Only the comments field is registered with SWT.FILL; the other fields use the layout's
    // default alignment.
    contentLayout.registerField(completionCommentsLabel, completionCommentsText, SWT.FILL);

    // A single column stacks each label with its control, in the order the fields were registered.
    contentLayout.setMaximumNumberOfColumns(1);
    contentLayout.setSeparatorVisible(false);
    contentLayout.setLabelHorizontalAlignment(SWT.LEFT);
    contentLayout.setLabelVerticalAlignment(SWT.CENTER);

    scrolledComposite.addControlListener(new ControlAdapter() {
      @Override
      public void controlResized(ControlEvent e) {
        // Recomputes the form's preferred height for the current viewport width. Wrapped comment
        // text then gets its real height, and the scroll bar appears only when that height exceeds
        // the viewport.
        dialogComposite.setSize(dialogComposite.computeSize(scrolledComposite.getClientArea().width, SWT.DEFAULT));
      }
    });
    // Sets the first size directly, because no resize event has fired yet.
    dialogComposite.setSize(dialogComposite.computeSize(scrolledComposite.getClientArea().width, SWT.DEFAULT));
    return parentComposite;
  }

  /**
   * Returns false for a non-human target without consulting the security provider. This same check
   * controls both building the claim checkbox and reading it.
   */
  private boolean canClaimNextTask() {
    if (!(transition.getToNode() instanceof IHumanTask)) {
      return false;
    }
    IHumanTask targetTask = (IHumanTask) transition.getToNode();
    return getLogicalModelSecurityProvider().isTaskActionAuthorized(targetTask);
  }

  @Override
  protected Control createButtonBar(Composite parent) {
    // Wraps the standard button bar in a one-column composite that puts a horizontal separator
    // above it. When help is available, a help control goes in that composite, indented 7 dialog
    // units.
    final Composite composite = new Composite(parent, SWT.NONE);
    final GridLayout layout = new GridLayout();
    layout.marginWidth = 0;
    layout.marginHeight = 0;
    layout.horizontalSpacing = 0;
    composite.setLayout(layout);
    composite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
    composite.setFont(parent.getFont());
    final Label separator = new Label(composite, SWT.SEPARATOR | SWT.HORIZONTAL);
    separator.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    // Help and cancel/ok side of the dialog
    if (isHelpAvailable()) {
      final Control helpControl = createHelpControl(composite);
      ((GridData) helpControl.getLayoutData()).horizontalIndent = convertHorizontalDLUsToPixels(7);
    }
    // The inherited bar is created inside the wrapper and is made to take the spare horizontal
    // space.
    final Control buttonSection = super.createButtonBar(composite);
    ((GridData) buttonSection.getLayoutData()).grabExcessHorizontalSpace = true;
    return composite;
  }

  private IModel getLogicalModel() {
    return services.getLogicalModel();
  }

  private ILogicalModelSecurityProvider getLogicalModelSecurityProvider() {
    // The security provider is looked up through the security context on every call rather than
    // being held.
    return services.getDataSecurityContextProvider().getSecurityContext().getLogicalModelSecurityProvider();
  }

  private Label createLabelControl(final Composite composite, String labelText) {
    Label label = new Label(composite, SWT.NONE);
    label.setText(labelText);
    // Gives every form label the shared form-label styling.
    DrararaFormColors.customizeFormLabel(label);
    return label;
  }

  public CompletionData getCompletionData() {
    return completionData;
  }
}
